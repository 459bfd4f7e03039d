/*
 * Collects the company registration form from three fragments, company, contact and bank, merges
 * their values and posts them to company_registration.php. postForm is also used by other screens:
 * it shows a progress dialog, posts the given map and shows the server's message. It finishes the
 * calling activity when "error" is false. setVolleyError turns any Volley failure, including JSON
 * parse failures wrapped as ParseError, into an error toast.
 */
package com.zalvevan.jhea.Registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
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
import com.zalvevan.jhea.R;
import com.zalvevan.jhea.SplashScreen;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyRegistration extends AppCompatActivity {
    private static final String TAG = "CompanyRegistration";
    /**
     * Built when the activity is constructed, so SplashScreen.webSiteApi must be set before this
     * screen opens.
     */
    private String COMPANY_REGISTRATION_URL = "http://" + SplashScreen.webSiteApi + "/jhea/company_registration.php";
    private RegisterCompanyFragment companyFragment;
    private RegisterContactFragment contactFragment;
    private RegisterBankFragment bankFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_registration);
        // Kept in fields because submit reads each fragment's values when the button is tapped.
        companyFragment = new RegisterCompanyFragment();
        contactFragment = RegisterContactFragment.newInstance();
        bankFragment = RegisterBankFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.registerCompanyContainer, companyFragment)
                .add(R.id.registerContactContainer, contactFragment)
                .add(R.id.registerBankContainer, bankFragment)
                .commit();

        TextView submitButton = findViewById(R.id.submitRegistrationButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * putAll runs in the order company, contact, bank, so a key returned by more than one fragment
     * takes the later value; for example, an "email" from both contact and bank sends the bank's
     * value.
     */
    private void submit() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(companyFragment.getCompanyDetails());
        params.putAll(contactFragment.getContactDetails());
        params.putAll(bankFragment.getBankDetails());
        postForm(this, COMPANY_REGISTRATION_URL, params);
    }

    /** Posts the form, shows the server's message, and closes the screen when the server took it. */
    public static void postForm(final Activity activity, String url, final Map<String, String> params) {
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage("Saving...");
        pd.setCancelable(false);
        // The dialog cannot be cancelled and is dismissed in both the reply and error listeners.
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        // The raw reply is logged at error level on every response.
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getBoolean("error")) {
                                Toasty.success(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT, true).show();
                                // Finishing the caller closes whichever screen posted the form,
                                // for example EditBuyer or this registration screen.
                                activity.finish();
                            } else {
                                // When "error" is true the screen stays open, so the user can
                                // correct the fields and submit again.
                                Toasty.error(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setVolleyError(new ParseError(e), activity);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        setVolleyError(error, activity);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is sent as it is, so its keys are the POST field names.
                return params;
            }
        };
        // Each call makes its own request queue.
        Volley.newRequestQueue(activity).add(stringRequest);
    }

    /**
     * The first matching type decides the message, so the order of the instanceof checks matters;
     * any other error shows its own message text.
     */
    public static void setVolleyError(VolleyError volleyError, Context context) {
        String message;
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
            // Used for Volley errors outside the listed types, and the toast shows whatever
            // message that error carries.
            message = volleyError.getMessage();
        }
        Toasty.error(context, message, Toast.LENGTH_SHORT, true).show();
    }
}
