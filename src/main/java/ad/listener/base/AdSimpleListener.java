/*
 * Abstract splash callbacks for loaded, exposed and dismissed, each receiving the ad's AdParam.
 */
package ad.listener.base;

import com.brilavan.ad.common.AdParam;

/**
 * 开屏广告回调。
 */
public abstract class AdSimpleListener extends AdCallbackBase {

    public abstract void onAdLoaded(AdParam param);

    public abstract void onAdExpose(AdParam param);

    public abstract void onAdDismiss(AdParam param);
}
