/*
 * Shows a three-box contact form (name, phone, email) and returns its current text as a map. The
 * boxes are bound in onActivityCreated through getView(). getContactDetails therefore works only
 * after that callback; before it the fields are null.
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

public class RegisterContactFragment extends Fragment {

    View rootView;

    //CONTACT DETAILS IN FRAGMENT
    private EditText contactName;
    private EditText contactPhone;
    private EditText contactEmail;

    private String contactNameString = "";
    private String contactPhoneString = "";
    private String contactEmailString = "";

    /**
     * Null until the first getContactDetails call. Each call replaces it with a new map, so maps
     * returned earlier keep their old values.
     */
    HashMap<String,String> map = null;

    public RegisterContactFragment() {
    }

    public static RegisterContactFragment newInstance(){
        return new RegisterContactFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_contact,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated view.
        bindViews();
    }

    private void bindViews() {
        contactName = getView().findViewById(R.id.contactName);
        contactPhone = getView().findViewById(R.id.contactPhone);
        contactEmail = getView().findViewById(R.id.contactEmail);
    }

    /**
     * Returns exactly three entries keyed contactNameString, contactPhoneString and
     * contactEmailString; empty boxes give empty strings.
     */
    public HashMap<String,String> getContactDetails(){
        contactNameString = contactName.getText().toString();
        contactPhoneString = contactPhone.getText().toString();
        contactEmailString = contactEmail.getText().toString();

        map=new HashMap<>();

        map.put("contactNameString",contactNameString);
        map.put("contactPhoneString",contactPhoneString);
        map.put("contactEmailString",contactEmailString);

        return map;
    }






}
