/*
 * Connects one render position to an ad and relays ad events to a RenderCallback. create sets the
 * position and callback. notifyLoadResult, which runs once, or notifyLoadedLate binds the first ad
 * offered, stamping the native position type and position name on it. release removes the holder
 * from ADManager and drops ad and callback, so later notifications do nothing.
 */
package com.brilavan.ad.common;

import com.brilavan.core.kinetic.jni.ADNative;

/**
 * Binds at most one AdParam to the position named by positionName. Binding locks the ad, and
 * release unlocks it.
 */
public class AdRenderHolder {

    String positionName = "";

    private AdParam ad = null;

    private RenderCallback callback = null;

    private int renderStatus = -1;

    /**
     * Makes notifyLoadResult act only on its first call.
     */
    private boolean handled = false;

    private AdRenderHolder() {
    }

    public static AdRenderHolder create(String position, RenderCallback callback) {
        AdRenderHolder holder = new AdRenderHolder();
        holder.positionName = position;
        holder.callback = callback;
        return holder;
    }

    /**
     * Drops the holder from ADManager, unlocks any bound ad, then clears both references.
     */
    public void release() {
        ADManager.getInstance().removeRender(this);
        if (ad != null) {
            ad.setLockStatus(0);
        }
        ad = null;
        callback = null;
    }


    public AdParam getAd() {
        return ad;
    }


    public String getPositionType() {
        return ADNative.nativegetPositionType(positionName);
    }


    public int getRenderStatus() {
        return renderStatus;
    }


    public void notifyRefresh() {
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /**
     * The callback is invoked before dispose, because release nulls it.
     */
    public void onCloseRequest() {
        if (callback != null) {
            callback.onClose();
        }
        dispose();
    }

    public void dispose() {
        release();
    }


    /**
     * onLoaded fires before onLoadResult. hasAd is also true when an ad was bound earlier through
     * notifyLoadedLate.
     */
    public void notifyLoadResult(AdParam param) {
        if (handled) return;
        handled = true;

        if (param != null && ad == null) {
            bindAd(param);
            if (callback != null) {
                callback.onLoaded();
            }
        }

        if (callback != null)
            callback.onLoadResult(ad != null);
    }

    public void notifyStatusUpdate(AdError2 error) {
        if (callback != null) {
            this.callback.onStatus(error);
        }
    }

    /**
     * Ignores the handled flag, so it can bind an ad after a load result that reported none; it
     * does not call onLoadResult.
     */
    public void notifyLoadedLate(AdParam param) {
        if (ad == null && param != null) {
            bindAd(param);
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

    public void notifyStatusChange(AdError2 error) {
        if (callback != null) {
            callback.onStatusUpdate(error);
        }
    }

    public void notifyDismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void notifyShow() {
        if (callback != null) {
            callback.onShow();
        }
    }

    /**
     * Only the first ad is bound; later calls are ignored while one is held.
     */
    public void bindAd(AdParam ad) {
        if (this.ad == null) {
            this.ad = ad;
            ad.setOpenType(getPositionType());
            this.ad.setPositionName(positionName);
            this.ad.setLockStatus(1);
        }
    }

    public interface RenderCallback {
        void onLoadResult(boolean hasAd);

        void onDismiss();

        void onShow();

        void onLoaded();

        void onClose();

        void onRefresh();

        void onStatusUpdate(AdError2 error);

        void onStatus(AdError2 error);

    }

}
