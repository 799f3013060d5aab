// Stand-in for the native signature reader (Signature JNI): the MD5 of the app's first signing
// certificate, in hex, or "" when the package has none.
package com.brilavan.core.kinetic.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import app.sdk.core.CoreManager;

public class Signature {
    public static String nativeSignature() throws Exception {
        Context context = CoreManager.instance().getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
