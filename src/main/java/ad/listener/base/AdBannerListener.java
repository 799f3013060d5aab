package ad.listener.base;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;

/**
 * Banner 回调。
 */
public abstract class AdBannerListener extends AdCallbackBase {

    public abstract void onAdReady();

    /**
     * Error details arrive as four raw strings rather than an AdErrorInfo.
     */
    public abstract void onAdError(String extInfo, String intInfo, String params, String dsp);

    public abstract void onAdLoad(AdParam param);

    public abstract void onAdRender(AdParam param, AdErrorInfo SspParam);

    /**
     * Null until assigned from outside; check before use.
     */
    public AdRequestHandler requestHandler;
}
