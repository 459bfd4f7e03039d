/*
 * Shows one quotation's items for editing and sends the edited prices and remarks back to the
 * server. onCreate reads the quotation id, buyer name and exhibition name from the launching
 * intent. getEditableList then POSTs the id, turns the returned "data" array into item models and
 * installs an EditQuotationRvAdapter over them. The update button runs getDataRv, which reads each
 * row's price, remarks and SQDID from the row views, sums the prices into totalAmount, builds
 * rvDataArray and calls updateQuotation to POST them. updateQuotation reuses the request queue
 * created in getEditableList, so the fetch must have started first; onCreate calls it before the
 * button listener is set.
 */
package com.zalvevan.jhea.EditQuotation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalvevan.jhea.CreateQuotation.CreateQuotationAddItemsFragment;
import com.zalvevan.jhea.R;
import com.zalvevan.jhea.Registration.CompanyRegistration;
import com.zalvevan.jhea.SplashScreen;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotationEdit extends AppCompatActivity {

    private static final String TAG = "QuotationEdit";
    private RecyclerView editQuotationRv;
    private TextView exhibitionNameTv;
    public EditQuotationRvAdapter mAdapter;
    private TextView updateQuotationButton;
    /**
     * Filled by getEditableList and handed by reference to the adapter, so it is the adapter's
     * data.
     */
    public ArrayList<CreateQuotationAddItemsFragment.ItemSpinnerDataModel> itemsListDataset = new ArrayList<>();
    /**
     * Built by getDataRv and read by updateQuotation's getParams. Volley calls getParams when it
     * builds the request body, so these fields hold whatever getDataRv last left in them.
     */
    private  JSONArray rvDataArray=new JSONArray();
    private ArrayList<Double> priceList =new ArrayList<>();
    private double totalAmount=0;
    String quotationId = "";
    private RequestQueue requestQueue;
    /**
     * Both URLs are built from SplashScreen.webSiteApi when this activity object is constructed,
     * so a later change to that value is not seen by this instance.
     */
    String UPDATE_QUOTATION_URL = "http://" + SplashScreen.webSiteApi + "/jhea/update_items_list.php";
    String GET_EDIT_ITEMS = "http://"+ SplashScreen.webSiteApi+"/jhea/get_edit_items.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_edit);
        exhibitionNameTv = findViewById(R.id.editListExhibitionNameTv);
        updateQuotationButton = findViewById(R.id.updateQuotationButton);
        // Expects the intent to carry quotationId, buyerName and exhibitionName extras; the id is
        // kept in a field because both requests send it.
        Bundle bundle=getIntent().getExtras();
        quotationId=bundle.getString("quotationId");
        String buyerName=bundle.getString("buyerName");
        String exhibitionName = bundle.getString("exhibitionName");
        exhibitionNameTv.setText(exhibitionName);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(buyerName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        editQuotationRv = findViewById(R.id.editQuotationRv);
        editQuotationRv.setLayoutManager(new LinearLayoutManager(this));

        // Until this request's response arrives, mAdapter stays null and getDataRv does nothing.
        getEditableList(quotationId);

        updateQuotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataRv();
            }
        });


    }

    private void getEditableList(final String quotationId) {

        // The list is emptied when the request is queued and refilled only when a response
        // arrives; the adapter built from it uses this same list object.
        itemsListDataset.clear();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_EDIT_ITEMS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            // A reply without a "data" array, or an item missing any of the six
                            // keys, throws JSONException and is reported as a ParseError through
                            // CompanyRegistration.setVolleyError. Items added before the failure
                            // stay in the list, but no adapter is set.
                            JSONArray dataArray = obj.getJSONArray("data");

                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemObject = dataArray.getJSONObject(i);

                                CreateQuotationAddItemsFragment.ItemSpinnerDataModel itemSpinnerDataModel = new CreateQuotationAddItemsFragment.ItemSpinnerDataModel
                                        (itemObject.getString("ItID"),
                                                itemObject.getString("ItemCode"),
                                                itemObject.getString("ItemDesc"),
                                                itemObject.getString("rate"),
                                                itemObject.getString("remarks"),
                                                itemObject.getString("SQDID")
                                        );
                                itemsListDataset.add(itemSpinnerDataModel);
                                Log.e(TAG, itemsListDataset.get(i).toString());

                            }

                            mAdapter = new EditQuotationRvAdapter(itemsListDataset, getApplicationContext());
                            editQuotationRv.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            CompanyRegistration.setVolleyError(new ParseError(e), QuotationEdit.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Picks a user message by the error's class; the first matching branch wins, and
                // any other error falls back to its own message text.
                String message = "";
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";

                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";

                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";

                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";

                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";

                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";

                } else {
                    message=error.getMessage();
                }
                Toasty.error(QuotationEdit.this,message,Toast.LENGTH_SHORT,true).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The fetch sends the key quotationId, while the update request sends quotationID.
                params.put("quotationId", quotationId);
                return params;
            }
        };

        // The queue created here is kept in a field and reused by updateQuotation.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void updateQuotation() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPDATE_QUOTATION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);


                            // The reply must be JSON with a boolean "error" and a "message". On
                            // false the activity closes; on true it stays open. A reply that is
                            // not such JSON only prints a stack trace and shows nothing to the
                            // user.
                            if (!obj.getBoolean("error")) {
                                Toasty.success(QuotationEdit.this, obj.getString("message"), Toast.LENGTH_SHORT, true).show();
                                finish();
                            } else {
                                Toasty.error(QuotationEdit.this, obj.getString("message"), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CompanyRegistration.setVolleyError(error, QuotationEdit.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The item array goes as a single JSON string field; totalAmount is sent in
                // String.valueOf form, so 19.5 becomes "19.5".
                params.put("jsonData",rvDataArray.toString());
                params.put("totalAmount", String.valueOf(totalAmount));
                params.put("quotationID", quotationId);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    private void getDataRv() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        JSONObject jsonObject = null;
        // start from empty collections so repeated clicks don't duplicate rows or totals
        rvDataArray = new JSONArray();
        priceList.clear();

        // iterate though all rows and get the values from rows.
        for (int i = 0; i < count; i++) {
            // Values come from the RecyclerView's child view at index i, that is, from what the
            // user typed, not from itemsListDataset.
            View rowView = editQuotationRv.getChildAt(i);
            EditText remarksEditText = rowView.findViewById(R.id.addItemRemarksEditText);
            EditText priceEditText = rowView.findViewById(R.id.addItemPrice);
            TextView editSqdid = rowView.findViewById(R.id.editSqdid);

            String remark = remarksEditText.getText().toString();
            String price = priceEditText.getText().toString();
            String sqdId = editSqdid.getText().toString();
                try {
                    // An empty or non-numeric price stops the whole update here, before any
                    // request is sent; the partly built array and price list are replaced on the
                    // next click.
                    priceList.add(Double.valueOf(price));
                } catch (NumberFormatException e) {
                    Toasty.error(QuotationEdit.this, "Please enter a valid price", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // The sum is recomputed over every price so far on each row, so after the loop
                // totalAmount is the sum of all rows; for example, prices "12.5" and "7" give
                // 19.5.
                double sum=0;
                for(int j = 0; j< priceList.size(); j++){
                    sum+= priceList.get(j);
                }
                totalAmount=sum;

                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("sqdid",sqdId);
                    // Price is sent as the text the user typed, not the parsed double; only
                    // totalAmount uses the parsed values.
                    jsonObject.put("price",price);
                    jsonObject.put("remarks",remark);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rvDataArray.put(jsonObject);

        }
            Log.e("jsonarray", String.valueOf(rvDataArray));
            Log.e("totalAmount", String.valueOf(totalAmount));
            Log.e("quoId",quotationId);
            // With zero items the loop does not run, so an empty array is sent and totalAmount
            // keeps its previous value, which is 0 on first use.
            updateQuotation();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This id matches the up arrow enabled in onCreate; after finishing, the event is still
        // passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
