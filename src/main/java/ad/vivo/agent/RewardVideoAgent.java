/*
 * Loads and shows vivo reward video ads, keeping each loaded ad in a SparseArray under its AdParam
 * id. loadRewardVideo builds the ad with a listener that forwards SDK events to that AdParam,
 * caches the ad and starts loading. showRewardVideo looks up the cached ad by the same id,
 * attaches a media listener and shows it in the activity from AdErrorInfo, so a load for that id
 * must come first or the open fails with "-18". One reward flag shared by the whole agent is reset
 * on show, set by onRewardVerify and read on close to report success or failure before the cache
 * entry is dropped.
 */
package ad.vivo.agent;

import android.util.SparseArray;

import ad.vivo.report.VivoReporter;
import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class RewardVideoAgent {
    /**
     * Entries live from loadRewardVideo until onRewardClosed removes them; a second load with the
     * same id replaces the earlier ad in the array.
     */
    private SparseArray<UnifiedVivoRewardVideoAd> rewardAds;
    /**
     * A single flag for the agent, not one per ad, so every show reads and writes the same value.
     */
    private boolean rewardVerified = false;

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isRewardReady() {
        return false;
    }

    public RewardVideoAgent() {
        this.rewardAds = new SparseArray<>();
    }

    public void loadRewardVideo(final AdParam adParam) {
        UnifiedVivoRewardVideoAd unifiedVivoRewardVideoAd = new UnifiedVivoRewardVideoAd(ADManager.getInstance().getApplication(), new AdParams.Builder(adParam.getCode()).build(), new UnifiedVivoRewardVideoAdListener() {
            public void onAdShow() {
                LogUtil.d("ad-vv", "VivoVideoAgent NewVideo onAdShow");
                adParam.onShowReceived();
                // Writes a static field of VivoReporter, so each shown ad overwrites the ecpm of
                // the previous one.
                VivoReporter.ecpm = adParam.getEcpm();
                LogUtil.i("ad-vv", "ecpm: " + VivoReporter.ecpm);
            }

            public void onAdReady() {
                LogUtil.d("ad-vv", "VivoVideoAgent NewVideo load success.paramId=" + adParam.getId());
                adParam.requestData();
                adParam.handleLoadSuccess();
            }

            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.d("ad-vv", "VivoVideoAgent NewVideo load fail:" + vivoAdError.getCode() + " " + vivoAdError.getMsg());
                // The agent's own code "-20" goes first and the SDK error code follows as a
                // string, for example code 40 becomes "40".
                adParam.failLoad("-20", "", vivoAdError.getCode() + "", vivoAdError.getMsg());
            }

            public void onAdClose() {
                LogUtil.d("ad-vv", "VivoVideoAgent NewVideo onAdClose");
                // The outcome of the show is decided here on close, not on completion, from
                // whatever rewardVerified holds at that moment.
                RewardVideoAgent.this.onRewardClosed(adParam);
            }

            public void onRewardVerify() {
                // The only place the flag becomes true; onRewardClosed reads it when the ad
                // closes.
                RewardVideoAgent.this.rewardVerified = true;
            }

            public void onAdClick() {
                LogUtil.d("ad-vv", "VivoVideoAgent NewVideo onAdClick");
                adParam.onClickReceived();
            }
        });
        // Cached under the id before loading starts, so showRewardVideo can find the ad by the
        // same AdParam id.
        this.rewardAds.put(adParam.getId(), unifiedVivoRewardVideoAd);
        unifiedVivoRewardVideoAd.loadAd();
    }

    public void showRewardVideo(final AdParam adParam, AdErrorInfo adErrorInfo) {
        // Cleared on every show so a reward verified during an earlier show cannot count for this
        // one.
        this.rewardVerified = false;
        LogUtil.i("ad-vv", "VivoVideoAgent Open newVideo .paramId=" + adParam.getId());
        UnifiedVivoRewardVideoAd unifiedVivoRewardVideoAd = this.rewardAds.get(adParam.getId());
        // Null when no load was made for this id, or when the ad already closed and was removed.
        if (unifiedVivoRewardVideoAd != null) {
            unifiedVivoRewardVideoAd.setMediaListener(new MediaListener() {
                public void onVideoStart() {
                    LogUtil.d("ad-vv", "VivoVideoAgent NewVideo onVideoStart");
                }

                public void onVideoPause() {
                    LogUtil.d("ad-vv", "VivoVideoAgent NewVideo onVideoPause....");
                }

                public void onVideoError(VivoAdError vivoAdError) {
                    LogUtil.d("ad-vv", "VivoVideoAgent NewVideo onVideoError:" + vivoAdError.toString());
                    // A playback error fails the open with "-20" and marks the AdParam closed
                    // directly, without passing through onRewardClosed.
                    adParam.failOpen("-20", "", vivoAdError.getCode() + " ", vivoAdError.getMsg());
                    adParam.markClosed();
                }

                public void onVideoCompletion() {
                    LogUtil.d("ad-vv", "VivoVideoAgent NewVideo onVideoCompletion");
                    LogUtil.d("ad-vv", "VivoVideoAgent Video completed.paramId=" + adParam.getId());
                }

                public void onVideoCached() {
                }

                public void onVideoPlay() {
                    LogUtil.d("ad-vv", "VivoVideoAgent NewVideo onVideoPlay....");
                }
            });
            // The ad is shown in the activity carried by AdErrorInfo, not one held by this agent.
            unifiedVivoRewardVideoAd.showAd(adErrorInfo.getActivity());
            return;
        }
        adParam.failOpen("-18", "UnifiedVivoRewardVideoAd is null", "", "");
        adParam.markClosed();
    }

    public void onRewardClosed(AdParam adParam) {
        // rewardStatus is "1" when the reward was verified and "0" otherwise, and it is stored
        // before the success or failure report.
        adParam.putParam("rewardStatus", this.rewardVerified ? "1" : "0");
        if (this.rewardVerified) {
            adParam.reportOpenSuccess();
        } else {
            adParam.failOpen("-17", "The video didn't finish", "", "");
        }
        adParam.markClosed();
        // After removal the same id must be loaded again before another show can succeed.
        removeRewardAd(adParam);
    }

    public void removeRewardAd(AdParam adParam) {
        this.rewardAds.remove(adParam.getId());
    }
}
