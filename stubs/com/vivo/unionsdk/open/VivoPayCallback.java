// Stand-in for the vivo union SDK (vivo account sign-in and billing): the pay result callback.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
