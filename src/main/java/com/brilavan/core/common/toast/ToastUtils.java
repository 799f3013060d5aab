package com.brilavan.core.common.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String message) {
        // makeText needs a thread with a Looper.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
