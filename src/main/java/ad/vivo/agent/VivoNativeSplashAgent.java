package ad.vivo.agent;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;

/**
 * Native splash ads (natSplash, yuans, and the cold splash of a native type): loaded the way
 * VivoNativeAgent loads native ads, by the ad's code. Showing one needs the native splash view,
 * which comes with the native ad views; until then an open fails with -19.
 */
public class VivoNativeSplashAgent extends VivoNativeAgent {

    public void loadAd(AdParam adParam) {
        loadAd2(adParam);
    }

    public void showSplash(AdParam adParam, AdErrorInfo adErrorInfo) {
        String reason = nativeAds.get(adParam.getId()) == null ? "NativeData is null" : "no native splash view";
        adParam.failOpen("-19", reason, "", "");
        adParam.markClosed();
    }

    public void destroyAd(AdParam adParam) {
        releaseAd(adParam);
    }
}
