/*
 * ActivityLifecycle callbacks plus onNewIntent and an onActivityResult with the same signature as
 * ActivityResultHook's.
 */
package com.brilavan.core.common.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

public interface IntentHook extends ActivityLifecycle {
    void onNewIntent(Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
