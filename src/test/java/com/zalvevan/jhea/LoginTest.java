/*
 * Tests how a user gets in. The splash screen either sends a new user to the login screen or logs
 * in again with credentials saved in the loginPrefs preferences. The login screen either opens the
 * main screen or shows the server's refusal. remember writes those preferences directly, so a test
 * can begin as a returning user. The last test checks that the main screen's floating menu, held
 * in a static field, closes when the item list is touched.
 */
package com.zalvevan.jhea;

import static com.zalvevan.jhea.AppTestSupport.login;
import static com.zalvevan.jhea.AppTestSupport.startNext;
import static com.zalvevan.jhea.AppTestSupport.waitFor;
import static com.zalvevan.jhea.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * commit writes synchronously, so a splash screen built right after sees the values. The keys
     * are the same ones the good-login test reads back.
     */
    private static void remember(String username, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("login", true).putString("uname", username).putString("pass", password).commit();
    }

    @Test
    public void newUserGoesFromSplashToLogin() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        startNext(LoginActivity.class);
    }

    @Test
    public void goodLoginOpensMainScreenAndIsRememberedForTheNextStart() throws Exception {
        login();
        // loggedIn_id is static, so it survives from one screen to the next.
        assertEquals("1", BottomNavigationActivity.loggedIn_id);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("login", false));
        assertEquals("asha", prefs.getString("uname", ""));

        // Cleared so that the check below proves the splash screen set it again from the saved
        // login, rather than the value lingering from the first login.
        BottomNavigationActivity.loggedIn_id = "";
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        startNext(BottomNavigationActivity.class);
        // The splash screen finishes itself after launching the main screen.
        assertTrue(splash.isFinishing());
        assertEquals("1", BottomNavigationActivity.loggedIn_id);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.type(loginActivity.getWindow().getDecorView(), R.id.input_username, "asha");
        AppTestSupport.type(loginActivity.getWindow().getDecorView(), R.id.input_password, "wrong");
        loginActivity.findViewById(R.id.loginButton).performClick();
        waitForToast("Invalid username or password");
        assertFalse(loginActivity.isFinishing());
        // No launch was queued at all, neither the main screen nor any other.
        assertNull(shadowOf(loginActivity).getNextStartedActivity());
    }

    @Test
    public void rememberedLoginThatTheServerRefusesShowsItsMessageAndTheLoginScreen() throws Exception {
        remember("asha", "changed");
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Even with saved credentials, a refusal leads to the login screen, and the server's
        // message is still shown.
        startNext(LoginActivity.class);
        waitForToast("Invalid username or password");
    }

    @Test
    public void userBoundToAnotherDeviceGetsThePopup() throws Exception {
        remember("ravi", "ravi@123");
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The popup is an AlertDialog rather than a toast, so the wait watches for the latest
        // dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertTrue(shadowOf(popup).getMessage().toString().contains("already logged into another device"));
    }

    @Test
    public void openMenuClosesOnATouchOfTheItemsList() throws Exception {
        BottomNavigationActivity main = login().get();
        // ffMenu is static and belongs to the logged-in main screen; the test waits until it
        // reports open before touching the list.
        BottomNavigationActivity.ffMenu.open(false);
        waitFor(() -> BottomNavigationActivity.ffMenu.isOpened());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) inside the item list, with no meta state and no
        // following ACTION_UP, must be enough to close the menu.
        main.findViewById(R.id.rvItemsList).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> !BottomNavigationActivity.ffMenu.isOpened());
    }
}
