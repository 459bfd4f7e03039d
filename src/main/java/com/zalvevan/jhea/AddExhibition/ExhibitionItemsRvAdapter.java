/*
 * Shows a list of exhibition items in a RecyclerView and lets the user delete rows. The adapter
 * works on the list handed to its constructor: onCreateViewHolder inflates one row layout,
 * MyViewHolder looks up the row's child views once, and onBindViewHolder copies the item at a
 * position into them. A delete click removes that item from the shared list and refreshes the
 * whole view, so the list and the screen stay in step.
 */
package com.zalvevan.jhea.AddExhibition;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevan.jhea.R;

import java.util.ArrayList;

public class ExhibitionItemsRvAdapter extends RecyclerView.Adapter<ExhibitionItemsRvAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so deletions made
     * here also change the caller's list.
     */
    ArrayList<ExhibitionItemsDataModel> dataSet = new ArrayList<>();
    Context context;

    public ExhibitionItemsRvAdapter(ArrayList<ExhibitionItemsDataModel> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_recycler_row, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // getItemId is passed through String.valueOf so setText receives text; the other getters
        // are passed as they are.
        holder.addItemId.setText(String.valueOf(dataSet.get(position).getItemId()));
        holder.exhibitionListItemCode.setText(dataSet.get(position).getCode());
        holder.exhibitionListItemName.setText(dataSet.get(position).getName());
        holder.exhibitionListItemOldPrice.setText(dataSet.get(position).getOldPrice());
        holder.exhibitionListItemPrice.setText(dataSet.get(position).getOldPrice());

        // The click removes the index captured when this row was bound. notifyDataSetChanged then
        // rebinds every visible row, which gives each delete listener its new index. For example,
        // after deleting index 1 of 3, the row that was at 2 is rebound with position 1.
        holder.addItemDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSet.remove(position);
                ExhibitionItemsRvAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so a removal shortens the list by one row.
        return dataSet.size();
    }

    /**
     * Holds the child views of one inflated row, so binding does not repeat findViewById each time
     * a row is reused.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView addItemId, exhibitionListItemCode, exhibitionListItemName, exhibitionListItemOldPrice,
                addItemDeleteButton;
        /**
         * The price is an EditText and so can be edited, while the other row fields are read-only
         * TextViews.
         */
        EditText exhibitionListItemPrice;

        public MyViewHolder(View itemView) {
            super(itemView);

            addItemId = itemView.findViewById(R.id.exhibitionListItemId);
            addItemDeleteButton = itemView.findViewById(R.id.exhibitionListItemDeleteButton);
            exhibitionListItemName = itemView.findViewById(R.id.exhibitionListItemName);
            exhibitionListItemOldPrice = itemView.findViewById(R.id.exhibitionListItemOldPrice);
            exhibitionListItemPrice = itemView.findViewById(R.id.exhibitionListItemPrice);
            exhibitionListItemCode = itemView.findViewById(R.id.exhibitionListItemCode);
        }
    }
}
