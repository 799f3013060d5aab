package com.brilavan.core.common.ui;

/**
 * UI slots that a module may fill: the common approval dialog.
 */
public class UiManager {
    public static ApproveDialogListener approveDialogListener;

    public interface ApproveDialogListener {
        void showDialog();
    }
}
