/*
 * Runs at app start and chooses the first screen. If the "loginPrefs" preferences mark the user as
 * logged in, it reloads the saved user name, password and id and logs in again over Volley. A good
 * reply opens BottomNavigationActivity, and most failures send the user to LoginActivity. With no
 * saved login, a background thread waits about 1.6 seconds and then opens LoginActivity. The
 * static host, URL and user fields here are read by other classes, such as CompRegister.
 */
package com.zalvevan.jhea;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * These two fields are static, so other screens can read them as SplashScreen.loggedIn_name
     * and SplashScreen.loggedIn_id. They are overwritten from preferences and again from a
     * successful login reply.
     */
    public static String loggedIn_name = "";
    public static String loggedIn_id = "";
    public String loggedIn_pass = "";
    public String loggedIn_comp_id = "";
    public String loggedIn_username = "";
    /**
     * Holds the value of Build.SERIAL. It is sent to the server as the "macAddress" login field.
     */
    String macAddress = "";

    /**
     * The shared host name used to build request URLs in this class and in CompRegister.
     */
    public static String webSiteApi = "app-server.example";
    public static String reportDownloadApi = "report-server.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        macAddress = Build.SERIAL;
        doWork();
    }

    /**
     * Sleeps 10 times for 160 ms, about 1.6 seconds in all, and blocks the calling thread. If the
     * thread is interrupted, the stack trace is printed and the loop carries on.
     */
    private void addDelay() {
        for (int progress = 0; progress < 100; progress += 10) {
            try {
                Thread.sleep(160);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doWork() {
        if (isLogin()) {
            getLoggedInUserData();
            doLogin(loggedIn_username, loggedIn_pass, macAddress);
        } else {
            // The delay runs on a new thread so that the sleeping does not block the UI thread
            // while the splash layout is shown.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    addDelay();
                    startApp();
                    finish();
                }
            }).start();
        }
    }

    /**
     * Opens the login screen and closes the splash screen. Every failure path in doLogin ends
     * here, except the error_code 500 case.
     */
    private void startApp() {
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Returns false when the "login" key was never saved, so a first launch always takes the
     * login-screen path.
     */
    private boolean isLogin() {
        SharedPreferences pref = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        return pref.getBoolean("login", false);
    }

    /**
     * Any key that is missing reads as an empty string. doLogin then sends those empty values as
     * they are.
     */
    private void getLoggedInUserData() {
        SharedPreferences pref = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loggedIn_id = pref.getString("id", "");
        loggedIn_name = pref.getString("name", "");
        loggedIn_pass = pref.getString("pass", "");
        loggedIn_username = pref.getString("uname", "");
    }

    /**
     * Static fields are initialised in the order they appear in the source, so this URL takes
     * webSiteApi's value from the time the class was loaded. Changing webSiteApi later does not
     * change LOGIN_URL.
     */
    public static String LOGIN_URL = "https://" + webSiteApi + "/jhea/android_login.php";

    public void doLogin(final String uName, final String password, final String macAddress) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // On success, the "user" object must hold "emp_name" and "emp_id", or
                            // a JSONException sends the user to the login screen. The password and
                            // username fields are set only on this success path.
                            if (!obj.getBoolean("error")) {

                                loggedIn_name = obj.getJSONObject("user").getString("emp_name");
                                loggedIn_id = obj.getJSONObject("user").getString("emp_id");

                                Intent i = new Intent(getApplicationContext(), BottomNavigationActivity.class);
                                startActivity(i);
                                loggedIn_pass = password;
                                loggedIn_username = uName;
                                finish();
                            } else {
                                // An error_code of 500 shows a dialog that says the id is logged
                                // in on another device, and the app stays on the splash screen.
                                // Any other code, including 503, shows the server message and
                                // opens the login screen.
                                if (obj.getInt("error_code") == 503) {
                                    Toasty.error(SplashScreen.this, obj.getString("message"), Toast.LENGTH_SHORT, true).show();
                                    startApp();
                                } else if (obj.getInt("error_code") == 500) {
                                    showPopup();
                                } else {
                                    Toasty.error(SplashScreen.this, obj.getString("message"), Toast.LENGTH_SHORT, true).show();
                                    startApp();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            startApp();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        String message = null;
                        // Each Volley error class gets a fixed message, checked in the order
                        // written. Any other error shows its own message, which may be null. Every
                        // case then opens the login screen.
                        if (volleyError instanceof NetworkError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (volleyError instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";
                        } else if (volleyError instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (volleyError instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (volleyError instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (volleyError instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        } else {
                            message = volleyError.getMessage();
                        }
                        Toasty.error(SplashScreen.this, message, Toast.LENGTH_SHORT, true).show();
                        startApp();
                    }
                }) {
            // Sends the saved username, the password and the Build.SERIAL value as POST form
            // fields.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", uName);
                params.put("password", password);
                params.put("macAddress", macAddress);
                return params;
            }
        };
        // A new request queue is created each time doLogin is called, not kept in a field.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it. The OK listener is empty, so
     * pressing OK only closes the dialog and no other screen is opened.
     */
    private void showPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Sorry, this id is already logged into another device. Kindly logout from that device")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
