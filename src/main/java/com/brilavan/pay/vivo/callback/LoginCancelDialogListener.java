package com.brilavan.pay.vivo.callback;

/**
 * The two ways out of the login-cancelled dialog.
 */
public interface LoginCancelDialogListener {
    /**
     * Called from the positive button; doExitApp is called from the negative one.
     */
    void doReLogin();

    void doExitApp();
}
