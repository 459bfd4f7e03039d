/*
 * Shows the company name, address and contact part of the registration form and returns its
 * current text on request. The layout is inflated and its nine text boxes are bound in
 * onCreateView. getCompanyDetails therefore works only after that callback; before it the EditText
 * fields are null. Each call reads all boxes again and builds a new map, so maps returned earlier
 * keep their old values.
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

public class RegisterCompanyFragment extends Fragment {

    View rootView;

    //COMPANY DETAILS
    private EditText companyName;
    private EditText compAddress1;
    private EditText compAddress2;
    private EditText compCountry;
    private EditText compState;
    private EditText compCity;
    private EditText compWebsite;
    private EditText compEmail;
    private EditText compPhone;

    /**
     * Hold the values read by the last getCompanyDetails call. They start empty and only that
     * method updates them.
     */
    private String companyNameString = "";
    private String compAddress1String = "";
    private String compAddress2String = "";
    private String compCountryString = "";
    private String compStateString = "";
    private String compCityString = "";
    private String compWebsiteString = "";
    private String compEmailString = "";
    private String compPhoneString = "";

    public RegisterCompanyFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_register_company,container,false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        // Must run after rootView is assigned, since every lookup goes through it.
        companyName = rootView.findViewById(R.id.companyName);
        compAddress1 = rootView.findViewById(R.id.compAddress1);
        compAddress2 = rootView.findViewById(R.id.compAddress2);
        compCountry = rootView.findViewById(R.id.compCountry);
        compState = rootView.findViewById(R.id.compState);
        compCity = rootView.findViewById(R.id.compCity);
        compWebsite = rootView.findViewById(R.id.compWebsite);
        compEmail = rootView.findViewById(R.id.compEmail);
        compPhone = rootView.findViewById(R.id.compPhone);
    }

    /**
     * Keys are the field names with a String suffix, for example compAddress1String. Empty boxes
     * give empty strings, so the map always has all nine keys.
     */
    public HashMap<String,String> getCompanyDetails(){

        companyNameString = companyName.getText().toString();
        compAddress1String = compAddress1.getText().toString();
        compAddress2String = compAddress2.getText().toString();
        compCountryString = compCountry.getText().toString();
        compStateString = compState.getText().toString();
        compCityString = compCity.getText().toString();
        compWebsiteString = compWebsite.getText().toString();
        compEmailString = compEmail.getText().toString();
        compPhoneString = compPhone.getText().toString();

        HashMap<String,String> map = new HashMap<>();

        map.put("companyNameString",companyNameString);
        map.put("compAddress1String",compAddress1String);
        map.put("compAddress2String",compAddress2String);
        map.put("compCountryString",compCountryString);
        map.put("compStateString",compStateString);
        map.put("compCityString",compCityString);
        map.put("compWebsiteString",compWebsiteString);
        map.put("compEmailString",compEmailString);
        map.put("compPhoneString",compPhoneString);

        return map;

    }


}
