package com.zalvevan.jhea;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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

public class EditBuyer extends AppCompatActivity {
    private static final String[] FIELDS = {"buyerName", "contactPersonName", "mobileNo", "email", "remark", "add1", "add2"};
    private static final int[] FIELD_IDS = {R.id.editBuyerName, R.id.editBuyerContactPerson, R.id.editBuyerMobile,
            R.id.editBuyerEmail, R.id.editBuyerRemark, R.id.editBuyerAdd1, R.id.editBuyerAdd2};
    private String UPDATE_BUYER_URL = "http://" + SplashScreen.webSiteApi + "/jhea/update_buyer.php";
    private EditText[] fieldEditTexts = new EditText[FIELDS.length];
    private String buyerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_buyer);
        Bundle bundle = getIntent().getExtras();
        buyerId = bundle.getString("buyerId");
        for (int i = 0; i < FIELDS.length; i++) {
            fieldEditTexts[i] = findViewById(FIELD_IDS[i]);
            fieldEditTexts[i].setText(bundle.getString(FIELDS[i]));
        }
        TextView saveBuyerButton = findViewById(R.id.saveBuyerButton);
        saveBuyerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBuyer();
            }
        });
    }

    private void updateBuyer() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Saving...");
        pd.setCancelable(false);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPDATE_BUYER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")) {
                                Toasty.success(EditBuyer.this, obj.getString("message"), Toast.LENGTH_SHORT, true).show();
                                finish();
                            } else {
                                Toasty.error(EditBuyer.this, obj.getString("message"), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        CompanyRegistration.setVolleyError(error, EditBuyer.this);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("buyerId", buyerId);
                for (int i = 0; i < FIELDS.length; i++) {
                    params.put(FIELDS[i], fieldEditTexts[i].getText().toString());
                }
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
