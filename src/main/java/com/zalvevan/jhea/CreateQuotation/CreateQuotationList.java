/*
 * Shows the chosen quotation items and, on save, posts them to the server as a new quotation.
 * Pressing save runs getDataRv, which reads each row's code, item id, price and remark from the
 * on-screen row views. It sums the prices into totalAmount and builds a JSON array, and
 * saveQuotation then sends that array with the buyer, exhibition and employee details as form
 * fields. The item list and adapter are static and shared by every instance, and the list is
 * cleared in onDestroy. A JSON reply whose error flag is false closes the host activity; any other
 * reply shows its message.
 */
package com.zalvevan.jhea.CreateQuotation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalvevan.jhea.BottomNavigationActivity;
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

public class CreateQuotationList extends Fragment {

    /**
     * Recreated in every onCreateView, so it always points at the adapter of the latest view.
     */
    public static AddItemListRecyclerAdapter mAdapter;
    /**
     * Shared by all instances and handed to the adapter by reference. It is emptied in onDestroy
     * so the next quotation starts with no items.
     */
    public static ArrayList<CreateQuotationAddItemsFragment.ItemSpinnerDataModel> itemsListDataset = new ArrayList<>();
    private static final String TAG = "CreateQuotationList";
    private ArrayList<String> itemCodes = new ArrayList<>();
    private ArrayList<Double> itemPriceList = new ArrayList<>();
    private ArrayList<String> itemRemarks = new ArrayList<>();
    /**
     * Rebuilt on each save press and holds one object per row with itemCode, itemId, price and
     * remarks.
     */
    private JSONArray rvDataArray = new JSONArray();
    /**
     * Sum of the row prices parsed in the last getDataRv run, sent to the server as totalAmount.
     */
    private double totalAmount = 0.0;
    private View rootView;
    private RecyclerView quotationItemsRv;
    private TextView saveQuotationButton;
    private RequestQueue requestQueue;
    /**
     * Built when the fragment is constructed, from the host value held in SplashScreen.webSiteApi.
     */
    String SAVE_QUOTATION_URL = "http://" + SplashScreen.webSiteApi + "/jhea/save_quotation.php";

    public static CreateQuotationList newInstance() {
        return new CreateQuotationList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_final_list_quotation, container, false);
        quotationItemsRv = rootView.findViewById(R.id.quotationItemsRv);
        saveQuotationButton = rootView.findViewById(R.id.saveQuotationButton);

        quotationItemsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AddItemListRecyclerAdapter(itemsListDataset, getContext());
        quotationItemsRv.setAdapter(mAdapter);
        // The view cache is sized from the list as it is at this moment, so rows added later do
        // not grow it.
        quotationItemsRv.setItemViewCacheSize(itemsListDataset.size());

        saveQuotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goes through getDataRv, which reads the rows first and calls
                // saveQuotation only if every price parses.
                getDataRv();
            }
        });
        return rootView;
    }

    private void saveQuotation() {

        // Not cancelable, so the user cannot act while the request runs. Both the success listener
        // and the error listener dismiss it.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Creating Quotation...");
        pd.setCancelable(false);
        pd.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, SAVE_QUOTATION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server replies with JSON holding a boolean error and a message. Success
                    // finishes the host activity, and failure only shows the message. A reply that
                    // is not such JSON is reported through CompanyRegistration.setVolleyError as a
                    // ParseError.
                    if (!jsonObject.getBoolean("error")) {
                        Toasty.success(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT, true).show();
                        getActivity().finish();
                    } else {
                        Toasty.error(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CompanyRegistration.setVolleyError(new ParseError(e), getContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message;
                // The order of checks matters: in Volley, NoConnectionError extends NetworkError,
                // so the first branch catches it. AuthFailureError shows the same connection
                // message.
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
                Toasty.error(getContext(), message, Toast.LENGTH_SHORT, true).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Mode 1 sends only the name typed for a new buyer, and mode 0 sends the selected
                // buyer's name and id. Any other mode sends neither, while the fields below go out
                // in every mode.
                if (CreateQuotationAddItemsFragment.mode == 1) {
                    params.put("buyer_name", CreateQuotationAddItemsFragment.newBuyerNameEditText.getText().toString());
                } else if (CreateQuotationAddItemsFragment.mode == 0) {
                    params.put("buyer_name", CreateQuotationAddItemsFragment.CURR_BUYER_NAME);
                    params.put("buyer_id", String.valueOf(CreateQuotationAddItemsFragment.CURR_BUYER_ID));
                }
                params.put("ExhDtl_ID", String.valueOf(CreateQuotationAddItemsFragment.CURR_EXHIBITION_ID));
                params.put("employeeID", BottomNavigationActivity.loggedIn_id);
                params.put("totalAmount", String.valueOf(totalAmount));
                params.put("jsonData", rvDataArray.toString());
                params.put("mode", String.valueOf(CreateQuotationAddItemsFragment.mode));
                Log.e("params", params.toString());
                return params;
            }
        };
        // The queue is made once, on the first save, and reused for later presses.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static list so items do not carry over to the next time this screen opens.
        itemsListDataset.clear();
    }

    private void getDataRv() {
        // The count comes from the adapter, but the values are read from the RecyclerView's child
        // views by index, so prices and remarks typed into the rows are picked up instead of the
        // values first bound.
        int count = mAdapter.getItemCount();
        JSONObject jsonObject = null;
        //rvDataArray    holds array
        // jsonObject     new json object to add new data

        // start from scratch so a repeated save does not duplicate items
        rvDataArray = new JSONArray();
        itemRemarks.clear();
        itemPriceList.clear();
        itemCodes.clear();

        for (int i = 0; i < count; i++) {
            View rowView = quotationItemsRv.getChildAt(i);
            EditText remarksEditText = rowView.findViewById(R.id.addItemRemarksEditText);
            EditText priceEditText = rowView.findViewById(R.id.addItemPrice);
            TextView codeTextView = rowView.findViewById(R.id.addItemCode);
            TextView itemIdTextView = rowView.findViewById(R.id.addItemId);


            String remark = remarksEditText.getText().toString();
            String price = priceEditText.getText().toString();
            String code = codeTextView.getText().toString();
            String itemId = itemIdTextView.getText().toString();

            itemRemarks.add(remark);
            try {
                // A price that does not parse, including an empty field, shows a toast and stops
                // before any request is sent. The partly filled lists are cleared on the next
                // press.
                itemPriceList.add(Double.valueOf(price));
            } catch (NumberFormatException e) {
                Toasty.error(getContext(), "Please enter a valid price", Toast.LENGTH_SHORT, true).show();
                return;
            }
            itemCodes.add(code);


            // The sum is recomputed over all prices so far on each pass, so after the last row
            // totalAmount holds the full total. For prices 10 and 2.5 it is 10.0 after the first
            // row and 12.5 after the second.
            double sum = 0;
            for (int j = 0; j < itemPriceList.size(); j++) {
                sum = sum + itemPriceList.get(j);
            }
            totalAmount = sum;

            try {
                jsonObject = new JSONObject();
                jsonObject.put("itemCode", code);
                jsonObject.put("itemId", itemId);
                // The price is stored as the text the user typed, not as the parsed double.
                jsonObject.put("price", price);
                jsonObject.put("remarks", remark);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            rvDataArray.put(jsonObject);
        }
        Log.e("jsonarray", String.valueOf(rvDataArray));
        // With no rows the loop is skipped and an empty array is sent.
        saveQuotation();
    }


}
