/*
 * Routes ad lifecycle events to listeners that callers register per ad. Load-side events (load
 * result, load end, click) go to a LoadListener found by the ad's strategy name. Show-side events
 * (show, close, reward, download) go to a ShowListener found first by ad id and then by strategy
 * name. A put on any of the three maps replaces an earlier listener with the same key. Id
 * listeners are removed after close, and onExitGame empties all three maps.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.base.BaseManager;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

public class AdHelper extends BaseManager {

    /**
     * Returns what BaseManager.getInstance yields for AdHelper.class, cast to AdHelper.
     * Registration and dispatch must go through the same object to see the same maps.
     */
    public static AdHelper getShared(){
        return (AdHelper) getInstance(AdHelper.class);
    }

    /**
     * LoadListeners keyed by strategy name; getListener and notifyLoadEnd read from it.
     */
    private final HashMap<String, LoadListener> listeners = new HashMap<>();
    private final HashMap<String, ShowListener> showListeners = new HashMap<>();
    /**
     * ShowListeners keyed by ad id; when an ad's id is present here, it wins over any
     * strategy-name entry.
     */
    private final HashMap<Integer, ShowListener> showListenersById = new HashMap<>();

    public void addLoadListener(String strategyName, LoadListener listener) {
        listeners.put(strategyName, listener);
    }

    public void addShowListener(String strategyName, ShowListener listener) {
        showListeners.put(strategyName, listener);
    }

    /** An id listener is dropped once its ad closes. */
    public void addShowListener(int adId, ShowListener listener) {
        showListenersById.put(adId, listener);
    }
    public interface LoadListener{
        void onLoadEnd();
        void onLoad(AdParam adParam, AdError2 error);
        void onClick(AdParam adParam);
    }

    public interface ShowListener {
        void onShowAd(AdParam adParam);
        void onShow(AdParam adParam);
        void onClose(AdParam adParam);
        void onReward(AdParam adParam, AdError2 error);
        void onDownload(AdParam adParam);
    }

    private LoadListener getListener(AdParam adParam){
        if (adParam == null || TextUtils.isEmpty(adParam.getStrategyName()))
            return null;
        return listeners.get(adParam.getStrategyName());
    }

    /**
     * Removes only the id entry; a listener registered by strategy name stays until onExitGame.
     */
    private void removeShowListener(AdParam adParam) {
        if(adParam == null){
            return;
        }
        if (showListenersById.size() > 0) {
            //在新模式下优先使用id
            showListenersById.remove(adParam.getId());
        }
    }

    /**
     * Lookup order is an id match first, then the strategy name. An ad with id 7 and strategy "a"
     * gets the id-7 listener if one exists, otherwise the one under "a", and null when the
     * strategy name is empty.
     */
    private ShowListener getShowListener(AdParam adParam){
        if(adParam == null){
            return null;
        }
        if (showListenersById.size() > 0 && showListenersById.containsKey(adParam.getId())) {
            //在新模式下优先使用id
            return showListenersById.get(adParam.getId());
        } else if (showListeners.size() > 0 && !TextUtils.isEmpty(adParam.getStrategyName())) {
            return showListeners.get(adParam.getStrategyName());
        }else {
            return null;
        }
    }

    public void dispatchClick(AdParam adParam){
        LoadListener listener = getListener(adParam);
        if (listener != null){
            listener.onClick(adParam);
        }
    }

    public void dispatchShowAd(AdParam adParam){
        ShowListener listener = getShowListener(adParam);
        LogUtil.d("ad-manager", "ADHelp show");
        if(listener != null){
            LogUtil.d("ad-manager", "ADHelp show show");
            listener.onShowAd(adParam);
        }
    }

    public void dispatchShow(AdParam adParam){
        ShowListener listener = getShowListener(adParam);
        if (listener != null){
            listener.onShow(adParam);
        }
    }

    public void dispatchClose(AdParam adParam){
        LogUtil.d("ad-manager", "close   " + showListeners.size());


        // The listener is looked up before removal, and onClose runs before removeShowListener, so
        // the listener is still registered while its own onClose executes.
        ShowListener listener = getShowListener(adParam);
        if (listener != null){
            LogUtil.d("ad-manager", "close  111111 ");
            listener.onClose(adParam);
            removeShowListener(adParam);
        }
    }

    public void dispatchReward(AdParam adParam, AdError2 error){
        ShowListener listener = getShowListener(adParam);
        if (listener != null){
            listener.onReward(adParam, error);
        }
    }

    public void dispatchDownload(AdParam adParam){
        ShowListener listener = getShowListener(adParam);
        if (listener != null){
            listener.onDownload(adParam);
        }
    }

    /**
     * Looks up by the raw key rather than by an AdParam, so no empty-name check applies here.
     */
    public void notifyLoadEnd(String key){
        LoadListener listener = listeners.get(key);
        if (listener != null){
            listener.onLoadEnd();
        }
    }

    public void dispatchLoad(AdParam adParam, AdError2 error){
        LoadListener listener = getListener(adParam);
        if (listener != null){
            listener.onLoad(adParam, error);
        }
    }

    /**
     * The game is about to exit: the listeners of its ads are dropped.
     */
    public void onExitGame() {
        listeners.clear();
        showListeners.clear();
        showListenersById.clear();
    }

    public NativeData getNativeData(String adName){
        return NativeDataCache.getInstance().get(adName);
    }
}
