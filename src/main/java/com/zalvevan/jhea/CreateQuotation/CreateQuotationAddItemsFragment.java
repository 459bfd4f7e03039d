/*
 * Builds the picking half of the quotation screen: a buyer chosen from a spinner or typed as a new
 * name, an exhibition spinner, and an item spinner filled for the chosen exhibition. Buyers and
 * exhibitions are fetched by GET with the employee id once the view is created. Picking an
 * exhibition with a positive id posts to the items master and refills the item spinner. The add
 * button appends the selected item to CreateQuotationList's static dataset and notifies its static
 * adapter. The choices are kept in public static fields that outlive this fragment.
 */
package com.zalvevan.jhea.CreateQuotation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalvevan.jhea.BottomNavigationActivity;
import com.zalvevan.jhea.R;
import com.zalvevan.jhea.Registration.CompanyRegistration;
import com.zalvevan.jhea.SplashScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateQuotationAddItemsFragment extends Fragment {

    /**
     * 0 means an existing buyer picked from the spinner, 1 means a new buyer typed into
     * newBuyerNameEditText.
     */
    public static int mode = 0;
    public static EditText newBuyerNameEditText;
    /**
     * Set from the buyer spinner's selection; onCreateView does not reset these two, so they keep
     * their values until a buyer is selected again.
     */
    public static String CURR_BUYER_NAME = "";
    public static int CURR_BUYER_ID = 0;
    /**
     * 0 stands for the "Select Exhibition" entry, which fillSpinner puts first in the exhibition
     * spinner.
     */
    public static int CURR_EXHIBITION_ID = 0;
    /**
     * Built when the fragment is constructed, so SplashScreen.webSiteApi must already be set by
     * then.
     */
    String GET_BUYERS_URL = "http://" + SplashScreen.webSiteApi + "/jhea/get_buyers.php";
    String GET_EXHIBITIONS_LIST_URL = "http://" + SplashScreen.webSiteApi + "/jhea/get_exhibition_detail.php";
    String GET_ITEMS_MASTER = "http://" + SplashScreen.webSiteApi + "/jhea/get_items_master.php";
    private Spinner buyerSpinner, exhibitionSpinner, itemSpinner;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_quotation_add_items, container, false);
        newBuyerNameEditText = rootView.findViewById(R.id.newBuyerNameEditText);
        buyerSpinner = rootView.findViewById(R.id.buyerSpinner);
        exhibitionSpinner = rootView.findViewById(R.id.quotationExhibitionSpinner);
        itemSpinner = rootView.findViewById(R.id.itemSpinner);
        // Reset here because the static fields keep values from any earlier instance of this
        // screen.
        mode = 0;
        CURR_EXHIBITION_ID = 0;

        RadioGroup buyerModeGroup = rootView.findViewById(R.id.buyerModeGroup);
        buyerModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than newBuyerRadio counts as existing buyer mode, and only
                // one of the spinner and the text box stays visible.
                mode = checkedId == R.id.newBuyerRadio ? 1 : 0;
                buyerSpinner.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
                newBuyerNameEditText.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            }
        });
        buyerSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // fillSpinner fills this spinner with ExhibitionKVMapper entries whose keys are
                // Integers from parseInt, so both casts hold.
                ExhibitionKVMapper b = (ExhibitionKVMapper) adapterView.getItemAtPosition(position);
                CURR_BUYER_ID = (Integer) b.key;
                CURR_BUYER_NAME = b.value;
            }
        });
        exhibitionSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ExhibitionKVMapper e = (ExhibitionKVMapper) adapterView.getItemAtPosition(position);
                CURR_EXHIBITION_ID = (Integer) e.key;
                // The placeholder entry with key 0 loads nothing, so the item spinner keeps the
                // previous exhibition's items.
                if (CURR_EXHIBITION_ID > 0) {
                    getItems(CURR_EXHIBITION_ID);
                }
            }
        });
        rootView.findViewById(R.id.addItemButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null when no items have been loaded yet or the list was empty, and then the tap
                // does nothing.
                ItemSpinnerDataModel item = (ItemSpinnerDataModel) itemSpinner.getSelectedItem();
                if (item != null) {
                    // The same item can be added more than once; each tap appends another entry.
                    CreateQuotationList.itemsListDataset.add(item);
                    CreateQuotationList.mAdapter.notifyDataSetChanged();
                }
            }
        });

        // A new queue is made each time the view is created, and the later getItems calls reuse
        // it.
        requestQueue = Volley.newRequestQueue(getContext());
        // Buyers get no placeholder, so the first buyer from the server is the default;
        // exhibitions get a key 0 placeholder so that no items load until the user picks one.
        fillSpinner(GET_BUYERS_URL, "BuyerID", "BuyerName", null, buyerSpinner);
        fillSpinner(GET_EXHIBITIONS_LIST_URL, "ExhDtl_ID", "ExhName", "Select Exhibition", exhibitionSpinner);
        return rootView;
    }

    /**
     * Fetches rows for the employee and shows them in the spinner as key/value pairs, with
     * firstEntry, when not null, placed first under key 0.
     */
    private void fillSpinner(String url, final String keyName, final String valueName, final String firstEntry, final Spinner spinner) {
        // The employee id is appended to the query string as it stands, with no URL encoding.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url + "?empId=" + BottomNavigationActivity.loggedIn_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            ArrayList<ExhibitionKVMapper> list = new ArrayList<>();
                            if (firstEntry != null) {
                                list.add(new ExhibitionKVMapper(0, firstEntry));
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                // The key field must hold a decimal integer string; for example
                                // ExhDtl_ID "12" with ExhName "Expo" gives key 12 shown as "Expo".
                                list.add(new ExhibitionKVMapper(Integer.parseInt(o.getString(keyName)), o.getString(valueName)));
                            }
                            // ArrayAdapter shows each entry's toString, which is the value, so the
                            // spinner lists names and keeps the ids in the entries.
                            spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, list));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CompanyRegistration.setVolleyError(new ParseError(e), getContext());
                        }
                    }
                }, new ErrorListener());
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the exhibition id as a form field and replaces the item spinner's contents with the
     * items it returns.
     */
    private void getItems(final int exhibitionId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GET_ITEMS_MASTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            ArrayList<ItemSpinnerDataModel> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                // ExhPDoll becomes the item's price; remarks and sqDid start empty
                                // for items picked here.
                                items.add(new ItemSpinnerDataModel(o.getString("ItID"), o.getString("ItemCode"),
                                        o.getString("ItemDesc"), o.getString("ExhPDoll"), "", ""));
                            }
                            // Replacing the adapter drops the previous exhibition's items from the
                            // spinner, while items already added to the quotation list stay there.
                            itemSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, items));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CompanyRegistration.setVolleyError(new ParseError(e), getContext());
                        }
                    }
                }, new ErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("exhibition_id", String.valueOf(exhibitionId));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shared by every request in this fragment, so all network failures show a toast through
     * CompanyRegistration.setVolleyError.
     */
    private class ErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            CompanyRegistration.setVolleyError(error, getContext());
        }
    }

    /**
     * Leaves onNothingSelected empty so that the listeners above need only override
     * onItemSelected.
     */
    private abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Used for both buyers and exhibitions; key is declared as Object, but every entry made in
     * this file holds an Integer.
     */
    public static class ExhibitionKVMapper {
        public Object key;
        public String value;

        public ExhibitionKVMapper(Object key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * toString joins code and name with a space, so code "A12" with name "Vase" shows as "A12
     * Vase" in the item spinner.
     */
    public static class ItemSpinnerDataModel {
        private String itemId;
        private String itemCode;
        private String itemName;
        private String itemPrice;
        private String itemRemarks;
        private String sqDid;

        public ItemSpinnerDataModel(String itemId, String itemCode, String itemName, String itemPrice, String itemRemarks, String sqDid) {
            this.itemId = itemId;
            this.itemCode = itemCode;
            this.itemName = itemName;
            this.itemPrice = itemPrice;
            this.itemRemarks = itemRemarks;
            this.sqDid = sqDid;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public String getItemRemarks() {
            return itemRemarks;
        }

        public String getSqDid() {
            return sqDid;
        }

        @Override
        public String toString() {
            return itemCode + " " + itemName;
        }
    }
}
