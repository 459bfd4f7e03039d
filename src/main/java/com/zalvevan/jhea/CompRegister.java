/*
 * Registers a company from a form with name, email and phone fields. The button handler checks the
 * inputs in order and calls register only when all of them pass. register shows a blocking
 * progress dialog and POSTs the fields with Volley. It reads a JSON reply that holds an "error"
 * flag and a "message". Success closes the screen. Server errors, network errors and unreadable
 * replies are reported to the user, and the form stays open.
 */
package com.zalvevan.jhea;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hbb20.CountryCodePicker;
import com.zalvevan.jhea.Registration.CompanyRegistration;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompRegister extends AppCompatActivity {
    private static final String TAG = "CompRegister";
    private EditText compNameEditText, compEmailEditText, compPhoneEditText;
    private CountryCodePicker codePicker;
    /**
     * The URL is built for each activity instance when the instance is created, from whatever
     * SplashScreen.webSiteApi holds at that moment.
     */
    private String COMP_REGISTER_URL = "http://" + SplashScreen.webSiteApi + "/jhea/comp_register.php";
    private TextView registerCompButton;
    /**
     * The queue is created on the first registration attempt and then reused for later attempts
     * from this activity.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_register);
        compNameEditText = findViewById(R.id.input_register_comp_name);
        compEmailEditText = findViewById(R.id.input_register_comp_email);
        compPhoneEditText = findViewById(R.id.input_register_comp_phone);
        codePicker = findViewById(R.id.input_register_comp_phone_ccp);
        registerCompButton = findViewById(R.id.registerCompButton);

        // The checks run in a fixed order and stop at the first failure, which shows one error
        // toast. The phone check only rejects empty input and does not look at the format.
        registerCompButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String compName = compNameEditText.getText().toString();
                String compEmail = compEmailEditText.getText().toString();
                String compPhone = compPhoneEditText.getText().toString();
                String phoneCode = codePicker.getSelectedCountryCode();
                if (compName.isEmpty()) {
                    Toasty.error(CompRegister.this, "Please enter a valid Company Name", Toast.LENGTH_SHORT, true).show();
                } else if (!isValidEmail(compEmail)) {
                    Toasty.error(CompRegister.this, "Please enter a valid email id", Toast.LENGTH_SHORT, true).show();
                } else if (compPhone.isEmpty()) {
                    Toasty.error(CompRegister.this, "Please enter a valid Mobile Number", Toast.LENGTH_SHORT, true).show();
                } else {
                    // The country code and the number are joined with no plus sign or separator.
                    // For example, code "44" and number "7000000000" give "447000000000".
                    String myPhone = phoneCode + compPhone;
                    register(compName, compEmail, myPhone);
                }
            }
        });
    }

    /**
     * Sends the validated values as POST form fields. The progress dialog is created here and
     * dismissed in whichever callback Volley calls, either the response listener or the error
     * listener.
     */
    private void register(final String compName, final String compEmail, final String myPhone) {
        final ProgressDialog pd = new ProgressDialog(CompRegister.this);
        pd.setMessage("Registering...");
        // Because the dialog cannot be cancelled, the user cannot tap register again until a reply
        // or an error dismisses it.
        pd.setCancelable(false);
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, COMP_REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be a JSON object with a boolean "error" and a string
                            // "message". If either is missing, a JSONException is thrown and
                            // handled by the catch below. When "error" is false, the server's
                            // message is shown and the activity finishes. When it is true, the
                            // message is shown and the form stays open for another attempt.
                            if (!jsonObject.getBoolean("error")) {
                                Toasty.success(CompRegister.this, jsonObject.getString("message"), Toast.LENGTH_SHORT, true).show();
                                finish();
                            } else {
                                Toasty.error(CompRegister.this, jsonObject.getString("message"), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed is wrapped in a ParseError and sent to
                            // the same handler used for network failures, so both cases are
                            // reported in one place.
                            CompanyRegistration.setVolleyError(new ParseError(e), CompRegister.this);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        CompanyRegistration.setVolleyError(error, CompRegister.this);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("comp_name", compName);
                params.put("comp_email", compEmail);
                params.put("comp_phone", myPhone);
                return params;
            }
        };
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(CompRegister.this);
        }
        requestQueue.add(stringRequest);
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
