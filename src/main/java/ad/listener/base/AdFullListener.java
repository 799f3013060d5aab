/*
 * Abstract full-screen video callbacks, one per stage: open, click, close, reward, skip and
 * complete, each receiving the ad's AdParam.
 */
package ad.listener.base;

import com.brilavan.ad.common.AdParam;

/**
 * 全屏视频回调。
 */
public abstract class AdFullListener extends AdCallbackBase {

    public abstract void onAdOpen(AdParam param);

    public abstract void onAdClick(AdParam param);

    public abstract void onAdClose(AdParam param);

    public abstract void onAdReward(AdParam param);

    public abstract void onAdSkip(AdParam param);

    public abstract void onAdComplete(AdParam param);
}
