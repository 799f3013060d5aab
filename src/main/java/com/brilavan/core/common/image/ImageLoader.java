/*
 * Downloads an image on a ThreadManager worker, decodes it with BitmapFactory, and delivers the
 * result through ThreadUtils.post so the callback runs on the main thread. One of onLoadSuccess or
 * onLoadFailed is called per request. loadImage only forwards to loadBitmap, and neither method
 * uses the context.
 */
package com.brilavan.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.thread.ThreadManager;
import com.brilavan.core.common.utils.ThreadUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a bitmap from a url off the main thread and answers on the main thread.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public interface ImageLoadCallback {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFailed(String url, String error);
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageLoadCallback callback) {
        loadBitmap(context, url, callback);
    }

    public void loadBitmap(Context context, final String url, final ImageLoadCallback callback) {
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    // decodeStream returns null instead of throwing for data it cannot decode, so
                    // that case gets its own failure message.
                    if (bitmap == null) {
                        error = "decode failed";
                    }
                } catch (Exception e) {
                    // Connection and read failures arrive here; the message is the exception's
                    // toString, class name included.
                    error = String.valueOf(e);
                }
                // Copied to finals so the main-thread runnable can capture them.
                final Bitmap result = bitmap;
                final String message = error;
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onLoadSuccess(url, result);
                        } else {
                            callback.onLoadFailed(url, message);
                        }
                    }
                });
            }
        });
    }
}
