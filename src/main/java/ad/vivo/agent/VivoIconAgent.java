/*
 * Loads and shows vivo SDK floating icon ads, one at a time. Once an icon reports ready, canLoad
 * stays false until that icon is closed or destroyed; a loadIcon call in between is held in
 * pendingAd, which onIconClosed loads next. SDK ad objects are kept in a SparseArray keyed by
 * AdParam id. showIcon reads position params and shows the icon at those coordinates, and
 * iconVisible decides whether a later SDK failure counts as an open failure or a load failure.
 */
package ad.vivo.agent;

import android.util.SparseArray;
import android.widget.FrameLayout;

import app.sdk.core.CoreManager;
import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class VivoIconAgent {
    private SparseArray<UnifiedVivoFloatIconAd> ads = new SparseArray<>();
    /**
     * Only one slot: loads for ids 3 and then 4 made while blocked leave only 4 to run after the
     * close.
     */
    private AdParam pendingAd;
    private boolean iconVisible;
    /**
     * Set false on onAdReady and true again once that icon is closed or destroyed; a loadIcon call
     * in between waits as pendingAd.
     */
    private boolean canLoad = true;

    /**
     * canLoad is reset only when an ad exists for this id.
     */
    public void destroyIcon(AdParam ad) {
        UnifiedVivoFloatIconAd iconAd = this.ads.get(ad.getId());
        if (iconAd != null) {
            iconAd.destroy();
            this.ads.remove(ad.getId());
            canLoad = true;
        }

    }

    /**
     * With no ad for the id, the close is reported as an open failure. Otherwise the ad is
     * destroyed, loading is unblocked and any parked request starts at once.
     */
    public void onIconClosed(AdParam ad) {
        UnifiedVivoFloatIconAd iconAd = this.ads.get(ad.getId());
        if (iconAd == null) {
            ad.failOpen("-10", "iconAd == null", "", "");
        } else {
            ad.markClosed();
            iconAd.destroy();
            this.ads.remove(ad.getId());
            canLoad = true;
            AdParam p = this.pendingAd;
            if (p != null) {
                this.pendingAd = null;
                this.loadIcon(p);
            }

        }
    }

    public void loadIcon(final AdParam ad) {
        // canLoad is still true while an earlier icon is loading, so two loads made before any
        // onAdReady both run.
        if (canLoad) {
            AdParams adParams = (new AdParams.Builder(ad.getSid())).build();
            UnifiedVivoFloatIconAd iconAd = new UnifiedVivoFloatIconAd(CoreManager.instance().getActivity(), adParams, new UnifiedVivoFloatIconAdListener() {
                @Override
                public void onAdReady() {
                    LogUtil.d("ad-vv", "VivoIconAgent Video load success.paramId=" + ad.getId());
                    canLoad = false;
                    ad.requestData();
                    ad.handleLoadSuccess();
                }

                public void onAdFailed(VivoAdError adError) {
                    LogUtil.d("ad-vv", "VivoIconAgent iconad onAdFailed code =" + adError.getCode() + " msg = " + adError.getMsg());
                    destroyIcon(ad);
                    // After showIcon, the failure is reported as an open failure and the ad is
                    // marked closed; before showIcon, it is reported as a load failure.
                    if (iconVisible) {
                        ad.failOpenWithReason("" + adError.getCode(), adError.getMsg());
                        ad.markClosed();
                    } else {
                        ad.failLoad("" + adError.getCode(), adError.getMsg());
                    }
                }

                public void onAdShow() {
                    LogUtil.d("ad-vv", "VivoIconAgent iconad onAdShow");
                    ad.onShowReceived();
                    ad.reportOpenSuccess();
                }

                public void onAdClick() {
                    LogUtil.d("ad-vv", "VivoIconAgent iconad onAdClick");
                    ad.onClickReceived();
                }

                public void onAdClose() {
                    LogUtil.d("ad-vv", "VivoIconAgent iconad onAdClose");
                    // Cleared first, so later SDK failures count as load failures until showIcon
                    // sets the flag again.
                    iconVisible = false;
                    onIconClosed(ad);
                }
            });
            this.ads.put(ad.getId(), iconAd);
            iconAd.loadAd();
        } else {
            this.pendingAd = ad;
        }
    }

    /**
     * Destroys every held icon and empties the map; canLoad and pendingAd keep their values.
     */
    public void destroyAll() {
        for (int i = 0; i < this.ads.size(); ++i) {
            UnifiedVivoFloatIconAd iconAd = this.ads.valueAt(i);
            if (iconAd != null) {
                iconAd.destroy();
            }
        }
        this.ads.clear();
    }

    public void showIcon(AdParam ad, AdErrorInfo ei) {
        UnifiedVivoFloatIconAd iconAd = this.ads.get(ad.getId());
        // Checks run in order: container, its activity, then the loaded ad. Each failure uses code
        // "-10" with its own message.
        if (ei == null) {
            ad.failOpen("-10", "container == null", "", "");
        } else if (ei.getActivity() == null) {
            ad.failOpen("-10", "container.getActivity() == null", "", "");
        } else if (iconAd == null) {
            ad.failOpen("-10", "iconAd == null", "", "");
        } else {
            // Empty sizes fall back to WRAP_CONTENT and empty positions to -2; getParam must not
            // return null, and non-numeric text throws NumberFormatException. Example: x "" and
            // y "120" give px -2, py 120.
            String w = ad.getParam("width");
            int width = FrameLayout.LayoutParams.WRAP_CONTENT;
            if (w.length() > 0) {
                width = Integer.parseInt(w);
            }
            String h = ad.getParam("height");
            int height = FrameLayout.LayoutParams.WRAP_CONTENT;
            if (h.length() > 0) {
                height = Integer.parseInt(h);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            String x = ad.getParam("x");
            int px = -2;
            if (x.length() > 0) {
                px = Integer.parseInt(x);
            }

            String y = ad.getParam("y");
            int py = -2;
            if (y.length() > 0) {
                py = Integer.parseInt(y);
            }

            params.setMargins(px, py, -1, -1);
            LogUtil.d("ad-vv", "VivoIconAgent iconad open " + ad.getType() + " ,x=" + px + ",y=" + py + ",width=" + width + ",height=" + height);
            // Set before showAd, so any failure callback from this point on is treated as an open
            // failure.
            this.iconVisible = true;
            // Only px and py reach the SDK; the parsed width and height are only logged.
            iconAd.showAd(ei.getActivity(), px, py);
        }
    }
}
