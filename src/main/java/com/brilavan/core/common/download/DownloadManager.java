/*
 * enqueue takes an id and posts the work through ThreadManager: it derives a file name from the
 * url, shows a progress notification, streams the body to a file, replaces the notification with a
 * finished one, and, when asked, posts the opening of the file through ThreadUtils. A single
 * instance per process keeps the application context and the id counter. A Request carries the url
 * and two flags, both off unless set.
 */
package com.brilavan.core.common.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.brilavan.core.common.thread.ThreadManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url on a background thread into the app's external files Downloads folder (the
 * cache folder when there is no external storage), with an optional notification and opening.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final String CHANNEL_ID = "sdk_download";
    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    private static DownloadManager instance;
    private final Context context;
    /**
     * Notification id source, counting up from 1000 so each enqueued request gets its own
     * notification.
     */
    private int nextId = 1000;

    public static class Request {
        final String url;
        boolean showNotify;
        boolean autoOpen;

        public Request(String url) {
            this.url = url;
        }

        public void setShowNotify(boolean showNotify) {
            this.showNotify = showNotify;
        }

        public void setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
        }
    }

    private DownloadManager(Context context) {
        // The application context is kept, so this long-lived instance holds on to no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void enqueue(final Request request) {
        // Taken on the calling thread, so the progress and finished notifications of one request
        // share it and the second replaces the first.
        final int id = nextId++;
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The last path segment becomes the file name, e.g. a path ending in
                // /files/game.apk gives game.apk; a url with no path segment falls back to
                // "download".
                String name = Uri.parse(request.url).getLastPathSegment();
                if (name == null || name.isEmpty()) {
                    name = "download";
                }
                showNotify(request, id, name, false);
                final File file = download(request.url, name);
                // The name gets a check mark when the file arrived, a cross when download returned
                // null.
                showNotify(request, id, name + (file != null ? " \u2713" : " \u2717"), true);
                // A failed download returns null, so nothing is opened.
                if (file != null && request.autoOpen) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            open(file);
                        }
                    });
                }
            }
        });
    }

    private File download(String url, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The result is ignored; a folder that cannot be made shows up as an exception when the
        // output stream opens.
        dir.mkdirs();
        // A file of the same name is overwritten, so downloads whose urls end in the same segment
        // write to the same file.
        File file = new File(dir, name);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 counts as a failure; no file has been opened yet at this
            // point.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "download " + url + " failed: " + conn.getResponseCode());
                return null;
            }
            // try-with-resources closes both streams even when a read or write throws.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            LogUtil.d(TAG, "downloaded " + url + " to " + file);
            return file;
        } catch (Exception e) {
            LogUtil.e(TAG, "download " + url + " failed", e);
            // Removes whatever part of the file a failed transfer left behind.
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void showNotify(Request request, int id, String text, boolean done) {
        if (!request.showNotify) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so doing this for every
            // notification is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Download", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(text)
                .setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setProgress(0, 0, !done)
                .setAutoCancel(done);
        nm.notify(id, builder.build());
    }

    /**
     * Opens the file with ACTION_VIEW, through the manifest's FileProvider; a device with no viewer
     * only logs the failure.
     */
    private void open(File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = "apk".equalsIgnoreCase(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The provider authority is the package name followed by ".fileprovider"; the viewer
        // receives a content uri rather than a file path.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type != null ? type : "*/*");
        // NEW_TASK is needed because the context is the application's, not an activity; the read
        // grant lets the viewer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "open " + file + " failed", e);
        }
    }
}
