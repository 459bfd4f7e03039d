/*
 * Stand-in for com.hbb20.CountryCodePicker: the served library is built on AndroidX,
 * whose resources cannot be merged with the support library's, so it cannot be hosted here.
 * A spinner of a short list of countries; getSelectedCountryCode() gives the phone code.
 */
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class CountryCodePicker extends Spinner {

    private static final String[][] COUNTRIES = {
            {"India", "91"}, {"United States", "1"}, {"United Kingdom", "44"},
            {"United Arab Emirates", "971"}, {"Germany", "49"}, {"China", "86"}};

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            names[i] = COUNTRIES[i][0] + " (+" + COUNTRIES[i][1] + ")";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public String getSelectedCountryCode() {
        return COUNTRIES[getSelectedItemPosition()][1];
    }
}
