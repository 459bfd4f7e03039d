/*
 * Tests company registration in two places. The first is the short CompRegister form reached from
 * the login screen, with its field checks, a duplicate email refusal and a network failure. The
 * second is the longer CompanyRegistration screen reached from the main screen. fillCompRegister
 * opens a fresh CompRegister and fills its three fields without submitting, so each test decides
 * when to click and what to expect. A success ends with a toast naming what the server stored and
 * the screen finishing; a refusal leaves the screen open.
 */
package com.zalvevan.jhea;

import static com.zalvevan.jhea.AppTestSupport.login;
import static com.zalvevan.jhea.AppTestSupport.startNext;
import static com.zalvevan.jhea.AppTestSupport.type;
import static com.zalvevan.jhea.AppTestSupport.waitFor;
import static com.zalvevan.jhea.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hbb20.CountryCodePicker;
import com.zalvevan.jhea.Registration.CompanyRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static CompRegister fillCompRegister(String name, String email, String phone) {
        CompRegister screen = Robolectric.buildActivity(CompRegister.class).setup().get();
        View root = screen.getWindow().getDecorView();
        type(root, R.id.input_register_comp_name, name);
        type(root, R.id.input_register_comp_email, email);
        type(root, R.id.input_register_comp_phone, phone);
        return screen;
    }

    @Test
    public void loginScreenLinkOpensCompRegisterAndTheChosenCountryCodeReachesTheServer() throws Exception {
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginActivity.findViewById(R.id.registerCompanyLink).performClick();
        CompRegister screen = startNext(CompRegister.class).get();
        View root = screen.getWindow().getDecorView();
        type(root, R.id.input_register_comp_name, "Lotus Exports");
        type(root, R.id.input_register_comp_email, "sales@lotus.example");
        type(root, R.id.input_register_comp_phone, "2071234567");
        CountryCodePicker picker = screen.findViewById(R.id.input_register_comp_phone_ccp);
        // Picks the picker's entry at index 2. The expected toast shows its code, 44, joined to
        // the typed number with no separator: 44 + 2071234567 gives 442071234567.
        picker.setSelection(2);
        screen.findViewById(R.id.registerCompButton).performClick();
        waitForToast("Company Lotus Exports registered with phone 442071234567");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void compRegisterChecksItsFieldsBeforeSending() {
        // Each case breaks only one field, in the order name, email, phone, and gives the message
        // expected for it.
        String[][] cases = {
                {"", "a@b.example", "98765", "Please enter a valid Company Name"},
                {"Acme", "not-an-email", "98765", "Please enter a valid email id"},
                {"Acme", "a@b.example", "", "Please enter a valid Mobile Number"}};
        for (String[] c : cases) {
            CompRegister screen = fillCompRegister(c[0], c[1], c[2]);
            screen.findViewById(R.id.registerCompButton).performClick();
            // Read right after the click without waiting, so these checks must happen on the click
            // itself, before any request goes out.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // The latest dialog stays null because none of the cases opened one.
            assertNull("nothing is sent", ShadowDialog.getLatestDialog());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void anEmailRegisteredTwiceIsRefused() throws Exception {
        fillCompRegister("Twice Ltd", "twice@example.com", "5551234").findViewById(R.id.registerCompButton).performClick();
        // With no country chosen, the phone gets the code 91, as the expected toast shows: 91 +
        // 5551234.
        waitForToast("Company Twice Ltd registered with phone 915551234");
        // A different name and phone with the same email must still be refused.
        CompRegister again = fillCompRegister("Twice Again", "twice@example.com", "5559999");
        again.findViewById(R.id.registerCompButton).performClick();
        waitForToast("The email twice@example.com is already registered");
        assertFalse(again.isFinishing());
    }

    @Test
    public void companyDetailsFromTheMainScreenSendAllThreePages() throws Exception {
        BottomNavigationActivity main = login().get();
        main.findViewById(R.id.companyDetailsFab).performClick();
        CompanyRegistration screen = startNext(CompanyRegistration.class).get();
        View root = screen.getWindow().getDecorView();
        // Fields from all three pages are typed on the one activity, so they are all in its view
        // tree at once, and a single submit sends them together.
        type(root, R.id.companyName, "Lotus Exports");
        type(root, R.id.contactName, "Neha Singh");
        type(root, R.id.bankName, "State Bank");
        screen.findViewById(R.id.submitRegistrationButton).performClick();
        waitForToast("Company details of Lotus Exports saved with contact Neha Singh and bank State Bank");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNetworkErrorShowsItsMessage() throws Exception {
        String server = SplashScreen.webSiteApi;
        // An address that cannot be reached makes the request fail. The previous value is kept so
        // it can be restored.
        SplashScreen.webSiteApi = "localhost:1";
        try {
            fillCompRegister("Acme", "acme@example.com", "98765").findViewById(R.id.registerCompButton).performClick();
        } finally {
            // Restored right after the click so later tests use the usual host. The failure toast
            // below still appears, which shows the address is read during the click.
            SplashScreen.webSiteApi = server;
        }
        waitForToast("Cannot connect to Internet...Please check your connection!");
        // The dialog shown while sending must close again after the failure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
