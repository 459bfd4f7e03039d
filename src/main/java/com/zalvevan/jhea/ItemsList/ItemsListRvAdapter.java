/*
 * Binds ItemsListDataModel rows to items_list_rv_item views. onCreateViewHolder inflates a row and
 * MyViewHolder caches its five TextViews. onBindViewHolder copies the model at a position into
 * them, and getItemCount reports the list size. The list is the caller's own instance, so changes
 * the caller makes appear once it notifies the adapter.
 */
package com.zalvevan.jhea.ItemsList;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvevan.jhea.R;

import java.util.ArrayList;

public class ItemsListRvAdapter extends RecyclerView.Adapter<ItemsListRvAdapter.MyViewHolder> {

    ArrayList<ItemsListDataModel> dataSet = new ArrayList<>();
    Context context;
    /**
     * Keeps the caller's list reference rather than a copy, which replaces the empty list from the
     * field initializer.
     */
    public ItemsListRvAdapter(ArrayList<ItemsListDataModel> dataSets, Context context) {
        this.dataSet = dataSets;
        this.context = context;
    }
    /**
     * Looks up the five TextViews once per row view, so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemListName,itemListCbm,itemListDimensions,itemListPrice,itemListCurrency;
        public MyViewHolder(View itemView) {
            super(itemView);

            itemListName = itemView.findViewById(R.id.itemListName);
            itemListCbm = itemView.findViewById(R.id.itemListCbm);
            itemListDimensions = itemView.findViewById(R.id.itemListDimensions);
            itemListPrice = itemView.findViewById(R.id.itemListPrice);
            itemListCurrency = itemView.findViewById(R.id.itemListCurrency);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_* attributes on the row's root are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_list_rv_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // position is always below getItemCount. Each value is shown as the stored text, with
        // nothing formatted.
        holder.itemListName.setText(dataSet.get(position).getItemListName());
        holder.itemListCbm.setText(dataSet.get(position).getitemListCbm());
        holder.itemListDimensions.setText(dataSet.get(position).getItemListDimensions());
        holder.itemListPrice.setText(dataSet.get(position).getItemListPrice());
        holder.itemListCurrency.setText(dataSet.get(position).getItemListCurrency());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

}
