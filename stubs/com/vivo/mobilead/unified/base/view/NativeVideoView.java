// Stand-in for the vivo ad SDK's native video player view (com.vivo.mobilead.unified.base.view.NativeVideoView):
// no video; start, pause and release report to its media listener as the player would.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class NativeVideoView extends FrameLayout {
    private MediaListener listener;
    private boolean started;

    public NativeVideoView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            if (started) {
                listener.onVideoPlay();
            } else {
                listener.onVideoStart();
            }
        }
        started = true;
    }

    public void pause() {
        if (listener != null && started) {
            listener.onVideoPause();
        }
    }

    public void release() {
        started = false;
    }
}
