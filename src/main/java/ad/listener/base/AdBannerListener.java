package ad.listener.base;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;

/**
 * Banner 回调。
 */
public abstract class AdBannerListener extends AdCallbackBase {

    public abstract void onAdReady();

    /**
     * The cold splash as BaseAdapter.openSplash passes it: four raw strings rather than an AdParam.
     */
    public abstract void onAdError(String sid, String appid, String appkey, String type);

    public abstract void onAdLoad(AdParam param);

    public abstract void onAdRender(AdParam param, AdErrorInfo errorInfo);

    /**
     * Null until assigned from outside; check before use.
     */
    public AdRequestHandler requestHandler;
}
