package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradanex.activity.main;
import com.bradanex.util.AESUtils;
import com.bumptech.glide.Glide;
import com.yinli.sspad.sdk.YLAdSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import h5hub.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app as a user runs it, from main, against the API stand-in; a fresh app and no saved login each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Before
    public void freshApp() {
        main.User = null;
        main.Pass = null;
        main.SortID = null;
        main.sortcheck = 0;
        YLAdSdk.setTestReward(null);
    }

    /**
     * Lets the calls and image loads in flight end, so that none answers into the next test.
     */
    @After
    public void endCalls() {
        waitFor(() -> main.client.dispatcher().runningCallsCount() == 0);
        Glide.tearDown();
    }

    /**
     * Runs the main looper, and its clock, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String newName() {
        return "u" + System.nanoTime();
    }

    protected static main start() {
        return Robolectric.buildActivity(main.class).setup().get();
    }

    /**
     * Registers a new user through the login sheet, which logs it in.
     */
    protected static main startLoggedIn(String user) {
        return startLoggedIn(user, "pw");
    }

    protected static main startLoggedIn(String user, String password) {
        main activity = start();
        activity.findViewById(R.id.setreg).performClick();
        type(activity, R.id.edit_user, user);
        type(activity, R.id.edit_pass, password);
        activity.findViewById(R.id.loginlister).performClick();
        waitFor(() -> text(activity, R.id.usernametext).equals(user));
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The message of the dialog on screen, once one shows.
     */
    protected static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Asks the API stand-in directly, to see what the app left on the server.
     */
    protected static JSONObject api(String query) throws Exception {
        Request request = new Request.Builder().url("https://h5hub.example/api.php?" + query).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * Adds plays on the server as a watched ad does, with the app's encrypted request.
     */
    protected static void addPlays(String user) throws Exception {
        RequestBody body = new FormBody.Builder().add("data", AESUtils.encrypt("username=" + user + "&password=pw")).build();
        new OkHttpClient().newCall(new Request.Builder().url("https://h5hub.example/api.php?type=user_add_play_num").post(body).build()).execute().close();
    }

    /**
     * Starts the activity that the given one started, as Android would.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
