/*
 * Tests the lists on the main screen: the item list filtered by a chosen exhibition, the
 * exhibitions tab, and the buyers tab, including editing a buyer and finding the change back in
 * the list. The static helpers read a row's text, find a row by the text it shows, switch tabs,
 * and choose spinner entries by label; QuotationsTest reuses them. Each test starts from login(),
 * so the lists load for the logged-in employee.
 */
package com.zalvevan.jhea;

import static com.zalvevan.jhea.AppTestSupport.login;
import static com.zalvevan.jhea.AppTestSupport.startNext;
import static com.zalvevan.jhea.AppTestSupport.type;
import static com.zalvevan.jhea.AppTestSupport.waitFor;
import static com.zalvevan.jhea.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Throws ClassCastException if the view under id is not a TextView, and NullPointerException
     * if the row has no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** the row of the list whose view under id shows the text */
    static View rowShowing(RecyclerView list, int id, String shown) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> {
            // Only rows currently attached to the RecyclerView are scanned, not every adapter
            // item, so the wanted row must be laid out. The scan repeats until the data arrives or
            // waitFor times out.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), id).equals(shown)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    static RecyclerView showTab(BottomNavigationActivity main, int tab) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        // The list view may not exist yet right after the selection, so the test waits for it. The
        // exhibitions, buyers and quotations tabs all use the listRv id.
        waitFor(() -> main.findViewById(R.id.listRv) != null);
        return main.findViewById(R.id.listRv);
    }

    static void select(Spinner spinner, String shown) throws InterruptedException {
        // Before an adapter is set, getCount is 0 and the loop below would find nothing, so the
        // test waits for the spinner's data first.
        waitFor(() -> spinner.getAdapter() != null);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(shown)) {
                // Passing false skips the selection animation. Matching uses each item's toString,
                // so the label must equal it exactly.
                spinner.setSelection(i, false);
                return;
            }
        }
        throw new AssertionError(shown + " is not offered");
    }

    @Test
    public void choosingAnExhibitionListsItsItemsWithTheirFigures() throws Exception {
        BottomNavigationActivity main = login().get();
        Spinner exhibitions = main.findViewById(R.id.selectExhibitionSpinner);
        select(exhibitions, "IHGF Delhi Fair");
        // Position 0 is a prompt rather than an exhibition, so one exhibition gives a count of 2.
        assertEquals("Select Exhibition", exhibitions.getItemAtPosition(0).toString());
        assertEquals(2, exhibitions.getCount());
        RecyclerView items = main.findViewById(R.id.rvItemsList);
        View row = rowShowing(items, R.id.itemListName, "BR-204 Brass table lamp");
        assertEquals(View.VISIBLE, items.getVisibility());
        // rowShowing has already waited for the list to fill, so the count is read after the data
        // arrived.
        assertEquals(3, items.getAdapter().getItemCount());
        assertEquals("0.03", text(row, R.id.itemListCbm));
        assertEquals("30 x 30 x 35", text(row, R.id.itemListDimensions));
        assertEquals("22.75", text(row, R.id.itemListPrice));
        assertEquals("USD", text(row, R.id.itemListCurrency));
    }

    @Test
    public void exhibitionsTabListsTheEmployeesExhibitions() throws Exception {
        BottomNavigationActivity main = login().get();
        RecyclerView list = showTab(main, R.id.navigation_exhibitions);
        View row = rowShowing(list, R.id.exhibitionListName, "IHGF Delhi Fair");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Handicrafts and home decor", text(row, R.id.exhibitionListDescription));
        assertEquals("2027-02-16", text(row, R.id.exhibitionListStartDate));
        assertEquals("2027-02-20", text(row, R.id.exhibitionListEndDate));
    }

    @Test
    public void anEditedBuyerShowsChangedInTheBuyersTab() throws Exception {
        ActivityController<BottomNavigationActivity> controller = login();
        RecyclerView list = showTab(controller.get(), R.id.navigation_buyers);
        rowShowing(list, R.id.buyerListCode, "BYR000012");
        View row = rowShowing(list, R.id.buyerListCode, "BYR000027");
        assertEquals("Maple Home Inc", text(row, R.id.buyerListName));

        row.findViewById(R.id.editBuyerButton).performClick();
        EditBuyer editBuyer = startNext(EditBuyer.class).get();
        assertEquals("Emma Clark", ((EditText) editBuyer.findViewById(R.id.editBuyerContactPerson)).getText().toString());
        assertEquals("Toronto", ((EditText) editBuyer.findViewById(R.id.editBuyerAdd2)).getText().toString());
        type(editBuyer.getWindow().getDecorView(), R.id.editBuyerRemark, "Wants samples by March");
        editBuyer.findViewById(R.id.saveBuyerButton).performClick();
        waitForToast("Buyer Maple Home Inc updated");
        // A successful save closes the edit screen.
        assertTrue(editBuyer.isFinishing());

        // Pausing and resuming the main screen mimics the user returning from the edit screen. The
        // same list view is then expected to show the saved remark.
        controller.pause().resume();
        // The row is found by the new remark and then checked by code. A row found by code alone
        // could still be showing the old remark.
        row = rowShowing(list, R.id.buyerListRemark, "Wants samples by March");
        assertEquals("BYR000027", text(row, R.id.buyerListCode));
        assertEquals("emma@maplehome.example", text(row, R.id.buyerListEmail));
    }
}
