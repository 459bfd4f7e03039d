/*
 * Lists the items picked for a quotation, each row showing code, name, an editable price and the
 * item id, with a delete button that takes the row out. The list is the caller's own reference, so
 * deleting here also changes it for the code that passed it in. CreateQuotationList reads the
 * rows' price and remarks fields back directly from the row views rather than through this
 * adapter.
 */
package com.zalvevan.jhea.CreateQuotation;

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

public class AddItemListRecyclerAdapter extends RecyclerView.Adapter<AddItemListRecyclerAdapter.MyViewHolder> {

    ArrayList<CreateQuotationAddItemsFragment.ItemSpinnerDataModel> dataSet = new ArrayList<>();
    Context context;
    ArrayList<String> newDataSetRemarks = new ArrayList<>();

    public AddItemListRecyclerAdapter(ArrayList<CreateQuotationAddItemsFragment.ItemSpinnerDataModel> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quotation_item_list_row, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Price goes into an EditText so the user can change it before saving. The remarks field
        // is never set here and keeps whatever the layout or the user puts in it.
        holder.addItemCode.setText(dataSet.get(position).getItemCode());
        holder.addItemName.setText(dataSet.get(position).getItemName());
        holder.addItemPrice.setText(dataSet.get(position).getItemPrice());
        holder.addItemId.setText(dataSet.get(position).getItemId());
        holder.addItemDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the row at the position kept from when this row was bound.
                // notifyDataSetChanged then rebinds every row, which gives each delete button its
                // current position.
                dataSet.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public ArrayList<String> getQuantities() {
        return newDataSetRemarks;
    }

    /**
     * Holds the row's views, including the remarks EditText, which bind never sets.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView addItemCode;
        TextView addItemName;
        TextView addItemDeleteButton;
        EditText addItemRemarksEditText;
        EditText addItemPrice;
        TextView addItemId;

        public MyViewHolder(View itemView) {
            super(itemView);
            addItemCode = itemView.findViewById(R.id.addItemCode);
            addItemName = itemView.findViewById(R.id.addItemName);
            addItemDeleteButton = itemView.findViewById(R.id.addItemDeleteButton);
            addItemRemarksEditText = itemView.findViewById(R.id.addItemRemarksEditText);
            addItemPrice = itemView.findViewById(R.id.addItemPrice);
            addItemId = itemView.findViewById(R.id.addItemId);
        }
    }
}
