/*
 * Shows the quotation builder, with the item picker fragment and the quotation list fragment side
 * by side.
 */
package com.zalvevan.jhea.CreateQuotation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalvevan.jhea.R;

public class CreateQuotationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_quotation);
        // Adding the fragments only on a fresh start avoids a second copy of each after
        // recreation, when the fragment manager restores them itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.addItemsContainer, new CreateQuotationAddItemsFragment())
                    .add(R.id.quotationListContainer, CreateQuotationList.newInstance())
                    .commit();
        }
    }
}
