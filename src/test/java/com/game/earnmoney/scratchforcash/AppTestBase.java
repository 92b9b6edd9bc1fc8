package com.game.earnmoney.scratchforcash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.earnmoney.scratchforcash.activities.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import backend.Backend;
import host.Host;

/**
 * Runs the app in Robolectric against the backend stand-in: each test starts from empty
 * preferences and the first commit's Constant values, with the base URL on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * This is created once and kept in a static field, so later tests reuse it. Users registered
     * earlier remain, hence each test's distinct names and emails.
     */
    protected static Backend backend;
    protected SharedPreferences prefs;

    @Before
    public void startHost() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
        }
        Host.prepare(backend);
        // Background work runs at once, so each reply is waiting once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The file name and mode 0 (private) must match what the app reads, or the stored values
        // go unseen.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("EarnMoney", 0);
    }

    /** Registers a user on the stand-in and stores what sign-in stores, as a signed-in user has. */
    protected String signIn(String name) {
        String id = backend.register(name, name + "@example.com", "secret");
        // commit writes synchronously, so the values are in place before the screen under test
        // reads them.
        prefs.edit().putString("UserId", id).putString("name", name)
                .putString("Email", name + "@example.com").putString("TotalCoins", "0")
                .putString("Sound", "On").commit();
        return id;
    }

    /** The text of the view with the given id in an activity, a dialog or a view. */
    protected static String text(Object in, int id) {
        // Anything not an Activity or a Dialog is cast to View, so other argument types throw
        // ClassCastException.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        // The view must be a TextView. An unknown id gives null and a NullPointerException here.
        return ((TextView) view).getText().toString();
    }

    /** Posts a form body straight to the backend stand-in, as another device would, and returns its reply. */
    protected static String post(String endpoint, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(backend.url() + endpoint).openConnection();
        // Enabling output makes HttpURLConnection send a POST. The body goes out as given, so
        // callers encode it.
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.getBytes());
        return new String(conn.getInputStream().readAllBytes());
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        // setup() takes the screen through create, start, resume and visible, so views are laid
        // out. idle() then lets the first requests finish.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** Lets posted work run, the ad timers and screen changes included, up to the given time. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void idle() {
        // Runs only work already due, without advancing the clock. Delayed work needs
        // idle(millis).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the given one started last, as Android would. */
    protected Activity next(Activity from) throws Exception {
        Activity activity = Host.open(from);
        idle();
        return activity;
    }
}
