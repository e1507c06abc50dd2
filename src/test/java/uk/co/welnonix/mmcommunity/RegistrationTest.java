/*
 * Walks the registration form. In the success test every field is filled, a join date is picked
 * and a camera picture is taken. Registering should upload the picture, create the member and open
 * a logged-in dashboard whose profile comes back the same after a fresh install and a new login.
 * The second test breaks the form one way at a time and expects each check's own message. Each
 * fault is introduced only after the previous one is cured, so the order of the checks can be read
 * from the test.
 */
package uk.co.welnonix.mmcommunity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import uk.co.welnonix.mmcommunity.databaseandpreferences.SharedPref;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;
import uk.co.welnonix.mmcommunity.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTestBase {

    /**
     * Fills every field, including the access code, so a caller can break a single one afterwards.
     */
    private RegistrationActivity fillForm(String email) {
        RegistrationActivity registration = open(RegistrationActivity.class);
        type(registration, R.id.usernameEditText, "Cara");
        type(registration, R.id.emailEditText, email);
        type(registration, R.id.phonenumberEditText, "07001");
        type(registration, R.id.cityEditText, "Bath");
        type(registration, R.id.countryEditText, "UK");
        type(registration, R.id.birthplaceEditText, "Bristol");
        type(registration, R.id.occupationEditText, "Nurse");
        type(registration, R.id.rankEditText, "Member");
        type(registration, R.id.languageEditText, "English");
        type(registration, R.id.interestEditText, "Music");
        type(registration, R.id.authorizationEditText, "cara-code");
        registration.findViewById(R.id.joinDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based: 2 is March, so the button reads 07-03-2021 in
        // day-month-year order.
        picker.updateDate(2021, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper so that the date is shown on the button before
        // the form is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return registration;
    }

    private void choosePictureWithCamera(RegistrationActivity registration) throws Exception {
        registration.findViewById(R.id.edit).performClick();
        registration.findViewById(R.id.cameraTakePictureButton).performClick();
        cameraTakesPicture(registration);
    }

    @Test
    public void registerUploadsPictureCreatesMemberAndLogsIn() throws Exception {
        RegistrationActivity registration = fillForm("cara@example.com");
        assertEquals("07-03-2021", ((Button) registration.findViewById(R.id.joinDate)).getText().toString());
        choosePictureWithCamera(registration);
        assertNotNull(((ImageView) registration.findViewById(R.id.roundedprofileview)).getDrawable());

        registration.findViewById(R.id.registerButton).performClick();
        waitFor(registration::isFinishing);
        DashBoardActivity dashboard = next(registration, DashBoardActivity.class);

        RegisterRequest profile = dashboard.getProfileData();
        assertEquals("Cara", profile.getName());
        assertEquals("07-03-2021", profile.getJoined_at());
        assertTrue(profile.getThumbnail_url().startsWith(Constants.FILES_URL + "/"));
        // Cara is expected to be the first member the API creates in this test, hence id 1.
        assertEquals("1", dashboard.getQRData().getId());
        assertNotNull(new SharedPref().getAuthCode(app));

        freshInstall();
        RegisterRequest again = logIn("cara@example.com", "cara-code").getProfileData();
        assertEquals("Cara", again.getName());
        // The same thumbnail URL after a fresh install shows that the URL is kept by the server,
        // not only on the phone.
        assertEquals(profile.getThumbnail_url(), again.getThumbnail_url());
    }

    @Test
    public void registerRefusesMissingFieldsBadEmailNoPictureFailedUploadAndNoNetwork() throws Exception {
        // Both the city and the email are bad, but the mandatory-field message comes first; the
        // email message appears only once the city is filled in.
        RegistrationActivity registration = fillForm("not-an-email");
        type(registration, R.id.cityEditText, "");
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("All Fileds are mandatory", closeMessage());

        type(registration, R.id.cityEditText, "Bath");
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("Please enter valid email address", closeMessage());

        type(registration, R.id.emailEditText, "cara@example.com");
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("Please select profile picture", closeMessage());

        choosePictureWithCamera(registration);
        // The picture is uploaded, but the email is taken: the member is not logged in.
        registeredElsewhere("cara@example.com", "other-code", "Cara", "Bath");
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("Something went wrong.Please try again", closeMessage());
        assertFalse(new SharedPref().getIsAlreadyLogin(app));

        api.stop();
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("Unable to upload Pictrue", closeMessage());

        noNetwork();
        // The API is still stopped, yet the connectivity message wins, so the network is checked
        // before any upload is tried.
        registration.findViewById(R.id.registerButton).performClick();
        assertEquals("No internet connection available", closeMessage());

        registration.findViewById(R.id.cancelText).performClick();
        assertTrue(registration.isFinishing());
        // Cancelling finishes the form and starts the login screen.
        next(registration, LoginActivity.class);
    }
}
