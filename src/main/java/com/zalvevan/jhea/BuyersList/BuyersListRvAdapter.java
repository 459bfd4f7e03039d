/*
 * Shows one card per buyer in a RecyclerView, filling each card's text views from the buyer at
 * that position and showing the code as a padded BYR identifier. Each card's edit button copies
 * that buyer's fields into a Bundle and starts EditBuyer with them, so the edit screen opens
 * already filled from the list data.
 */
package com.zalvevan.jhea.BuyersList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvevan.jhea.EditBuyer;
import com.zalvevan.jhea.R;

import java.util.ArrayList;

public class BuyersListRvAdapter extends RecyclerView.Adapter<BuyersListRvAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, because the constructor assigns the reference;
     * the item count and every bind read from it.
     */
    ArrayList<BuyerListDataModel> dataSet = new ArrayList<>();
    /**
     * Used only to start EditBuyer from a card's edit button.
     */
    Context context;

    public BuyersListRvAdapter(ArrayList<BuyerListDataModel> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buyers_list_rv_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.buyerName.setText(dataSet.get(position).getBuyerName());
        holder.buyerListContactPerson.setText(dataSet.get(position).getBuyerContactPerson());
        // The shown code joins the prefix from getPrefixCode with the raw code, giving a
        // fixed-width label such as BYR000042 for code 42.
        holder.buyerCode.setText(getPrefixCode(position) + dataSet.get(position).getBuyerCode());
        holder.buyerListMobile.setText(dataSet.get(position).getBuyerMobile());
        holder.buyerListEmail.setText(dataSet.get(position).getBuyerEmail());
        holder.buyerListRemark.setText(dataSet.get(position).getBuyerRemark());
        holder.buyerListAdd1.setText(dataSet.get(position).getBuyerAdd1());
        holder.buyerListAdd2.setText(dataSet.get(position).getBuyerAdd2());
        // The listener keeps the position passed to this bind. The bundle's buyerId carries the
        // raw code without the BYR prefix, and the keys set here are the names EditBuyer receives.
        holder.editBuyerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("buyerId", dataSet.get(position).getBuyerCode());
                b.putString("buyerName", dataSet.get(position).getBuyerName());
                b.putString("contactPersonName", dataSet.get(position).getBuyerContactPerson());
                b.putString("mobileNo", dataSet.get(position).getBuyerMobile());
                b.putString("email", dataSet.get(position).getBuyerEmail());
                b.putString("remark", dataSet.get(position).getBuyerRemark());
                b.putString("add1", dataSet.get(position).getBuyerAdd1());
                b.putString("add2", dataSet.get(position).getBuyerAdd2());
                Intent i = new Intent(context, EditBuyer.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Counts the decimal digits of the code with log10 and pads with zeros up to six digits. For
     * code 42, log10 gives 1.62, which truncates to 1, plus one is 2 digits, so four zeros are
     * added and BYR0000 is returned. The code must parse as an int or parseInt throws. Codes of
     * six or more digits get no zeros because the loop does not run.
     */
    private String getPrefixCode(int position) {
        int number = Integer.parseInt(dataSet.get(position).getBuyerCode());
        int count = (int) Math.log10(number) + 1;
        String zeros = "";
        for (int i = 0; i < (6 - count); i++) {
            zeros = zeros.concat("0");
        }
        return "BYR" + zeros;
    }

    /**
     * Looks up each card's views once, when the holder is made, so each bind only sets text and
     * the click listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView buyerName;
        TextView buyerListContactPerson;
        TextView buyerCode;
        TextView buyerListMobile;
        TextView buyerListEmail;
        TextView buyerListRemark;
        TextView buyerListAdd1;
        TextView buyerListAdd2;
        TextView editBuyerButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            buyerName = itemView.findViewById(R.id.buyerListName);
            buyerListContactPerson = itemView.findViewById(R.id.buyerListContactPerson);
            buyerCode = itemView.findViewById(R.id.buyerListCode);
            buyerListMobile = itemView.findViewById(R.id.buyerListMobile);
            buyerListEmail = itemView.findViewById(R.id.buyerListEmail);
            buyerListRemark = itemView.findViewById(R.id.buyerListRemark);
            buyerListAdd1 = itemView.findViewById(R.id.buyerListAdd1);
            buyerListAdd2 = itemView.findViewById(R.id.buyerListAdd2);
            editBuyerButton = itemView.findViewById(R.id.editBuyerButton);
        }
    }
}
