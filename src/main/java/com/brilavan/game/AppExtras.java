package com.brilavan.game;

import android.content.Context;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.tj.TJManager;

import java.util.ArrayList;

/**
 * The game's app events and its extra app value.
 */
public class AppExtras {
    private static final AppExtras INSTANCE = new AppExtras();
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public interface Listener {
    }

    public static AppExtras getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void record(Context context, String key) {
        TJManager.getInstance().event(context, key);
    }

    /** The extra value last set, "" before. */
    public String getExtra() {
        return MmkvUtil.getString("sdk_app_extra", "");
    }

    public void setExtra(boolean enable, String value) {
        CoreManager.instance().setExtraString(enable ? value : "");
    }
}
