package ad.vivo.agent;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;

/**
 * Native splash ads (natSplash, yuans, and the cold splash of a native type): loaded the way
 * VivoNativeAgent loads native ads, by the ad's code, and shown in the native splash view.
 */
public class VivoNativeSplashAgent extends VivoNativeAgent {

    public void showSplash(AdParam adParam, AdErrorInfo adErrorInfo) {
        // Without native data for this ad id, the open fails with -19 and the ad is marked closed
        // instead of shown.
        if (nativeAds.get(adParam.getId()) == null) {
            adParam.failOpen("-19", "NativeData is null", "", "");
            adParam.markClosed();
            return;
        }
        showAd(adParam, adErrorInfo);
    }

    public void destroyAd(AdParam adParam) {
        releaseAd(adParam);
    }
}
