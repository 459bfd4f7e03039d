/*
 * An activity that only sets the fragment_view_current_list layout as its content, with no further
 * setup.
 */
package com.zalvevan.jhea;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ViewCurrentListFragment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view_current_list);
    }
}
