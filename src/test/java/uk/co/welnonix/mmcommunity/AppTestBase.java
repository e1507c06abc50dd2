package uk.co.welnonix.mmcommunity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import communityapi.CommunityApiServer;
import uk.co.welnonix.mmcommunity.databaseandpreferences.MMDatabase;
import uk.co.welnonix.mmcommunity.databaseandpreferences.SharedPref;
import uk.co.welnonix.mmcommunity.modals.FriendRequest;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;
import uk.co.welnonix.mmcommunity.modals.RegisterRequestData;
import uk.co.welnonix.mmcommunity.modals.RegisterResponse;
import uk.co.welnonix.mmcommunity.modals.TokenAPI;
import uk.co.welnonix.mmcommunity.modals.TokenResponse;
import uk.co.welnonix.mmcommunity.utils.Constants;
import uk.co.welnonix.mmcommunity.utils.HTTPUtils;
import uk.co.welnonix.mmcommunity.webserviceimplementation.MMAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the web API's replacement, which each test starts afresh. Permissions are
 * granted and external storage is mounted, as on a phone whose user allowed the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** One folder for all tests: FileProvider keeps the roots it found first. */
    private static Path externalStorage;

    final Application app = RuntimeEnvironment.getApplication();
    final Gson gson = new Gson();
    CommunityApiServer api;

    @Before
    public void startApi() throws Exception {
        api = AppStart.startApi();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        if (externalStorage == null) {
            externalStorage = Files.createTempDirectory("external-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds, for 20 s at the most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A member who registered on another phone: their id. */
    int registeredElsewhere(String email, String code, String name, String city) throws Exception {
        RegisterRequest user = new RegisterRequest(city, "UK", "Member", city, "01-02-2020", email,
                "English", name, "0700" + code.length(), "Engineer", null, "Chess");
        return gson.fromJson(post(Constants.USERS_URL, new RegisterRequestData(code, user)), RegisterResponse.class).getId();
    }

    /** An auth code that the server issued to a member elsewhere. */
    String tokenElsewhere(String email, String code) throws Exception {
        return gson.fromJson(post(Constants.CODES_URL, new TokenAPI(code, email)), TokenResponse.class).getCode();
    }

    /** Links two members as a scan on another phone does. */
    void linkedElsewhere(int id, String email, String code, int otherId) throws Exception {
        post(Constants.USERS_URL + "/" + id + "/links/" + otherId, new FriendRequest(tokenElsewhere(email, code), code, email));
    }

    String post(String url, Object body) throws Exception {
        String json = gson.toJson(body);
        return HTTPUtils.httpPost(MMAsyncTask.openConnection(url, json), json, app);
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens the activity that from started last, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the email and access code on the login screen and waits for the dashboard. */
    static DashBoardActivity logIn(String email, String code) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.usernameEditText, email);
        type(login, R.id.tokenEditText, code);
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        return next(login, DashBoardActivity.class);
    }

    /** The app as on a new phone: no database and not logged in. */
    void freshInstall() {
        app.deleteDatabase(MMDatabase.DATABASE_NAME);
        new SharedPref().setIsAlreadyLogin(app, false);
    }

    void noNetwork() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The message of the dialog on screen, or null when none shows. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.messageTextView);
        return text != null && dialog.isShowing() ? text.getText().toString() : null;
    }

    /** Waits for the message dialog, closes it with its OK button and returns its message. */
    static String closeMessage() throws Exception {
        waitFor(() -> message() != null);
        String message = message();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteSurveyButton).performClick();
        return message;
    }

    /** The camera app's part: writes a picture to the file that the app asked for, then returns. */
    static void cameraTakesPicture(Activity activity) throws Exception {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
