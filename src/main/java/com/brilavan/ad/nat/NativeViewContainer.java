package com.brilavan.ad.nat;

import android.view.View;

/**
 * The view a native ad view hands to its agent for registration.
 */
public class NativeViewContainer {
    private final View view;

    /**
     * Wraps the ad view itself; agents take it from here for their networks.
     */
    public NativeViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
