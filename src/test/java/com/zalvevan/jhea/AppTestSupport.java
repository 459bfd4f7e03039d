/*
 * Runs the app's screens under Robolectric the way a user would, then queries the backend directly
 * over HTTP to check what it stored. waitFor is the core: every other waiting helper polls through
 * it, so main-looper tasks and background replies can land between checks. startNext takes the
 * next activity the app launched and starts it, so a test moves between screens by clicking and
 * then calling startNext. login chains typing, a click and startNext. server and report skip the
 * UI and POST to the hosts the app reads from SplashScreen.
 */
package com.zalvevan.jhea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user would, and asks the stand-in server what it stored. */
class AppTestSupport {

    /**
     * Polls the condition for up to 10000 ms of wall-clock time. Each round advances the main
     * looper by 20 ms so posted callbacks and toasts run, then sleeps 20 ms so background threads
     * can deliver. On timeout the latest toast goes into the error, since it usually names what
     * the app complained about.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** waits for a toast that matches the regex and gives its text */
    static String waitForToast(String regex) throws InterruptedException {
        // The null check comes first because a missing toast would make matches throw. The regex
        // must match the whole toast text, not just part of it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().matches(regex));
        return ShadowToast.getTextOfLatestToast();
    }

    /** the OS's part: starts the activity that the app asked for */
    static <T extends Activity> ActivityController<T> startNext(Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one launch.
        // The one-slot array carries that intent out of the lambda.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // Building from the captured intent hands its extras to the new screen; setup runs the
        // screen through create, start and resume.
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    static ActivityController<BottomNavigationActivity> login(String username, String password) throws InterruptedException {
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(loginActivity.getWindow().getDecorView(), R.id.input_username, username);
        type(loginActivity.getWindow().getDecorView(), R.id.input_password, password);
        loginActivity.findViewById(R.id.loginButton).performClick();
        return startNext(BottomNavigationActivity.class);
    }

    static ActivityController<BottomNavigationActivity> login() throws InterruptedException {
        return login("asha", "asha@123");
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static JSONObject server(String page, String form) throws Exception {
        // The reply must be a JSON object; any other body throws a JSONException and fails the
        // test.
        return new JSONObject(new String(post("http://" + SplashScreen.webSiteApi + "/jhea/" + page, form), StandardCharsets.UTF_8));
    }

    static String report(String sqid) throws Exception {
        // ISO-8859-1 maps every byte to exactly one char, so a binary PDF reply can be searched
        // for plain text without losing any byte.
        return new String(post("http://" + SplashScreen.reportDownloadApi + "/myApi/API.aspx",
                "param=saveSalesQuot&sqid=" + sqid), StandardCharsets.ISO_8859_1);
    }

    private static byte[] post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Asking for output turns the request into a POST. The form is sent exactly as given, so
        // callers must URL-encode its values themselves.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException when the reply carries an error status, which fails
        // the test.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toByteArray();
        }
    }
}
