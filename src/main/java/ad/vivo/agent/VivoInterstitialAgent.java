/*
 * Wraps the vivo unified interstitial ad so that each AdParam's load, show and close go through
 * one ad object stored under the param's id. loadInterstitial builds the ad with listeners that
 * report ready, click, show, close and failure events back to the AdParam. It stores the ad in the
 * SparseArray, then starts a plain or a video load depending on whether the type is "plaque".
 * showInterstitial later looks the object up by the same id and shows it the same way. Close, load
 * failure and video error all drop the entry, so a later show for that id fails.
 */
package ad.vivo.agent;

import android.text.TextUtils;
import android.util.SparseArray;

import ad.vivo.report.VivoReporter;
import app.sdk.core.CoreManager;
import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class VivoInterstitialAgent {
    /**
     * Ad objects keyed by AdParam id, each held from loadInterstitial until close, load or video
     * failure, or removeAd; a second load with the same id replaces the earlier object.
     */
    private SparseArray<UnifiedVivoInterstitialAd> interstitialAds = new SparseArray<>();

    public void removeAd(final AdParam adParam) {
        if (adParam != null) {
            interstitialAds.remove(adParam.getId());
        }
    }

    /**
     * Runs from the SDK close callback, so open success is reported on the close path rather than
     * when the ad shows, and before the param is marked closed.
     */
    public void closeAd(final AdParam adParam) {
        if (adParam != null) {
            adParam.reportOpenSuccess();
            adParam.markClosed();
            interstitialAds.remove(adParam.getId());
        }
    }

    public void loadInterstitial(final AdParam adParam) {
        String adCode = adParam.getCode();
        AdParams.Builder builder = new AdParams.Builder(adCode);
        // The listener captures adParam, so every callback reports to the param that started this
        // particular load; the activity is taken from CoreManager at load time.
        UnifiedVivoInterstitialAd unifiedVivoInterstitialAd = new UnifiedVivoInterstitialAd(CoreManager.instance().getActivity(), builder.build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.d("ad-vv", "VivoPlaqueAgent loadIntersitial onAdReady");
                if (adParam != null) {
                    adParam.requestData();
                    adParam.handleLoadSuccess();
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.d("ad-vv", "VivoPlaqueAgent loadIntersitial onAdClick");
                if (adParam != null) {
                    adParam.onClickReceived();
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d("ad-vv", "VivoPlaqueAgent loadIntersitial onAdReady");
                if (adParam != null) {
                    adParam.onShowReceived();
                }
                // Copies this param's eCPM into the shared static VivoReporter.ecpm on every show,
                // so it holds the value from the most recent shown ad.
                VivoReporter.ecpm = adParam.getEcpm();
                LogUtil.i("ad-vv", "ecpm: " + VivoReporter.ecpm);
            }

            @Override
            public void onAdClose() {
                LogUtil.d("ad-vv", "VivoPlaqueAgent loadIntersitial onAdClose");
                if (adParam != null) {
                    closeAd(adParam);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.d("ad-vv", "VivoPlaqueAgent loadIntersitial onAdFailed:" + vivoAdError.toString());
                if (adParam != null) {
                    // The SDK's numeric error code is turned into a string and passed with its
                    // message under the fixed code "-20"; removing the entry makes a later show
                    // fail with "-18".
                    adParam.failLoad("-20", "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                    interstitialAds.remove(adParam.getId());
                }
            }
        });

        // Except for onVideoError, these media callbacks only log.
        unifiedVivoInterstitialAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                LogUtil.i("ad-vv", "VivoPlaqueAgentopenIntersitial onVideoStart");
            }

            @Override
            public void onVideoPlay() {
                LogUtil.i("ad-vv", "VivoPlaqueAgentopenIntersitial onVideoPlay");
            }

            @Override
            public void onVideoPause() {
                LogUtil.i("ad-vv", "VivoPlaqueAgentopenIntersitial onVideoPause");
            }

            @Override
            public void onVideoCompletion() {
                LogUtil.i("ad-vv", "VivoPlaqueAgentopenIntersitial onVideoCompletion");
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                LogUtil.i("ad-vv", "VivoPlaqueAgentopenIntersitial onVideoError code:" + vivoAdError.getCode() + " msg:" + vivoAdError.getMsg());
                if (adParam != null) {
                    // Unlike a normal close, a video error reports a failed open instead of open
                    // success, then marks the param closed and forgets the ad.
                    adParam.failOpenWithReason("", vivoAdError.getMsg());
                    adParam.markClosed();
                    interstitialAds.remove(adParam.getId());
                }
            }

            @Override
            public void onVideoCached() {
                LogUtil.i("ad-vv", "VivoPlaqueAgentopenIntersitial onVideoCached");
            }
        });

        // Stored before loading starts, so the entry already exists when any callback arrives and
        // a failure callback can remove it.
        interstitialAds.put(adParam.getId(), unifiedVivoInterstitialAd);
        // Only the exact type "plaque" uses the plain load; any other type, including null, loads
        // as video, and showInterstitial must apply the same test to pick the matching show call.
        if (TextUtils.equals(adParam.getType(), "plaque")) {
            unifiedVivoInterstitialAd.loadAd();
        } else {
            unifiedVivoInterstitialAd.loadVideoAd();
        }
    }

    /**
     * Without a stored ad the open fails with "-18". The activity from adErrorInfo is used only
     * for video ads.
     */
    public void showInterstitial(AdParam adParam, AdErrorInfo adErrorInfo) {
        LogUtil.i("ad-vv", "VivoPlaqueAgentopenIntersitial .paramId=" + adParam.getId());
        UnifiedVivoInterstitialAd vivoInterstitialAd = interstitialAds.get(adParam.getId());
        if (vivoInterstitialAd != null) {
            if (TextUtils.equals(adParam.getType(), "plaque")) {
                vivoInterstitialAd.showAd();
            } else {
                vivoInterstitialAd.showVideoAd(adErrorInfo.getActivity());
            }
        } else if (adParam != null) {
            adParam.failOpen("-18", "UnifiedVivoInterstitialAd is null", "", "");
        }
    }
}
