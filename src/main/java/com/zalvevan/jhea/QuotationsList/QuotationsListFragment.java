/*
 * Fills the quotations tab: ListTabFragment fetches get_quotations.php for the employee, and each
 * row becomes a QuotationListDataModel for QuotationListRvAdapter.
 */
package com.zalvevan.jhea.QuotationsList;

import android.support.v7.widget.RecyclerView;

import com.zalvevan.jhea.ListTabFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotationsListFragment extends ListTabFragment {

    @Override
    protected String getListUrl() {
        return "get_quotations.php";
    }

    @Override
    protected RecyclerView.Adapter createAdapter(JSONArray data) throws JSONException {
        ArrayList<QuotationListDataModel> dataSet = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            // The SQID, BuyerName, SQDate, SQCode and ExhName keys must all be present, or
            // getString throws and the list is not replaced.
            dataSet.add(new QuotationListDataModel(o.getString("SQID"), o.getString("BuyerName"),
                    o.getString("SQDate"), o.getString("SQCode"), o.getString("ExhName")));
        }
        return new QuotationListRvAdapter(dataSet, getContext());
    }
}
