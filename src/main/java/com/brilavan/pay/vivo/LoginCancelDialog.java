/*
 * Builds a two-button, non-cancelable alert and passes each button click to every registered
 * listener, in the order they were added.
 */
package com.brilavan.pay.vivo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brilavan.pay.vivo.callback.LoginCancelDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when the player cancels the vivo login: log in again or leave the game.
 */
public class LoginCancelDialog extends AlertDialog {
    private final List<LoginCancelDialogListener> listeners = new ArrayList<>();

    public LoginCancelDialog(Context context) {
        super(context);
        setTitle("登录提示");
        setMessage("需要登录vivo账号才能继续游戏");
        // Back presses cannot dismiss it, so the player must pick one of the two buttons;
        // AlertDialog dismisses itself after that click.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "重新登录", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the list at click time, so listeners added after show() still get the
                // call.
                for (LoginCancelDialogListener l : listeners) {
                    l.doReLogin();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "退出游戏", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (LoginCancelDialogListener l : listeners) {
                    l.doExitApp();
                }
            }
        });
    }

    /** A listener already added is kept once. */
    public void addLoginCancelListener(LoginCancelDialogListener listener) {
        // Compared by equals, so any listener equal to one already added counts as a duplicate.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
