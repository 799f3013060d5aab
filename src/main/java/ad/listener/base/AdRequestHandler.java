/*
 * Abstract hook for requesting an ad, with a public loaded flag that starts false.
 */
package ad.listener.base;

import com.brilavan.ad.common.AdInfo;

/**
 * 请求状态监听
 */
public abstract class AdRequestHandler {
    public boolean loaded = false;
    public abstract void requestAd(AdInfo adInfo, Callback callback);

    public interface Callback {
    }
}
