/*
 * Fills the buyers tab: ListTabFragment fetches get_buyers.php for the employee, and createAdapter
 * turns each row of the "data" array into a BuyerListDataModel for BuyersListRvAdapter.
 */
package com.zalvevan.jhea.BuyersList;

import android.support.v7.widget.RecyclerView;

import com.zalvevan.jhea.ListTabFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyersListFragment extends ListTabFragment {

    @Override
    protected String getListUrl() {
        return "get_buyers.php";
    }

    @Override
    protected RecyclerView.Adapter createAdapter(JSONArray data) throws JSONException {
        ArrayList<BuyerListDataModel> dataSet = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            // getString throws JSONException when a key is missing, and ListTabFragment reports
            // that as a parsing error.
            dataSet.add(new BuyerListDataModel(o.getString("BuyerID"), o.getString("BuyerName"),
                    o.getString("ContactPerson"), o.getString("MobileNo"), o.getString("Email"),
                    o.getString("Remark"), o.getString("Add1"), o.getString("Add2")));
        }
        return new BuyersListRvAdapter(dataSet, getContext());
    }
}
