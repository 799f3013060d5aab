/*
 * Shows vivo SDK banner ads and tracks each one by AdParam id in two SparseArrays, one for SDK ad
 * objects and one for the views the SDK returns. A load request only reports success. showBanner
 * creates and stores the SDK banner; on onAdReady it caches the banner's view, reshapes the SDK's
 * nested layout to sit at the bottom, and adds the view to the container held by AdErrorInfo.
 * hideBanner and destroyAd remove the entries again, and one adShown flag is shared by every
 * banner.
 */
package ad.vivo.agent;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.toast.ViewUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoBannerAgent {
    /**
     * One flag for all banners: any onAdShow sets it and any hideBanner clears it, so banners are
     * not tracked separately.
     */
    private boolean adShown;
    private SparseArray<UnifiedVivoBannerAd> ads = new SparseArray<>();
    private SparseArray<View> views = new SparseArray<>();

    /**
     * Both arrays are cleared for the id even when nothing was cached for it.
     */
    public void destroyAd(AdParam ad) {// 销毁已缓存的广告资源
        int id = ad.getId();
        UnifiedVivoBannerAd bannerAd = ads.get(id);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        View view = views.get(id);
        if (view != null) {
            ViewUtils.removeView(view);
        }
        ads.remove(id);
        views.remove(id);
    }

    /**
     * The view is removed and the ad marked closed only when a view is cached for this id; adShown
     * is cleared in every case.
     */
    public void hideBanner(AdParam ad) {// 关闭banner广告
        if (views.get(ad.getId()) != null) {
            View view = views.get(ad.getId());
            views.remove(ad.getId());
            ViewUtils.removeView(view);
            if (ad != null) {
                ad.markClosed();
            }
        }
        adShown = false;
    }

    /**
     * Reports a load success without contacting the SDK; the banner is only requested in
     * showBanner.
     */
    public void notifyLoaded(AdParam ad) {
        ad.markNotReadyToShow();
        ad.handleLoadSuccess();
    }

    public void showBanner(AdParam ad, AdErrorInfo ei) {
        AdParams.Builder builder = new AdParams.Builder(ad.getSid()); // sid
        // The SDK refreshes the banner content every 30 seconds.
        builder.setRefreshIntervalSeconds(30);
        // ei.getActivity() is read here, so ei must be non-null when showBanner is called.
        UnifiedVivoBannerAd bannerAd = new UnifiedVivoBannerAd(ei.getActivity(), builder.build(), new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View invokerView) {
                LogUtil.d("ad-vv", "VivoAgent Banner load success");
                // The view is cached before the layout steps, so hideBanner and destroyAd can
                // still remove it if those steps throw.
                views.put(ad.getId(), invokerView); // 按广告 ID 缓存广告视图
                ad.requestData();
                // 处理视图布局
                if (ei != null) {
                    // 尝试调整广告视图的布局参数（底部对齐）
                    try {
                        // The code expects the nesting RelativeLayout, FrameLayout, FrameLayout,
                        // FrameLayout, LinearLayout. Any other shape throws ClassCastException or
                        // NullPointerException, which is caught below, and the outer layout params
                        // are still applied afterwards.
                        if (invokerView instanceof RelativeLayout) {
                            // 调整第一层 FrameLayout 的高度
                            FrameLayout lay1 = (FrameLayout) ((RelativeLayout) invokerView).getChildAt(0);
                            // 调整第二层 FrameLayout 的高度
                            FrameLayout lay2 = (FrameLayout) lay1.getChildAt(0);
                            // 调整第三层 FrameLayout 的高度
                            FrameLayout lay3 = (FrameLayout) lay2.getChildAt(0);
                            LinearLayout subView = null;
                            if (lay3.getChildAt(0) instanceof LinearLayout) {
                                subView = (LinearLayout) lay3.getChildAt(0);
                            }
                            if (subView instanceof LinearLayout) {
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) subView.getLayoutParams();
                                // Each wrapper shrinks to the banner height.
                                lay1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lay2.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lay3.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lay3.setPadding(lay3.getPaddingLeft(), lay3.getPaddingTop(), lay3.getPaddingRight(), 0);
                                // Keeps the banner at the foot of its wrapper with 10 px bottom
                                // padding.
                                lp.gravity = Gravity.BOTTOM;
                                lp.bottomMargin = 0;
                                subView.setPadding(subView.getPaddingLeft(), subView.getPaddingTop(), subView.getPaddingRight(), 10);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 设置广告视图的布局参数（宽：自适应，高：自适应，重力：底部居中）
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    invokerView.setLayoutParams(p);
                    // 将调整后的视图添加到容器中
                    ei.addView(invokerView, "natBanner");
                }
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                LogUtil.d("ad-vv", "VivoAgent banner load fail::" + adError);
                if (ad != null) {
                    // "-20" is passed to failOpen for every SDK banner failure, followed by the
                    // SDK's own code and message.
                    ad.failOpen("-20", "", "" + adError.getCode(), adError.getMsg());
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d("ad-vv", "VivoAgent banner opened");
                adShown = true;
                if (ad != null) {
                    ad.onShowReceived();
                    ad.reportOpenSuccess();
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.d("ad-vv", "VivoAgent Banner clicked");
                if (ad != null) {
                    ad.onClickReceived();
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.d("ad-vv", "VivoAgent Banner closed");
                // Hides only when this id still has a view and a banner has been shown; a close
                // before any onAdShow leaves the view in place.
                if (views.get(ad.getId()) != null && adShown == true) {
                    hideBanner(ad);
                }
            }
        });
        // Stored before loadAd so destroyAd can reach a banner that is still loading; one shown
        // before for this id is destroyed first.
        if (ads.get(ad.getId()) != null) {
            ads.get(ad.getId()).destroy();
        }
        ads.put(ad.getId(), bannerAd);//将广告实例存入 ads 映射（键为广告 ID）
        bannerAd.loadAd(); // 调用SDK的loadAd()方法触发广告加载
    }
}
