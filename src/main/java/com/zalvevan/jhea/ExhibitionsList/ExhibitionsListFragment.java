/*
 * Fills the exhibitions tab: ListTabFragment fetches get_exhibition_detail.php for the employee,
 * and each row becomes an ExhibitionListDataModel for ExhibitionListRvAdapter.
 */
package com.zalvevan.jhea.ExhibitionsList;

import android.support.v7.widget.RecyclerView;

import com.zalvevan.jhea.ListTabFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionsListFragment extends ListTabFragment {

    @Override
    protected String getListUrl() {
        return "get_exhibition_detail.php";
    }

    @Override
    protected RecyclerView.Adapter createAdapter(JSONArray data) throws JSONException {
        ArrayList<ExhibitionListDataModel> dataSet = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            // Start and end dates stay as the server's strings, and a missing key throws
            // JSONException, which is reported as a parsing error.
            dataSet.add(new ExhibitionListDataModel(o.getString("ExhDtl_ID"), o.getString("ExhName"),
                    o.getString("ExhDesc"), o.getString("StartDate"), o.getString("EndDate")));
        }
        return new ExhibitionListRvAdapter(dataSet, getContext());
    }
}
