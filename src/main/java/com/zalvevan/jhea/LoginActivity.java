/*
 * Signs an employee in by posting the username, password and Build.SERIAL to
 * SplashScreen.LOGIN_URL behind a progress dialog that cannot be cancelled. A reply whose "error"
 * is false has its user id and name stored in SplashScreen's static fields and in the "loginPrefs"
 * preferences. The main screen then opens and this one finishes. Otherwise the server's message is
 * shown. The other link opens CompRegister.
 */
package com.zalvevan.jhea;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalvevan.jhea.Registration.CompanyRegistration;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText usernameEditText, passwordEditText;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEditText = findViewById(R.id.input_username);
        passwordEditText = findViewById(R.id.input_password);
        TextView loginButton = findViewById(R.id.loginButton);
        TextView registerCompanyLink = findViewById(R.id.registerCompanyLink);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so an empty field is sent as an empty string.
                login(usernameEditText.getText().toString(), passwordEditText.getText().toString());
            }
        });
        registerCompanyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, CompRegister.class));
            }
        });
    }

    /**
     * The two arguments are final so the anonymous listener and getParams can use them once the
     * request runs.
     */
    private void login(final String uName, final String password) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Logging in...");
        // Not cancelable, so the user cannot dismiss it while the request is in flight; both the
        // reply and error listeners dismiss it.
        pd.setCancelable(false);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SplashScreen.LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a malformed reply still clears the dialog
                        // before the parse error toast.
                        pd.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing "error" key throws JSONException and ends in the parsing
                            // message, not in a login.
                            if (!obj.getBoolean("error")) {
                                JSONObject user = obj.getJSONObject("user");
                                // BottomNavigationActivity copies SplashScreen.loggedIn_id in its
                                // onCreate, so these must be set before it starts.
                                SplashScreen.loggedIn_id = user.getString("emp_id");
                                SplashScreen.loggedIn_name = user.getString("emp_name");
                                // Stores the login flag, employee id and name, and the username
                                // and password under the keys login, id, name, uname and pass.
                                SharedPreferences.Editor editor = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                                editor.putBoolean("login", true);
                                editor.putString("id", SplashScreen.loggedIn_id);
                                editor.putString("name", SplashScreen.loggedIn_name);
                                editor.putString("pass", password);
                                editor.putString("uname", uName);
                                // apply writes in the background, so startActivity does not wait
                                // for the disk.
                                editor.apply();
                                startActivity(new Intent(getApplicationContext(), BottomNavigationActivity.class));
                                // Finishing removes this screen from the back stack, so Back from
                                // the main screen does not return here.
                                finish();
                            } else {
                                // The server's own message is shown as it came, for example for
                                // wrong credentials.
                                Toasty.error(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CompanyRegistration.setVolleyError(new ParseError(e), LoginActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        CompanyRegistration.setVolleyError(error, LoginActivity.this);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", uName);
                params.put("password", password);
                // The device serial from Build.SERIAL is sent under the parameter name macAddress.
                params.put("macAddress", Build.SERIAL);
                return params;
            }
        };
        // The queue is made on the first login attempt and reused for any retries.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }
}
