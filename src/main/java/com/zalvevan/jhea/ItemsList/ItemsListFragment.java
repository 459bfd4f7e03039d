/*
 * Shows a list of items for the exhibition the user picks. onCreateView builds the views and calls
 * getExhibitionName, which fetches the logged-in employee's exhibitions and fills the spinner
 * behind a placeholder entry. Picking a real exhibition calls getItemsList, which posts its id,
 * rebuilds the shared dataSet from the reply and swaps the prompt layout for the list. Both
 * requests go through one requestQueue, and only getExhibitionName creates it, so that call must
 * come before any item fetch. currentExhibitionId records the latest pick so that late replies for
 * earlier picks can be thrown away.
 */
package com.zalvevan.jhea.ItemsList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.zalvevan.jhea.CreateQuotation.CreateQuotationAddItemsFragment;
import com.zalvevan.jhea.R;
import com.zalvevan.jhea.Registration.CompanyRegistration;
import com.zalvevan.jhea.SplashScreen;
import com.stone.vega.library.VegaLayoutManager;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemsListFragment extends Fragment implements View.OnTouchListener{

    private RecyclerView mRecyclerView;
    /**
     * Row list shared by reference with every adapter built here. It is cleared and refilled on
     * each accepted item reply.
     */
    ArrayList<ItemsListDataModel> dataSet = new ArrayList<>();
    private ItemsListRvAdapter mAdapter;
    private Spinner selectExhibitionSpinner;
    private LinearLayout selectExhiLayout;
    /**
     * Id of the spinner's current choice. 0 means the placeholder is selected.
     */
    private int currentExhibitionId = 0;
    /**
     * Created lazily in getExhibitionName and reused by getItemsList.
     */
    private RequestQueue requestQueue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_items_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.rvItemsList);
        selectExhibitionSpinner = rootView.findViewById(R.id.selectExhibitionSpinner);
        selectExhiLayout = rootView.findViewById(R.id.selectExhiLayout);
        mRecyclerView.setLayoutManager(new VegaLayoutManager());

        // Starts the exhibition fetch, which also creates requestQueue. The reply arrives
        // asynchronously, so the spinner stays empty until it lands.
        getExhibitionName();

        // Both touch listeners only close the floating menu and never consume the event.
        mRecyclerView.setOnTouchListener(this);
        rootView.setOnTouchListener(this);


        selectExhibitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Spinner entries are the ExhibitionKVMapper objects built in getExhibitionName,
                // whose key holds an Integer id. Both casts depend on that.
                CreateQuotationAddItemsFragment.ExhibitionKVMapper e = (CreateQuotationAddItemsFragment.ExhibitionKVMapper) adapterView.getItemAtPosition(position);
                // Stored before the check, so choosing the placeholder also resets it to 0. Any
                // item reply still pending is then discarded.
                currentExhibitionId=  (Integer) e.key;
                // Skips the placeholder at position 0 (key 0). Android also reports the initial
                // selection once an adapter is set, so this keeps that first callback from
                // fetching anything.
                if(currentExhibitionId > 0){
                    getItemsList((Integer) e.key);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;

    }
    private void preparedataSet(){
        for(int i=0;i<7;i++){
            dataSet.add(new ItemsListDataModel("Jordan","CBM","83 x 23 x 16","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Demo","CBM","83 x 23 x 162","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Vmware Inc.","CBM","83 x 23 x 163","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Jordan","CBM","83 x 23 x 16","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Demo","CBM","83 x 23 x 162","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Vmware Inc.","CBM","83 x 23 x 163","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Jordan","CBM","83 x 23 x 16","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Demo","CBM","83 x 23 x 162","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Vmware Inc.","CBM","83 x 23 x 163","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Jordan","CBM","83 x 23 x 16","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Demo","CBM","83 x 23 x 162","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Vmware Inc.","CBM","83 x 23 x 163","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Jordan","CBM","83 x 23 x 16","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Demo","CBM","83 x 23 x 162","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Vmware Inc.","CBM","83 x 23 x 163","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Jordan","CBM","83 x 23 x 16","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Demo","CBM","83 x 23 x 162","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Vmware Inc.","CBM","83 x 23 x 163","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Jordan","CBM","83 x 23 x 16","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Demo","CBM","83 x 23 x 162","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Vmware Inc.","CBM","83 x 23 x 163","36.12","USD"));

            dataSet.add(new ItemsListDataModel("Jordan","CBM","83 x 23 x 16","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Demo","CBM","83 x 23 x 162","36.12","USD"));
            dataSet.add(new ItemsListDataModel("Vmware Inc.","CBM","83 x 23 x 163","36.12","USD"));
        }
        mAdapter = new ItemsListRvAdapter(dataSet,getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Exhibition id to name, rebuilt on each successful exhibition reply.
     */
    private HashMap<Integer,String> exhibitionMap;
    /**
     * Backing list for the spinner: the placeholder at index 0, followed by the map entries.
     */
    private ArrayList<CreateQuotationAddItemsFragment.ExhibitionKVMapper> exhibitionMapList = new ArrayList<>();
    /**
     * Both URLs are built once, when the fragment object is created, from SplashScreen.webSiteApi.
     * That value therefore has to be set before this fragment is instantiated.
     */
    String GET_ITEMS_MASTER = "http://"+ SplashScreen.webSiteApi+"/jhea/get_items_master.php";
    String GET_EXHIBITIONS_LIST_URL = "http://"+SplashScreen.webSiteApi+"/jhea/get_exhibition_detail.php";

    private void getExhibitionName(){

        // A GET request that appends BottomNavigationActivity.loggedIn_id as the empId query
        // parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                GET_EXHIBITIONS_LIST_URL+"?empId="+BottomNavigationActivity.loggedIn_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONArray jsonArray;
                        JSONObject o;
                        try {
                            // Expects a JSON object whose "data" array holds elements with a
                            // numeric-text ExhDtl_ID and an ExhName.
                            jsonArray = new JSONObject(response).getJSONArray("data");
                            exhibitionMap = new HashMap<>();
                            for(int i=0;i<jsonArray.length();i++){
                                o = jsonArray.getJSONObject(i);
                                // Keyed by id, so if the reply repeats an id, the last name for
                                // that id is kept.
                                exhibitionMap.put(Integer.parseInt(o.getString("ExhDtl_ID")),o.getString("ExhName"));
                            }
                            // Cleared first, so a repeated call does not stack a second
                            // placeholder and duplicate entries.
                            exhibitionMapList.clear();
                            exhibitionMapList.add(0,new CreateQuotationAddItemsFragment.ExhibitionKVMapper(0,"Select Exhibition"));
                            // Entries follow HashMap iteration order, not the order the server
                            // sent them in.
                            for (Map.Entry<Integer, String> entry : exhibitionMap.entrySet()) {
                                int key = entry.getKey();
                                String value = entry.getValue();
                                exhibitionMapList.add(new CreateQuotationAddItemsFragment.ExhibitionKVMapper(key,value));
                            }
                            // A new adapter is set on each reply. Setting it selects position 0,
                            // the placeholder, so no item fetch starts until the user picks.
                            selectExhibitionSpinner.setAdapter(new ArrayAdapter<CreateQuotationAddItemsFragment.ExhibitionKVMapper>(getContext(),
                                    android.R.layout.simple_spinner_dropdown_item, exhibitionMapList));

                        } catch (JSONException e) {
                            // On malformed JSON only a stack trace is printed, and the spinner
                            // keeps whatever adapter it had before.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        String message = null;
                        // Maps the Volley error to toast text. The instanceof checks run in order,
                        // so the first match wins, and any other error type falls back to its own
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
                        }else {
                            message = volleyError.getMessage();
                        }

                        Toasty.error(getContext(), message, Toast.LENGTH_SHORT, true).show();

                    }
                });

        // Made at most once per fragment instance. Later calls reuse the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the chosen id and replaces the list with the items in the reply. The id is captured by
     * the reply listener and by getParams.
     */
    private void getItemsList(int exhibition_id){

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                GET_ITEMS_MASTER,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Drops replies for a choice that is no longer current. For example, if
                        // the user picks 5 and then 7, and the reply for 5 arrives after
                        // currentExhibitionId became 7, it returns here and the list never shows
                        // exhibition 5's items.
                        if (exhibition_id != currentExhibitionId) {
                            return;
                        }
                        // Cleared before parsing, so rows from the previous exhibition never mix
                        // with the new ones.
                        dataSet.clear();

                        JSONArray jsonArray;
                        JSONObject o;
                        try {
                            jsonArray = new JSONObject(response).getJSONArray("data");
                            for(int i=0;i<jsonArray.length();i++){
                                o = jsonArray.getJSONObject(i);

                                // For example, ItemCode "A1", ItemDesc "Chair", Cl1 83, Cw1 23 and
                                // Ch1 16 give the name "A1 Chair" and dimensions "83 x 23 x 16".
                                // The price is the ExhPDoll text, CBM comes from CCBM, and the
                                // currency is always "USD".
                                ItemsListDataModel itemsListDataModel = new ItemsListDataModel(o.getString("ItemCode")+" "+o.getString("ItemDesc"),
                                        o.getString("CCBM"),o.getString("Cl1")+" x "+o.getString("Cw1")+" x "+o.getString("Ch1"),
                                        o.getString("ExhPDoll"),"USD");

                                dataSet.add(itemsListDataModel);
                            }
                            // The new adapter wraps the same dataSet instance that was just
                            // refilled.
                            mAdapter = new ItemsListRvAdapter(dataSet,getContext());
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            // The prompt layout is hidden and the list shown only after the whole
                            // reply parsed.
                            selectExhiLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures are wrapped in a ParseError so they go through the
                            // same reporting helper as network errors.
                            CompanyRegistration.setVolleyError(new ParseError(e), getContext());
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CompanyRegistration.setVolleyError(error, getContext());
                    }
                }
        ) {
            // Form body of the POST, with exhibition_id sent as decimal text.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("exhibition_id", String.valueOf(exhibition_id));
                return params;
            }
        };
        // Uses the queue created by getExhibitionName. The spinner only holds real exhibitions
        // after that call's reply, so the queue exists by the time this runs.
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch on the list or the root view closes the activity's floating menu if it is
        // open.
        if (BottomNavigationActivity.ffMenu.isOpened())
            BottomNavigationActivity.ffMenu.close(true);
        // Returning false leaves the event unconsumed, so scrolling and clicks still work.
        return false;
    }
}
