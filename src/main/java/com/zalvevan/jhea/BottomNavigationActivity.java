/*
 * Hosts the main screen, with a floating action menu and a bottom navigation bar whose selected
 * tab decides which list fragment fills the tab container. In onCreate it copies the employee id
 * from SplashScreen into loggedIn_id, where the list fragments read it as the empId query value.
 * The menu's two buttons first close the menu, then open the quotation builder or the company
 * details form. Each tab tap builds a new fragment and replaces the shown one. The items tab is
 * shown only on a fresh start.
 */
package com.zalvevan.jhea;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zalvevan.jhea.BuyersList.BuyersListFragment;
import com.zalvevan.jhea.CreateQuotation.CreateQuotationActivity;
import com.zalvevan.jhea.ExhibitionsList.ExhibitionsListFragment;
import com.zalvevan.jhea.ItemsList.ItemsListFragment;
import com.zalvevan.jhea.QuotationsList.QuotationsListFragment;
import com.zalvevan.jhea.Registration.CompanyRegistration;

public class BottomNavigationActivity extends AppCompatActivity {

    /**
     * Static so the fragments can read it without a reference to this activity; it is refreshed at
     * each onCreate, so it holds whatever SplashScreen had at that moment.
     */
    public static String loggedIn_id = "";
    public static FloatingActionMenu ffMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
        loggedIn_id = SplashScreen.loggedIn_id;
        ffMenu = findViewById(R.id.ffMenu);
        FloatingActionButton newQuotationButton = findViewById(R.id.newQuotationFab);
        FloatingActionButton companyDetailsButton = findViewById(R.id.companyDetailsFab);
        newQuotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu before leaving, so it is not left open when the user returns.
                ffMenu.close(false);
                startActivity(new Intent(BottomNavigationActivity.this, CreateQuotationActivity.class));
            }
        });
        companyDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ffMenu.close(false);
                startActivity(new Intent(BottomNavigationActivity.this, CompanyRegistration.class));
            }
        });

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });
        // After recreation the fragment manager restores the tab that was shown, so replacing it
        // here would throw that tab away.
        if (savedInstanceState == null) {
            showTab(R.id.navigation_items);
        }
    }

    /**
     * Any id other than quotations, buyers or exhibitions falls through to the items list,
     * including R.id.navigation_items itself.
     */
    private void showTab(int itemId) {
        Fragment fragment;
        if (itemId == R.id.navigation_quotations) {
            fragment = new QuotationsListFragment();
        } else if (itemId == R.id.navigation_buyers) {
            fragment = new BuyersListFragment();
        } else if (itemId == R.id.navigation_exhibitions) {
            fragment = new ExhibitionsListFragment();
        } else {
            fragment = new ItemsListFragment();
        }
        // A new fragment per tap means the list reloads from the server even when the same tab is
        // tapped again.
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContainer, fragment).commit();
    }
}
