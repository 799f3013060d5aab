// Stand-in for the vivo ad SDK's entry (com.vivo.mobilead.manager.VivoAdManager): init answers later
// on the main thread, success for a media id and an error without one.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, final VAdConfig config, final VInitCallback callback) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.getMediaId())) {
                    callback.failed(new VivoAdError(VivoAdError.EMPTY_ID, "media id is empty"));
                } else {
                    callback.suceess();
                }
            }
        }, 0);
    }
}
