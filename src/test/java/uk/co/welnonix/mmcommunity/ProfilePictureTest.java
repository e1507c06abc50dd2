/*
 * Covers changing the logged-in member's picture, reached through the dashboard's own-profile
 * dialog and ProfileCaptureActivity. In the success path a gallery picture is uploaded, and the
 * new dashboard gets a thumbnail URL under Constants.FILES_URL. That URL serves exactly the
 * compressed copy that the app wrote to its cache. In the failure path, an update with no picture
 * closes its progress dialog, an update with the API stopped shows the generic error, and Back
 * leads to the dashboard. Before each test Ana is registered and logged in, and the resulting
 * dashboard is kept in a field.
 */
package uk.co.welnonix.mmcommunity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import uk.co.welnonix.mmcommunity.utils.Constants;
import uk.co.welnonix.mmcommunity.utils.HTTPUtils;
import uk.co.welnonix.mmcommunity.webserviceimplementation.MMAsyncTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfilePictureTest extends AppTestBase {

    /**
     * Set again before each test by logInAna, so each test starts from its own logged-in
     * dashboard.
     */
    private DashBoardActivity dashboard;

    @Before
    public void logInAna() throws Exception {
        registeredElsewhere("ana@example.com", "ana-code", "Ana", "Leeds");
        dashboard = logIn("ana@example.com", "ana-code");
    }

    /** Opens the own profile's dialog from the dashboard. */
    private static Dialog ownProfile(DashBoardActivity dashboard) {
        dashboard.findViewById(R.id.profileView).performClick();
        // Returns the most recently shown dialog, so this relies on the click having shown the
        // profile dialog.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The gallery's part: saves a picture through the media provider and returns its content Uri,
     * whose DATA column gives the file. Returns that file's name.
     */
    private static String galleryPicksPicture(Activity activity) throws Exception {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            // A blank 800x600 RGB JPEG is written so that the Uri has real image bytes behind it.
            ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result is delivered only after the stream is closed, so the activity reads a
        // complete file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            // Only the bare name is returned, because the caller looks for "compressed_" plus this
            // name in the cache directory.
            return new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))).getName();
        }
    }

    private ProfileCaptureActivity openCapture() {
        ownProfile(dashboard).findViewById(R.id.profileView).performClick();
        // Opening the capture screen finishes the dashboard, so the test later takes the
        // DashBoardActivity that the capture screen starts.
        assertTrue(dashboard.isFinishing());
        return next(dashboard, ProfileCaptureActivity.class);
    }

    @Test
    public void newPictureIsUploadedStoredAndShown() throws Exception {
        ProfileCaptureActivity capture = openCapture();
        capture.findViewById(R.id.capturebutton).performClick();
        // This button leads to the gallery pick that galleryPicksPicture answers.
        capture.findViewById(R.id.cameraUploadButton).performClick();
        String picture = galleryPicksPicture(capture);
        assertNotNull(((ImageView) capture.findViewById(R.id.profileView)).getDrawable());

        capture.findViewById(R.id.updateButton).performClick();
        // The update does not finish the screen within the click, so the test polls until the
        // capture screen is finishing.
        waitFor(capture::isFinishing);
        DashBoardActivity after = next(capture, DashBoardActivity.class);
        String url = after.getProfileData().getThumbnail_url();
        assertTrue(url.startsWith(Constants.FILES_URL + "/"));
        try (InputStream served = new URL(url).openStream()) {
            // Byte-for-byte equality shows that the server holds the compressed file the app
            // produced, not the 800x600 original.
            assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "compressed_" + picture).toPath()),
                    served.readAllBytes());
        }
        // A GET through the app's own request helpers reads it too.
        assertFalse(HTTPUtils.httpGet(MMAsyncTask.openConnection(url, null)).isEmpty());

        final ImageView shown = ownProfile(after).findViewById(R.id.profileView);
        // The placeholder gives way to the picture that the server serves back.
        waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.mipmap.profile);
    }

    @Test
    public void failedUploadSaysSoAndBackReturnsToDashboard() throws Exception {
        ProfileCaptureActivity capture = openCapture();
        // Update with no picture chosen: the progress closes again.
        capture.findViewById(R.id.updateButton).performClick();
        // The latest dialog here is the progress dialog that the click opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        capture.findViewById(R.id.capturebutton).performClick();
        capture.findViewById(R.id.cameraTakePictureButton).performClick();
        // Uses the camera path this time; the API is stopped only after the picture exists, so the
        // failure comes from the update itself.
        cameraTakesPicture(capture);
        api.stop();
        capture.findViewById(R.id.updateButton).performClick();
        assertEquals("Something went wrong.Please try again", closeMessage());

        capture.onBackPressed();
        // Back from the capture screen is expected to start the dashboard again.
        next(capture, DashBoardActivity.class);
    }
}
