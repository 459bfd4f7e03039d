/*
 * End-to-end tests of sales quotations. They cover creating a quotation, listing it in the
 * quotations tab, editing its lines, and downloading and opening its PDF. They also cover refusals
 * for an empty price, lines that failed to load and an unknown id. Tests drive the screens through
 * the helpers of AppTestSupport and ListsTest. They then check stored lines with
 * server("get_edit_items.php", ...) and the PDF text with report(id). createQuotation builds the
 * two-line quotation several tests start from; emptyPriceRefusedThenSaved runs one price check on
 * both the create and edit screens. The last two tests bind QuotationListRvAdapter directly to
 * check a row's buttons.
 */
package com.zalvevan.jhea;

import static com.zalvevan.jhea.AppTestSupport.login;
import static com.zalvevan.jhea.AppTestSupport.report;
import static com.zalvevan.jhea.AppTestSupport.server;
import static com.zalvevan.jhea.AppTestSupport.startNext;
import static com.zalvevan.jhea.AppTestSupport.type;
import static com.zalvevan.jhea.AppTestSupport.waitFor;
import static com.zalvevan.jhea.AppTestSupport.waitForToast;
import static com.zalvevan.jhea.ListsTest.rowShowing;
import static com.zalvevan.jhea.ListsTest.select;
import static com.zalvevan.jhea.ListsTest.showTab;
import static com.zalvevan.jhea.ListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvevan.jhea.CreateQuotation.CreateQuotationActivity;
import com.zalvevan.jhea.EditQuotation.QuotationEdit;
import com.zalvevan.jhea.QuotationsList.QuotationListDataModel;
import com.zalvevan.jhea.QuotationsList.QuotationListRvAdapter;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuotationsTest {

    /**
     * Makes a quotation from the main screen: the lamp is added and deleted again, the table gets a remark,
     * the cushion cover's price becomes 4.00. Gives the new quotation's number.
     */
    private static String createQuotation(BottomNavigationActivity main, String newBuyer) throws Exception {
        main.findViewById(R.id.newQuotationFab).performClick();
        ActivityController<CreateQuotationActivity> controller = startNext(CreateQuotationActivity.class);
        CreateQuotationActivity screen = controller.get();
        // null means an existing buyer picked from the spinner; otherwise the new-buyer option is
        // chosen and the name typed.
        if (newBuyer == null) {
            select(screen.findViewById(R.id.buyerSpinner), "Casa Nova GmbH");
        } else {
            screen.findViewById(R.id.newBuyerRadio).performClick();
            type(screen.getWindow().getDecorView(), R.id.newBuyerNameEditText, newBuyer);
        }
        select(screen.findViewById(R.id.quotationExhibitionSpinner), "IHGF Delhi Fair");
        for (String item : new String[]{"WD-101 Mango wood side table", "BR-204 Brass table lamp", "TX-310 Cotton cushion cover"}) {
            // Each item is selected and then added, so the lines appear in this order on the
            // screen.
            select(screen.findViewById(R.id.itemSpinner), item);
            screen.findViewById(R.id.addItemButton).performClick();
        }
        RecyclerView lines = screen.findViewById(R.id.quotationItemsRv);
        // Deleting the lamp's line leaves two. The wait makes sure the list has redrawn before
        // rows are looked up again.
        rowShowing(lines, R.id.addItemCode, "BR-204").findViewById(R.id.addItemDeleteButton).performClick();
        waitFor(() -> lines.getChildCount() == 2);
        type(rowShowing(lines, R.id.addItemCode, "WD-101"), R.id.addItemRemarksEditText, "Natural finish");
        // The cushion cover's price field is overwritten, so its expected stored rate is 4.00
        // whatever price the item list offers.
        type(rowShowing(lines, R.id.addItemCode, "TX-310"), R.id.addItemPrice, "4.00");
        screen.findViewById(R.id.saveQuotationButton).performClick();
        // The toast carries the number; for example, "Quotation SQ-57 saved" with every non-digit
        // stripped gives "57".
        String saved = waitForToast("Quotation SQ-\\d+ saved");
        assertTrue(screen.isFinishing());
        // The finished create screen is destroyed before the test goes on with the main screen.
        controller.pause().stop().destroy();
        return saved.replaceAll("\\D", "");
    }

    private static void assertLine(JSONObject line, String code, String rate, String remarks) throws Exception {
        // Values are compared as text, so a rate of "48.5" would not match "48.50".
        assertEquals(code, line.getString("ItemCode"));
        assertEquals(rate, line.getString("rate"));
        assertEquals(remarks, line.getString("remarks"));
    }

    @Test
    public void aQuotationForAnExistingBuyerIsStoredWithItsLinesAndTotal() throws Exception {
        String id = createQuotation(login().get(), null);
        JSONArray lines = server("get_edit_items.php", "quotationId=" + id).getJSONArray("data");
        // The deleted lamp is not stored, and the lines come back in the order they were added.
        assertEquals(2, lines.length());
        assertLine(lines.getJSONObject(0), "WD-101", "48.50", "Natural finish");
        assertLine(lines.getJSONObject(1), "TX-310", "4.00", "");
        String pdf = report(id);
        assertTrue(pdf.contains("Buyer: Casa Nova GmbH"));
        // 48.50 for the table plus 4.00 for the cushion cover gives 52.50, printed as 52.5.
        assertTrue(pdf.contains("Total: USD 52.5"));
    }

    /** On a screen of twelve lines: an emptied price of the last line is refused, 5.00 is saved; gives the saved toast. */
    private static String emptyPriceRefusedThenSaved(Activity screen, int list, int button, String saved) throws Exception {
        RecyclerView lines = screen.findViewById(list);
        // All twelve rows must be attached before child 11, the last line, can be edited.
        waitFor(() -> lines.getChildCount() == 12);
        type(lines.getChildAt(11), R.id.addItemPrice, "");
        screen.findViewById(button).performClick();
        // The refusal keeps the screen open, so the price can be corrected and saved again.
        waitForToast("Please enter a valid price");
        assertFalse(screen.isFinishing());
        type(lines.getChildAt(11), R.id.addItemPrice, "5.00");
        screen.findViewById(button).performClick();
        // Returns the whole toast, so a caller can pull the quotation number from it.
        return waitForToast(saved);
    }

    @Test
    public void aQuotationLongerThanTheScreenKeepsEveryLineAndAnEmptyPriceIsAskedFor() throws Exception {
        login().get().findViewById(R.id.newQuotationFab).performClick();
        ActivityController<CreateQuotationActivity> controller = startNext(CreateQuotationActivity.class);
        CreateQuotationActivity screen = controller.get();
        select(screen.findViewById(R.id.buyerSpinner), "Casa Nova GmbH");
        select(screen.findViewById(R.id.quotationExhibitionSpinner), "IHGF Delhi Fair");
        // Twelve lines of the same item; each keeps the item's own price except the last, which
        // the helper changes.
        for (int i = 0; i < 12; i++) {
            select(screen.findViewById(R.id.itemSpinner), "TX-310 Cotton cushion cover");
            screen.findViewById(R.id.addItemButton).performClick();
        }
        String id = emptyPriceRefusedThenSaved(screen, R.id.quotationItemsRv, R.id.saveQuotationButton, "Quotation SQ-\\d+ saved")
                .replaceAll("\\D", "");
        controller.pause().stop().destroy();
        JSONArray stored = server("get_edit_items.php", "quotationId=" + id).getJSONArray("data");
        assertEquals(12, stored.length());
        // The last line keeps the corrected price and an empty remark.
        assertLine(stored.getJSONObject(11), "TX-310", "5.00", "");
        // Eleven lines at 4.20 plus the last at 5.00 give 46.20 + 5.00 = 51.20, printed as 51.2.
        assertTrue(report(id).contains("Total: USD 51.2"));
    }

    @Test
    public void aQuotationForANewBuyerCreatesTheBuyer() throws Exception {
        String id = createQuotation(login().get(), "Nordic Living AB");
        assertTrue(report(id).contains("Buyer: Nordic Living AB"));
        // Matches the JSON text of get_buyers.php, which org.json prints with no spaces around the
        // colon.
        assertTrue(server("get_buyers.php", "empId=1").toString().contains("\"BuyerName\":\"Nordic Living AB\""));
    }

    @Test
    public void theQuotationsTabListsNewQuotationsAndAnEditChangesPricesRemarksAndTotal() throws Exception {
        ActivityController<BottomNavigationActivity> controller = login();
        RecyclerView list = showTab(controller.get(), R.id.navigation_quotations);
        // The main screen is paused while the create screen runs and resumed afterwards, as the
        // system would do. The tab's list must then include the new quotation.
        controller.pause();
        String id = createQuotation(controller.get(), null);
        controller.resume();
        View row = rowShowing(list, R.id.quotationListCode, "SQ-" + id);
        assertEquals("Casa Nova GmbH", text(row, R.id.quotationListName));
        // The list row shows today's date in the ISO form that LocalDate prints.
        assertEquals(LocalDate.now().toString(), text(row, R.id.quotationListDate));

        row.findViewById(R.id.editQuotationButton).performClick();
        QuotationEdit edit = startNext(QuotationEdit.class).get();
        assertEquals("IHGF Delhi Fair", ((android.widget.TextView) edit.findViewById(R.id.editListExhibitionNameTv)).getText().toString());
        RecyclerView lines = edit.findViewById(R.id.editQuotationRv);
        // Only the table's price and the cushion cover's remark change; every other field must
        // come back as it was.
        type(rowShowing(lines, R.id.addItemCode, "WD-101"), R.id.addItemPrice, "45.00");
        type(rowShowing(lines, R.id.addItemCode, "TX-310"), R.id.addItemRemarksEditText, "Indigo blue");
        edit.findViewById(R.id.updateQuotationButton).performClick();
        waitForToast("Quotation SQ-" + id + " updated");
        assertTrue(edit.isFinishing());

        JSONArray stored = server("get_edit_items.php", "quotationId=" + id).getJSONArray("data");
        assertLine(stored.getJSONObject(0), "WD-101", "45.00", "Natural finish");
        assertLine(stored.getJSONObject(1), "TX-310", "4.00", "Indigo blue");
        // 45.00 + 4.00 gives 49.0.
        assertTrue(report(id).contains("Total: USD 49.0"));
    }

    /** opens the edit screen as the quotations list does */
    private static QuotationEdit edit(String id) {
        // Building the intent directly lets a test open the edit screen for a quotation saved
        // straight to the server, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotationEdit.class).putExtra("quotationId", id)
                .putExtra("buyerName", "Casa Nova GmbH").putExtra("exhibitionName", "IHGF Delhi Fair");
        return Robolectric.buildActivity(QuotationEdit.class, intent).setup().get();
    }

    @Test
    public void anEditLongerThanTheScreenKeepsEveryLineAndAnEmptyPriceIsAskedFor() throws Exception {
        JSONArray given = new JSONArray();
        for (int i = 0; i < 12; i++) {
            given.put(new JSONObject().put("itemCode", "TX-310").put("itemId", "103").put("price", "4.20").put("remarks", ""));
        }
        // Saves twelve lines at 4.20 straight to the server, total 12 × 4.20 = 50.4. The form is
        // encoded by hand, with + for spaces, and jsonData goes through URLEncoder, because post
        // sends the body unchanged. The digits of the reply's message give the quotation number.
        String id = server("save_quotation.php", "mode=0&buyer_name=Casa+Nova+GmbH&buyer_id=12&ExhDtl_ID=1&employeeID=1"
                + "&totalAmount=50.4&jsonData=" + URLEncoder.encode(given.toString(), "UTF-8")).getString("message").replaceAll("\\D", "");
        emptyPriceRefusedThenSaved(edit(id), R.id.editQuotationRv, R.id.updateQuotationButton, "Quotation SQ-" + id + " updated");
        // The last stored line carries the corrected price.
        assertLine(server("get_edit_items.php", "quotationId=" + id).getJSONArray("data").getJSONObject(11), "TX-310", "5.00", "");
    }

    @Test
    public void anUpdateOfAQuotationWhoseLinesDidNotLoadSendsNothing() throws Exception {
        // Quotation 9999 is expected to have no lines on the server, so loading them ends in the
        // parsing-error toast.
        QuotationEdit edit = edit("9999");
        waitForToast("Parsing error! Please try again after some time!!");
        edit.findViewById(R.id.updateQuotationButton).performClick();
        // With no lines loaded, pressing update leaves the screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aDownloadWritesThePdfAndOpenStartsTheViewer() throws Exception {
        ActivityController<BottomNavigationActivity> controller = login();
        String id = createQuotation(controller.get(), null);
        RecyclerView list = showTab(controller.get(), R.id.navigation_quotations);
        View row = rowShowing(list, R.id.quotationListCode, "SQ-" + id);
        row.findViewById(R.id.downloadQuotationButton).performClick();
        // Waiting for the toast ensures the file is written before it is read.
        waitForToast("Report Downloaded");

        // The file name joins SalesQuot and the quotation number, inside the Quotations folder of
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Quotations/SalesQuot" + id + ".pdf");
        // Decoding as ISO-8859-1 keeps every binary byte, so the header and title can be searched
        // as text.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Sales Quotation SQ-" + id));
        View open = row.findViewById(R.id.openQuotationButton);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        // No wait is used because the open click starts the viewer right away.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The PDF is shared through a content URI of the app's file provider rather than as a file
        // path.
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("com.zalvevan.jhea.provider", viewer.getData().getAuthority());
    }

    @Test
    public void aDownloadThatTheServerRefusesShowsTheErrorMessage() throws Exception {
        // A quotation number unknown to the server, so the download is refused.
        List<QuotationListDataModel> unknown = List.of(new QuotationListDataModel("9999", "Nobody", "2026-12-01", "SQ-", "None"));
        RecyclerView.Adapter adapter = new QuotationListRvAdapter(new ArrayList<>(unknown), RuntimeEnvironment.getApplication());
        // A bare FrameLayout is enough as the parent for inflating the row, with view type 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding by hand, without a RecyclerView, still gives the row its click handlers.
        adapter.bindViewHolder(holder, 0);
        View download = holder.itemView.findViewById(R.id.downloadQuotationButton);
        download.performClick();
        waitForToast("The server could not be found. Please try again after some time!!");
        // After the failure the row offers download again, shows no open button, and leaves no
        // file behind.
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.openQuotationButton).getVisibility());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Quotations/SalesQuot9999.pdf").exists());
    }

    @Test
    public void aReusedRowHidesTheOpenButtonOfTheQuotationBeforeIt() throws Exception {
        File downloaded = new File(Environment.getExternalStorageDirectory(), "Quotations/SalesQuot7001.pdf");
        // An empty file for 7001 is enough for its row to count as downloaded. createNewFile
        // returning true shows the file did not exist before.
        downloaded.getParentFile().mkdirs();
        assertTrue(downloaded.createNewFile());
        List<QuotationListDataModel> rows = List.of(new QuotationListDataModel("7001", "Casa Nova GmbH", "2026-12-01", "SQ-", "IHGF Delhi Fair"),
                new QuotationListDataModel("7002", "Maple Home Inc", "2026-12-02", "SQ-", "IHGF Delhi Fair"));
        RecyclerView.Adapter adapter = new QuotationListRvAdapter(new ArrayList<>(rows), RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder and view are kept across both binds, as when a RecyclerView reuses a
        // row.
        View open = holder.itemView.findViewById(R.id.openQuotationButton);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, open.getVisibility());
        adapter.bindViewHolder(holder, 1);
        // Binding the row to 7002, which has no file, must hide the button that was made visible
        // for 7001.
        assertEquals(View.GONE, open.getVisibility());
    }
}
