/*
 * Shows the bank and tax-number part of the registration form and hands its current values to
 * whoever hosts it. The layout is inflated and its nine text boxes are looked up in onCreateView.
 * getBankDetails therefore works only after the view exists; before that the EditText fields are
 * null. Each call reads every box again and returns a new map, leaving maps returned earlier
 * unchanged.
 */
package com.zalvevan.jhea.Registration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvevan.jhea.R;

import java.util.HashMap;

public class RegisterBankFragment extends Fragment {

    View rootView;

    //BANK DETAILS
    private EditText bankName;
    private EditText bankAccNo;
    private EditText bankAccName;
    private EditText bankIfsCode;
    private EditText bankPanNo;
    private EditText bankGstNo;
    private EditText bankRbiNo;
    private EditText bankIecNo;
    private EditText bankTinNo;

    /**
     * Hold the values read by the last getBankDetails call. They start empty and only that method
     * refreshes them, so nothing else keeps them in step with the boxes.
     */
    private String bankNameString = "";
    private String bankAccNoString = "";
    private String bankAccNameString = "";
    private String bankIfsCodeString = "";
    private String bankPanNoString = "";
    private String bankGstNoString = "";
    private String bankRbiNoString = "";
    private String bankIecNoString = "";
    private String bankTinNoString = "";

    public RegisterBankFragment() {
    }

    /**
     * Plain factory with no arguments, so the fragment carries no arguments bundle.
     */
    public static RegisterBankFragment newInstance(){
        return new RegisterBankFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_register_bank,container,false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        bankName = rootView.findViewById(R.id.bankName);
        bankAccNo = rootView.findViewById(R.id.bankAccNo);
        bankAccName = rootView.findViewById(R.id.bankAccName);
        bankIfsCode = rootView.findViewById(R.id.bankIfsCode);
        bankPanNo = rootView.findViewById(R.id.bankPanNo);
        bankGstNo = rootView.findViewById(R.id.bankGstNo);
        bankRbiNo = rootView.findViewById(R.id.bankRbiNo);
        bankIecNo = rootView.findViewById(R.id.bankIecNo);
        bankTinNo = rootView.findViewById(R.id.bankTinNo);

    }

    /**
     * Keys are the field names with a String suffix, for example bankIfsCodeString. An empty box
     * yields an empty string rather than a missing key, so the map always holds all nine entries.
     */
    public HashMap<String,String> getBankDetails(){
        bankNameString = bankName.getText().toString();
        bankAccNoString = bankAccNo.getText().toString();
        bankAccNameString = bankAccName.getText().toString();
        bankIfsCodeString = bankIfsCode.getText().toString();
        bankPanNoString = bankPanNo.getText().toString();
        bankGstNoString = bankGstNo.getText().toString();
        bankRbiNoString = bankRbiNo.getText().toString();
        bankIecNoString = bankIecNo.getText().toString();
        bankTinNoString = bankTinNo.getText().toString();

        HashMap<String, String> map = new HashMap<>();

        map.put("bankNameString",bankNameString);
        map.put("bankAccNoString",bankAccNoString);
        map.put("bankAccNameString",bankAccNameString);
        map.put("bankIfsCodeString",bankIfsCodeString);
        map.put("bankPanNoString",bankPanNoString);
        map.put("bankGstNoString",bankGstNoString);
        map.put("bankRbiNoString",bankRbiNoString);
        map.put("bankIecNoString",bankIecNoString);
        map.put("bankTinNoString",bankTinNoString);

        return map;
    }



}
