/*
 * Base for the bottom tabs: onCreateView sets up a vertical RecyclerView, and onResume requests
 * the rows from the subclass's page with the employee id. The reply's "data" array goes to the
 * subclass's createAdapter, and the adapter it returns replaces the list's adapter. Network and
 * parse failures both end in CompanyRegistration.setVolleyError.
 */
package com.zalvevan.jhea;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalvevan.jhea.Registration.CompanyRegistration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bottom tab that lists the logged-in employee's rows from the server, loaded anew each time it shows.
 */
public abstract class ListTabFragment extends Fragment {

    /**
     * Set in onCreateView, which runs before onResume, so it is ready when the reply comes back.
     */
    private RecyclerView listRv;
    private RequestQueue requestQueue;

    /** the server page that answers with the rows, given empId */
    protected abstract String getListUrl();

    /** the adapter that shows the rows of the server's "data" array */
    protected abstract RecyclerView.Adapter createAdapter(JSONArray data) throws JSONException;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listRv = rootView.findViewById(R.id.listRv);
        listRv.setLayoutManager(new LinearLayoutManager(getContext()));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://" + SplashScreen.webSiteApi + "/jhea/" + getListUrl() + "?empId=" + BottomNavigationActivity.loggedIn_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Each reply builds a fresh adapter, so the list shows only the latest
                            // rows.
                            listRv.setAdapter(createAdapter(new JSONObject(response).getJSONArray("data")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CompanyRegistration.setVolleyError(new ParseError(e), getContext());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CompanyRegistration.setVolleyError(error, getContext());
                    }
                });
        // The queue is made on the first resume and reused for later resumes of the same fragment
        // instance.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }
}
