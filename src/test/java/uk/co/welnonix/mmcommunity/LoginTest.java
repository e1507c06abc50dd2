package uk.co.welnonix.mmcommunity;

import org.junit.Test;

import java.util.List;

import uk.co.welnonix.mmcommunity.databaseandpreferences.SharedPref;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void logInStoresProfileContactsAndTokenThenOpensDashboard() throws Exception {
        int ana = registeredElsewhere("ana@example.com", "ana-code", "Ana", "Leeds");
        int ben = registeredElsewhere("ben@example.com", "ben-code", "Ben", "York");
        linkedElsewhere(ana, "ana@example.com", "ana-code", ben);

        DashBoardActivity dashboard = logIn("ana@example.com", "ana-code");

        assertEquals("Ana", dashboard.getProfileData().getName());
        assertEquals(String.valueOf(ana), dashboard.getQRData().getId());
        List<RegisterRequest> contacts = dashboard.getContactData();
        assertEquals(1, contacts.size());
        assertEquals("Ben", contacts.get(0).getName());
        SharedPref prefs = new SharedPref();
        assertNotNull(prefs.getAuthCode(app));
        assertTrue(prefs.getIsAlreadyLogin(app));
    }

    @Test
    public void logInRefusesEmptyFieldsNoNetworkAndWrongCode() throws Exception {
        registeredElsewhere("ana@example.com", "ana-code", "Ana", "Leeds");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.usernameEditText, "ana@example.com");

        login.findViewById(R.id.login_button).performClick();
        assertEquals("All Fileds are mandatory", closeMessage());

        type(login, R.id.tokenEditText, "wrong-code");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Something went wrong.Please try again", closeMessage());

        noNetwork();
        type(login, R.id.tokenEditText, "ana-code");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("No internet connection available", closeMessage());

        assertNull(message());
        assertFalse(login.isFinishing());
        assertFalse(new SharedPref().getIsAlreadyLogin(app));
    }
}
