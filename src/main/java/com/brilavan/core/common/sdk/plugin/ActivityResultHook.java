/*
 * ActivityLifecycle callbacks plus onActivityResult, which receives the activity, request code,
 * result code and returned Intent.
 */
package com.brilavan.core.common.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultHook extends ActivityLifecycle {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
