/*
 * Tests adding a contact by scanning a QR code. Without camera permission the dashboard asks for
 * it and stays open. Once permission is given, QrReader passes over strings that hold no contact
 * and sends nothing more for a repeated code. The link then appears in both members' contact
 * lists. Scanning with no network shows the connectivity message. The setup makes two members and
 * declares the camera feature plus one back-facing camera so that the reader can open.
 */
package uk.co.welnonix.mmcommunity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

import uk.co.welnonix.mmcommunity.modals.RegisterRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class QrScanTest extends AppTestBase {

    private int ben;
    /**
     * Carries Ben's real id, so a read of this code names an existing member.
     */
    private String bensCode;

    @Before
    public void twoMembersAndABackCamera() throws Exception {
        registeredElsewhere("ana@example.com", "ana-code", "Ana", "Leeds");
        ben = registeredElsewhere("ben@example.com", "ben-code", "Ben", "York");
        // Ben's row as his QRCodeShowActivity puts it in the code.
        bensCode = "{\"name\":\"Ben\",\"city\":\"York\",\"email\":\"ben@example.com\",\"id\":\"" + ben + "\"}";
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A single camera at index 0, facing back.
        ShadowCamera.addCameraInfo(0, back);
    }

    private QrReader openReader(DashBoardActivity dashboard) {
        dashboard.findViewById(R.id.addButton).performClick();
        return next(dashboard, QrReader.class);
    }

    @Test
    public void scanningAMembersCodeLinksThemBothWays() throws Exception {
        DashBoardActivity dashboard = logIn("ana@example.com", "ana-code");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        dashboard.findViewById(R.id.addButton).performClick();
        // With permission denied, the click starts the system permission request instead of the
        // reader.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dashboard).getNextStartedActivity().getAction());
        assertFalse(dashboard.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        QrReader reader = openReader(dashboard);
        // Codes that hold no contact are passed over.
        reader.onQRCodeRead("not a contact", new PointF[0]);
        reader.onQRCodeRead("", new PointF[0]);
        reader.onQRCodeRead(bensCode, new PointF[0]);
        // The reader keeps reading frames: a second read of the same code sends nothing more.
        reader.onQRCodeRead(bensCode, new PointF[0]);
        // The reader finishes on its own after a successful read, so the test waits for that.
        waitFor(reader::isFinishing);
        List<RegisterRequest> contacts = next(reader, DashBoardActivity.class).getContactData();
        assertEquals(1, contacts.size());
        assertEquals("Ben", contacts.get(0).getName());

        // Ben, on his own phone, now has Ana among his contacts.
        freshInstall();
        List<RegisterRequest> bensContacts = logIn("ben@example.com", "ben-code").getContactData();
        assertEquals(1, bensContacts.size());
        assertEquals("Ana", bensContacts.get(0).getName());
    }

    @Test
    public void scanningWithoutNetworkSaysSo() throws Exception {
        QrReader reader = openReader(logIn("ana@example.com", "ana-code"));
        // The network is cut after the reader is open, so the failure comes from the read itself.
        noNetwork();
        reader.onQRCodeRead(bensCode, new PointF[0]);
        assertEquals("No internet connection available", closeMessage());
        assertFalse(reader.isFinishing());
    }
}
