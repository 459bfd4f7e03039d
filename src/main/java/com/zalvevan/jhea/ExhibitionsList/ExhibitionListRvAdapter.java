/*
 * Shows a list of ExhibitionListDataModel entries in a RecyclerView, one exhibitions_list_rv_item
 * row per entry. onCreateViewHolder inflates a row, and MyViewHolder looks up its four text views
 * once. onBindViewHolder then copies the name, description, start date and end date of the entry
 * at that position into those views. The list given to the constructor is held by reference, so
 * its size drives getItemCount, and changes to it show once the adapter is notified.
 */
package com.zalvevan.jhea.ExhibitionsList;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvevan.jhea.R;

import java.util.ArrayList;

public class ExhibitionListRvAdapter extends RecyclerView.Adapter<ExhibitionListRvAdapter.MyViewHolder> {
    ArrayList<ExhibitionListDataModel> dataSet = new ArrayList<>();

    Context context;

    /**
     * Keeps the caller's list itself, replacing the empty list created at the field.
     */
    public ExhibitionListRvAdapter(ArrayList<ExhibitionListDataModel> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    @NonNull
    @Override
    public ExhibitionListRvAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exhibitions_list_rv_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Dates are shown as the stored strings with no formatting, and the exhibition id is not
        // displayed.
        holder.exhibitionListName.setText(dataSet.get(position).getExhibitionListName());
        holder.exhibitionListDescription.setText(dataSet.get(position).getExhibitionListDescription());
        holder.exhibitionListStartDate.setText(dataSet.get(position).getExhibitionListStartDate());
        holder.exhibitionListEndDate.setText(dataSet.get(position).getExhibitionListEndDate());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView exhibitionListName;
        TextView exhibitionListDescription;
        TextView exhibitionListStartDate;
        TextView exhibitionListEndDate;


        /**
         * View lookups happen once per holder here, so rebinding a recycled row costs only the
         * setText calls.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            exhibitionListName = itemView.findViewById(R.id.exhibitionListName);
            exhibitionListDescription = itemView.findViewById(R.id.exhibitionListDescription);
            exhibitionListStartDate = itemView.findViewById(R.id.exhibitionListStartDate);
            exhibitionListEndDate = itemView.findViewById(R.id.exhibitionListEndDate);

        }
    }
}
