/*
 * Starts the vivo ad SDK once per process and records when it became usable. init ignores repeat
 * calls and a null application or a media id shorter than two characters, sets up ADManager, and
 * hands the SDK a config plus an SdkInitCallback. On success, or on the failure code 402133, the
 * callback sets initialized, stamps initTime and notifies the registered InitCallback. SplashAgent
 * reads initTime to delay its first load.
 */
package app.ad.vivo.init;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brilavan.ad.common.ADManager;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

public class VivoInitializer {
    private static VivoInitializer instance = null;
    /**
     * Set as soon as a valid init starts and never reset, so a failed init is not retried through
     * this method.
     */
    private boolean initStarted = false;
    private boolean initialized = false;
    /**
     * Wall-clock milliseconds at SDK success; it stays 0 until then.
     */
    private long initTime = 0;
    /**
     * Only the callback set when the SDK reports is notified; setting one later gets no replay.
     */
    private InitCallback callback;

    public class SdkInitCallback implements VInitCallback {
        SdkInitCallback() {
        }

        public void suceess() {
            LogUtil.i("ad-vv", "suceess");
            VivoInitializer.this.initialized = true;
            VivoInitializer.this.initTime = System.currentTimeMillis();
            if (VivoInitializer.this.callback != null) {
                VivoInitializer.this.callback.onSuccess();
            }
        }

        /**
         * Any code other than 402133 is logged only, leaving initialized false and the callback
         * uncalled.
         */
        public void failed(@NonNull VivoAdError vivoAdError) {
            LogUtil.e("ad-vv", "failed: " + vivoAdError.toString());
            // This error code is handled like a successful init.
            if (vivoAdError.getCode() == 402133) {
                VivoInitializer.this.initialized = true;
                VivoInitializer.this.initTime = System.currentTimeMillis();
                if (VivoInitializer.this.callback != null) {
                    VivoInitializer.this.callback.onSuccess();
                }
            }
        }
    }

    public interface InitCallback {
        void onSuccess();
    }

    /**
     * Created lazily on the first call and shared after that.
     */
    public static VivoInitializer getInstance() {
        if (instance == null) {
            instance = new VivoInitializer();
        }
        return instance;
    }

    public long getInitTime() {
        return this.initTime;
    }

    public void init(Application application, String mediaId) {
        // Rejected input leaves initStarted false, so a later call with a valid application and
        // media id can still start the SDK.
        if (!this.initStarted && application != null && mediaId != null && mediaId.length() >= 2) {
            this.initStarted = true;
            ADManager.getInstance().setLogEnabled(true);
            ADManager.getInstance().setChannel(1);
            // Debug is off and the VCustomController subclass overrides nothing, so its default
            // behaviour applies.
            VAdConfig config = new VAdConfig.Builder().setMediaId(mediaId).setDebug(false).setCustomController(new VCustomController() {}).build();
            VivoAdManager.getInstance().init(application, config, new SdkInitCallback());
            VOpenLog.setEnableLog(false);
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setCallback(InitCallback initCallback) {
        this.callback = initCallback;
    }
}
