/*
 * Builds a dialog that cannot be cancelled and shows the real-name auth layout. Its close button
 * is the only exit. Pressing it stores true under "healthFlag"/"isHealthFlag" through MmkvUtil,
 * logs an analytics event and dismisses the dialog.
 */
package brilavan.pay.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.jni.UmengNative;

import pay.auth.res.LayoutIds;
import pay.auth.res.ViewIds;

public class RealNameAuthDialog extends Dialog {
    public RealNameAuthDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Runs inside the constructor, so the content is set as soon as the dialog is built.
        initView();
    }

    void initView() {
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.realNameAuthDialog, null);
        view.findViewById(ViewIds.realNameAuthClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MmkvUtil.putBoolean("healthFlag", "isHealthFlag", true);
                UmengNative.event("app_frealname_authed_close");
                RealNameAuthDialog.this.dismiss();
            }
        });
        // With back and outside taps blocked, the flag write above cannot be skipped by leaving
        // another way.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }
}
