// Part of the stand-in for the vivo ad SDK: the plain view every stand-in ad shows in place of the
// SDK's creative (one solid shape with a word on it and a close mark tagged "close"). It tells its
// ad when it is first shown on screen, clicked, or closed, as the SDK's own views do.
package com.vivo.mobilead.unified.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdPlaceholder extends FrameLayout {
    public interface Events {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean shown;

    public AdPlaceholder(Context context, String word, final Events events) {
        super(context);
        setBackgroundColor(0xFF3366CC);
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 24, 24, 24);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setTag("close");
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onClicked();
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onClosed();
            }
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    events.onShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public boolean isOnScreen() {
        return shown && isAttachedToWindow();
    }

    /** Runs r on the main thread later, as the SDK answers its requests. */
    public static void post(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
