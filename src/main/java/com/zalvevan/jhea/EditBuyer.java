/*
 * Edits one buyer: the intent's extras fill seven text fields and the buyer id, and save posts the
 * edited values to update_buyer.php through CompanyRegistration.postForm, which closes this screen
 * when the server reports no error.
 */
package com.zalvevan.jhea;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevan.jhea.Registration.CompanyRegistration;

import java.util.HashMap;
import java.util.Map;

public class EditBuyer extends AppCompatActivity {
    /**
     * FIELDS and FIELD_IDS are parallel arrays: index i ties an extra key and a POST parameter
     * name to one EditText, so both arrays must have the same length and order.
     */
    private static final String[] FIELDS = {"buyerName", "contactPersonName", "mobileNo", "email", "remark", "add1", "add2"};
    private static final int[] FIELD_IDS = {R.id.editBuyerName, R.id.editBuyerContactPerson, R.id.editBuyerMobile,
            R.id.editBuyerEmail, R.id.editBuyerRemark, R.id.editBuyerAdd1, R.id.editBuyerAdd2};
    private String UPDATE_BUYER_URL = "http://" + SplashScreen.webSiteApi + "/jhea/update_buyer.php";
    private EditText[] fieldEditTexts = new EditText[FIELDS.length];
    private String buyerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_buyer);
        Bundle bundle = getIntent().getExtras();
        // The buyer id is not shown in any field; it comes only from the extras and is sent back
        // unchanged.
        buyerId = bundle.getString("buyerId");
        for (int i = 0; i < FIELDS.length; i++) {
            fieldEditTexts[i] = findViewById(FIELD_IDS[i]);
            // The same key reads the extra here and names the POST parameter in updateBuyer, so
            // the screen that starts this activity must use these key names.
            fieldEditTexts[i].setText(bundle.getString(FIELDS[i]));
        }
        TextView saveBuyerButton = findViewById(R.id.saveBuyerButton);
        saveBuyerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBuyer();
            }
        });
    }

    private void updateBuyer() {
        Map<String, String> params = new HashMap<>();
        params.put("buyerId", buyerId);
        for (int i = 0; i < FIELDS.length; i++) {
            params.put(FIELDS[i], fieldEditTexts[i].getText().toString());
        }
        // On success postForm finishes this activity, and the buyers tab then reloads in its
        // onResume.
        CompanyRegistration.postForm(this, UPDATE_BUYER_URL, params);
    }
}
