/*
 * Abstract rewarded-video playback callbacks for start, pause, resume, end and error, each given
 * the AdParam of the ad.
 */
package ad.listener.base;

import com.brilavan.ad.common.AdParam;

/**
 * 激励视频播放过程回调。
 */
public abstract class AdVideoListener extends AdCallbackBase {

    public abstract void onVideoStart(AdParam param);

    public abstract void onVideoPause(AdParam param);

    public abstract void onVideoResume(AdParam param);

    public abstract void onVideoEnd(AdParam param);

    public abstract void onVideoError(AdParam param);
}
