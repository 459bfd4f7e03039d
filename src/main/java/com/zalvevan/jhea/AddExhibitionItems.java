/*
 * An activity that only sets activity_add_exhibition_items as its content view, with no listeners
 * or data handling.
 */
package com.zalvevan.jhea;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AddExhibitionItems extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exhibition_items);
    }
}
