/*
 * Drives login end to end. A successful login should leave the dashboard holding the member's
 * profile, QR id and one contact, with an auth code and the logged-in flag saved. Empty fields, a
 * wrong code and a lost network should each give their own message and keep the login screen open
 * without setting that flag. HTTPUtils.httpPost should give null when a reply breaks off partway.
 * The third test uses its own loopback server instead of the members that the other two set up.
 */
package uk.co.welnonix.mmcommunity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

import uk.co.welnonix.mmcommunity.databaseandpreferences.MMDatabase;
import uk.co.welnonix.mmcommunity.databaseandpreferences.SharedPref;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;
import uk.co.welnonix.mmcommunity.utils.HTTPUtils;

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
        // Ben is linked to Ana before she logs in, so the login should bring him as her single
        // contact.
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

        // A newer version of the app upgrades the database: its tables are made anew, empty.
        MMDatabase database = new MMDatabase(app);
        // The upgrade is called directly with the next version number. The assertion below passes
        // only if getContactData reads the emptied tables on each call rather than a list kept
        // from login.
        database.onUpgrade(database.getWritableDatabase(), MMDatabase.DATABASE_VERSION, MMDatabase.DATABASE_VERSION + 1);
        database.close();
        assertTrue(dashboard.getContactData().isEmpty());
    }

    @Test
    public void logInRefusesEmptyFieldsNoNetworkAndWrongCode() throws Exception {
        registeredElsewhere("ana@example.com", "ana-code", "Ana", "Leeds");
        LoginActivity login = open(LoginActivity.class);
        // Only the username is typed and the code is left empty, so the first click meets the
        // mandatory-field check.
        type(login, R.id.usernameEditText, "ana@example.com");

        login.findViewById(R.id.login_button).performClick();
        assertEquals("All Fileds are mandatory", closeMessage());

        // The network is still up here, so the wrong code reaches the server and gets the generic
        // failure; noNetwork comes only afterwards, which keeps the three messages apart.
        type(login, R.id.tokenEditText, "wrong-code");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Something went wrong.Please try again", closeMessage());

        noNetwork();
        type(login, R.id.tokenEditText, "ana-code");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("No internet connection available", closeMessage());

        // Each closeMessage call dismisses one message, so once all three are closed none is left.
        assertNull(message());
        assertFalse(login.isFinishing());
        assertFalse(new SharedPref().getIsAlreadyLogin(app));
    }

    @Test
    public void replyCutOffWhileReadIsNoReply() throws Exception {
        registeredElsewhere("ana@example.com", "ana-code", "Ana", "Leeds");
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", exchange -> {
            // A length of 0 sends the body chunked, so the client cannot know its size; the
            // handler writes half a JSON object and then throws, so the reply ends unfinished.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"code\":".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("the network drops");
        });
        cut.start();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + cut.getAddress().getPort()).openConnection();
        // Output must be enabled for httpPost to write the "{}" body.
        connection.setDoOutput(true);
        assertNull(HTTPUtils.httpPost(connection, "{}", app));
        cut.stop(0);
    }
}
