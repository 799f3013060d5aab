// Stand-in for the vivo union SDK (vivo account sign-in and billing): the exit dialog callback.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
