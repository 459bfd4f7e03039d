/*
 * Binds each quotation item in a list to one editable quotation_item_list_row row, filling code,
 * name, price, item id, the SQDID value and remarks from the model's getters. Price and remarks go
 * into EditText fields, so the user can change them in place. The hosting screen reads those
 * edited values back from the row views, not from this list. The adapter keeps the list passed to
 * its constructor, so it shows whatever the caller put into it.
 */
package com.zalvevan.jhea.EditQuotation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevan.jhea.CreateQuotation.CreateQuotationAddItemsFragment;
import com.zalvevan.jhea.R;

import java.util.ArrayList;

public class EditQuotationRvAdapter extends RecyclerView.Adapter<EditQuotationRvAdapter.MyViewHolder> {
    ArrayList<CreateQuotationAddItemsFragment.ItemSpinnerDataModel> dataSet = new ArrayList<>();
    ArrayList<String> newDataSetRemarks = new ArrayList<>();

    Context context;

    /**
     * Stores the caller's list reference itself, replacing the empty default list created at the
     * field.
     */
    public EditQuotationRvAdapter(ArrayList<CreateQuotationAddItemsFragment.ItemSpinnerDataModel> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    @NonNull
    @Override
    public EditQuotationRvAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quotation_item_list_row, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The item id and SQDID are written into row views as well, so the SQDID can be read back
        // from the row together with the edited price and remarks.
        holder.addItemCode.setText(dataSet.get(position).getItemCode());
        holder.addItemName.setText(dataSet.get(position).getItemName());
        holder.addItemPrice.setText(dataSet.get(position).getItemPrice());
        holder.addItemId.setText(dataSet.get(position).getItemId());
        holder.editSqdid.setText(dataSet.get(position).getSqDid());
        holder.addItemRemarksEditText.setText(dataSet.get(position).getItemRemarks());
        // Every bound row gets the same ic_empty_white background on the delete view, whatever the
        // item.
        holder.addItemDeleteButton.setBackgroundResource(R.drawable.ic_empty_white);

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public ArrayList<String> getQuantities() {
        return newDataSetRemarks;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView addItemCode;
        TextView addItemName;
        TextView addItemDeleteButton;
        EditText addItemRemarksEditText;
        EditText addItemPrice;
        TextView addItemId;
        TextView editSqdid;

        public MyViewHolder(View itemView) {
            super(itemView);

            addItemCode = itemView.findViewById(R.id.addItemCode);
            addItemName = itemView.findViewById(R.id.addItemName);
            addItemDeleteButton = itemView.findViewById(R.id.addItemDeleteButton);
            addItemRemarksEditText = itemView.findViewById(R.id.addItemRemarksEditText);
            addItemPrice = itemView.findViewById(R.id.addItemPrice);
            addItemId = itemView.findViewById(R.id.addItemId);
            editSqdid = itemView.findViewById(R.id.editSqdid);
        }
    }
}
