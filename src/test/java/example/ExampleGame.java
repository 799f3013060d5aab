/*
 * Runs a scripted game session as one Robolectric test. ServerRunner wraps the whole run of the
 * class, so GameServer is up before the test and closed after it, even when the test fails. run
 * subscribes to EventBus, gives the device an Android id, registers GameActivity as launcher and
 * creates it, which hands GameApiImpl its context and lifecycle. Each script line then picks a
 * GameBridge method by name and argument count, converts the words to its parameter types, invokes
 * it on GameApiImpl, lets settle run the posted work, and prints the return value.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.brilavan.game.AdEvent;
import com.brilavan.game.GameApiImpl;
import com.brilavan.game.GameBridge;
import com.brilavan.game.GameEvent;
import com.qq.e.base.IBase;
import com.qq.e.base.IInApp;
import com.qq.e.base.IStart;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import server.GameServer;

/**
 * A short example game: starts the SDK as a game does, then runs each line of a script
 * ("method arg…", -Dexample.script=FILE, default src/test/resources/example/game.txt) on the
 * GameBridge, printing every return value and every GameEvent/AdEvent the SDK posts. The game's
 * server stand-in (stubs/server) runs from before the SDK's start until the script ends.
 */
@RunWith(ExampleGame.ServerRunner.class)
public class ExampleGame {
    public static class ServerRunner extends RobolectricTestRunner {
        public ServerRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        public void run(RunNotifier notifier) {
            GameServer server;
            try {
                server = GameServer.start();
            } catch (Exception e) {
                // A server that fails to start stops the class before any test runs.
                throw new IllegalStateException(e);
            }
            try {
                super.run(notifier);
            } finally {
                if (server != null) {
                    server.close();
                }
            }
        }
    }

    public static class GameActivity extends FragmentActivity implements IBase, IInApp, IStart {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            GameApiImpl game = GameApiImpl.getInstance();
            // The context is set before the observer is added, so it is in place before any
            // lifecycle callback reaches GameApiImpl.
            game.setContext(this);
            getLifecycle().addObserver(game);
        }
    }

    @Subscribe
    public void onGameEvent(GameEvent event) {
        // Called by EventBus for each GameEvent posted while this test is registered; it prints
        // during settle, between a call's -> and = lines.
        System.out.println("  <- " + event);
    }

    @Subscribe
    public void onAdEvent(AdEvent event) {
        System.out.println("  <- AdEvent " + event);
    }

    /**
     * Converts one script word to a parameter type: primitives are parsed, a HashMap parameter
     * gets a JSON object read with getString per key, and any other type, String included, gets
     * the word itself. A malformed number throws NumberFormatException; a boolean other than
     * "true" in any case gives false.
     */
    private static Object convert(String arg, Class<?> type) throws Exception {
        if (type == int.class) return Integer.parseInt(arg);
        if (type == long.class) return Long.parseLong(arg);
        if (type == double.class) return Double.parseDouble(arg);
        if (type == float.class) return Float.parseFloat(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type == HashMap.class) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject json = new JSONObject(arg);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        }
        return arg;
    }

    /** Lets ten seconds pass on the main looper's clock, so that what the SDK posts later runs too. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // Each step moves the main looper's clock 1 s and runs what is due; the 50 ms sleep
            // gives background threads time to post work for the next step. Ten steps cover 10 s
            // of looper time in about half a second.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // Runs whatever is left ready after the last step.
        ShadowLooper.idleMainLooper();
    }

    /** Names the activity as the launcher, as a game's manifest does; sign-in at start takes it from there. */
    public static void registerLauncher(Class<?> activity) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName launcher = new ComponentName(RuntimeEnvironment.getApplication(), activity);
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher query matches on this MAIN and LAUNCHER filter.
        packages.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void run() throws Exception {
        EventBus.getDefault().register(this);
        // A device has an Android id; the statistics upload waits for one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        registerLauncher(GameActivity.class);
        // setup runs create, start and resume, so onCreate has attached GameApiImpl before the
        // script starts.
        Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        String script = System.getProperty("example.script", "src/test/resources/example/game.txt");
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            // Only a line whose first character is # is skipped; an indented # line is read as a
            // call.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.trim().split("\\s+", 2);
            // Splits on whitespace not inside a {...} group, so a JSON map stays one argument: for
            // the line event tap {"a": "1"}, words[1] splits into tap and {"a": "1"}, because the
            // space after the colon is followed by text with no { that ends in }.
            String[] args = words.length > 1 ? words[1].split("\\s+(?![^{]*})") : new String[0];
            System.out.println("-> " + line.trim());
            for (Method method : GameBridge.class.getMethods()) {
                // The first method with that name and argument count is used, in whatever order
                // getMethods returns them; a line with no match is echoed and nothing is called.
                if (method.getName().equals(words[0]) && method.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        values[i] = convert(args[i], method.getParameterTypes()[i]);
                    }
                    // Method.invoke requires GameApiImpl to be a GameBridge; an exception from the
                    // call comes back wrapped in InvocationTargetException and ends the test.
                    Object result = method.invoke(GameApiImpl.getInstance(), values);
                    // Settling before printing lets the events a call causes print before its
                    // return value.
                    settle();
                    if (method.getReturnType() != void.class) {
                        System.out.println("  = " + result);
                    }
                    break;
                }
            }
        }
        EventBus.getDefault().unregister(this);
    }
}
