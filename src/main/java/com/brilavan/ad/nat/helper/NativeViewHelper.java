package com.brilavan.ad.nat.helper;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Records which views of a native ad view's tree hold its media, logo, button, title,
 * description and icon, by id, for a network that binds its material to them itself.
 */
public class NativeViewHelper {
    private final View rootView;
    /**
     * Each id stays 0 until its setter runs.
     */
    private int mediaLayoutId;
    private int logoLayoutId;
    private int buttonId;
    private int titleId;
    private int descId;
    private int iconId;
    /**
     * Ids are kept in the order they were first bound, without duplicates.
     */
    private final List<Integer> textIds = new ArrayList<>();

    public NativeViewHelper(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public void setMediaLayoutId(int id) {
        mediaLayoutId = id;
    }

    public void setLogoLayoutId(int id) {
        logoLayoutId = id;
    }

    public void setButtonId(int id) {
        buttonId = id;
    }

    public void setTitleId(int id) {
        titleId = id;
    }

    public void setDescId(int id) {
        descId = id;
    }

    public void setIconId(int id) {
        iconId = id;
    }

    /** A view whose text is the ad's (its description or its button). */
    public void bindTextId(int id) {
        // The int is boxed to an Integer, so contains compares by value.
        if (!textIds.contains(id)) {
            textIds.add(id);
        }
    }
}
