/*
 * A Robolectric test that serves a small file from a JDK HttpServer on localhost and asks
 * CoreManager to download it. It then checks that the bytes landed in the app's external Downloads
 * folder, that a notification was posted, and that a view intent for the APK was started with a
 * FileProvider URI. The server is stopped in finally, so a failed assertion does not leave it
 * bound.
 */
package com.brilavan.core.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.qq.e.base.IBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import app.sdk.core.CoreManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Implements IBase so that CoreManager can find it as the game's activity.
     */
    public static class GameActivity extends Activity implements IBase {
    }

    @Test
    public void downloadFileLandsNotifiesAndOpens() throws Exception {
        final byte[] apk = "PK-game-bytes".getBytes("UTF-8");
        // Port 0 asks the system for a free port, which is read back through getAddress() when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/game.apk", exchange -> {
            // The length is sent up front, so the response has a fixed length of 13 bytes.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GameActivity.class).setup();
        try {
            CoreManager.instance().downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/files/game.apk");

            Intent open = null;
            // Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time, until
            // the download ends in a started activity.
            for (int i = 0; i < 200 && open == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
                open = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("application/vnd.android.package-archive", open.getType());
            // The file is saved under the URL's last path segment.
            File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
            // The URI must be built with the same authority the download used, or the two URIs
            // differ.
            assertEquals(FileProvider.getUriForFile(app, "com.brilavan.sdk.fileprovider", file), open.getData());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
