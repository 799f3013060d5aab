/*
 * Abstract callbacks an ad reports through: shown, clicked, or failed with error details, each
 * receiving the ad's AdParam.
 */
package ad.listener.base;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;

/**
 * 通用事件回调：展示、点击、失败。
 */
public abstract class AdEventListener extends AdCallbackBase {

    public abstract void onAdShow(AdParam param);

    public abstract void onAdClick(AdParam param);

    public abstract void onAdFailed(AdParam param, AdErrorInfo errorInfo);
}
