/*
 * Drives the dashboard after logging in as Ana, whose links to Ben and Dan were made on the test
 * server before login. Each test works the screen through clicks, search queries and dialogs found
 * with ShadowDialog, then checks the intents the dashboard starts. Two tests drive the shared
 * message and option dialogs directly, and one binds a contact adapter by hand.
 */
package uk.co.welnonix.mmcommunity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import uk.co.welnonix.mmcommunity.adapter.ContactListRecyclerAdapter;
import uk.co.welnonix.mmcommunity.customcontrols.MessageDialog;
import uk.co.welnonix.mmcommunity.customcontrols.MultiOptionAlertDialog;
import uk.co.welnonix.mmcommunity.modals.ContactListData;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestBase {

    private DashBoardActivity dashboard;
    private RecyclerView contacts;

    @Before
    public void logInWithTwoContacts() throws Exception {
        // Ana registers first on the freshly started server, which is why the QR test expects her
        // id "1". Each phone is "0700" plus the length of the access code, so "ben-code" gives
        // "07008".
        int ana = registeredElsewhere("ana@example.com", "ana-code", "Ana", "Leeds");
        int ben = registeredElsewhere("ben@example.com", "ben-code", "Ben", "York");
        int dan = registeredElsewhere("dan@example.com", "dan-code", "Dan", "Hull");
        // Ana links to Ben, but it is Dan who links to Ana. Both still appear in Ana's list, so a
        // link counts from either side.
        linkedElsewhere(ana, "ana@example.com", "ana-code", ben);
        linkedElsewhere(dan, "dan@example.com", "dan-code", ana);
        dashboard = logIn("ana@example.com", "ana-code");
        contacts = dashboard.findViewById(R.id.contactRecyclerView);
        // Lets posted work finish so the rows are laid out; before that,
        // findViewHolderForAdapterPosition can return null and row() would fail.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position) {
        View row = contacts.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.nameTextView)).getText() + " "
                + ((TextView) row.findViewById(R.id.occupationTextView)).getText();
    }

    /**
     * Clicks every attached row whose name matches. If none matches, it returns whichever dialog
     * opened last, or null.
     */
    private Dialog openContact(String name) {
        for (int i = 0; i < contacts.getChildCount(); i++) {
            TextView nameView = contacts.getChildAt(i).findViewById(R.id.nameTextView);
            if (nameView.getText().toString().equals(name)) {
                nameView.performClick();
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void contactsAreListedAndSearchedByNameOrCity() {
        assertEquals(2, contacts.getAdapter().getItemCount());
        assertEquals("Ben Engineer", row(0));

        SearchView search = dashboard.findViewById(R.id.searchView);
        // Upper-case "HUL" still finds Dan by his city Hull, so the filter ignores case; idling
        // applies the filtered list before counting.
        search.setQuery("HUL", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, contacts.getAdapter().getItemCount());
        assertEquals("Dan Engineer", row(0));

        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, contacts.getAdapter().getItemCount());
    }

    @Test
    public void contactsProfileCallsTextsAndMails() {
        Dialog profile = openContact("Ben");
        // City and country are joined by a comma with no space.
        assertEquals("Lives in: York,UK", ((TextView) profile.findViewById(R.id.cityTextView)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.qrcode).getVisibility());
        profile.findViewById(R.id.callView).performClick();
        assertFalse(profile.isShowing());
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:07008", call.getDataString());

        openContact("Ben").findViewById(R.id.messageView).performClick();
        Intent text = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("smsto:07008", text.getDataString());

        openContact("Ben").findViewById(R.id.mailView).performClick();
        // The mail intent is wrapped in the started intent's EXTRA_INTENT, as a chooser carries
        // it, so the inner intent is checked.
        Intent mail = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"ben@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With CALL_PHONE denied, a call press requests the permission instead. Robolectric
        // records that request as a started activity, and no call intent follows it.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        openContact("Ben").findViewById(R.id.callView).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dashboard).getNextStartedActivity().getAction());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertTrue(Arrays.asList(shadowOf(dashboard).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));
    }

    @Test
    public void ownProfileShowsQrCodeOfOwnRow() throws Exception {
        dashboard.findViewById(R.id.profileView).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertEquals("Ana", ((TextView) profile.findViewById(R.id.nametextView)).getText().toString());
        // The QR button appears only on the member's own profile; pressing it finishes the
        // dashboard.
        profile.findViewById(R.id.qrcode).performClick();
        assertTrue(dashboard.isFinishing());
        QRCodeShowActivity qr = next(dashboard, QRCodeShowActivity.class);

        ImageView image = (ImageView) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Decodes the shown pixels with ZXing's reader, so the check covers the full trip from the
        // extra to the bitmap and back.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(qr.getIntent().getStringExtra("code"), code);
        ContactListData own = gson.fromJson(code, ContactListData.class);
        assertEquals("Ana", own.getName());
        assertEquals("1", own.getId());

        qr.onBackPressed();
        next(qr, DashBoardActivity.class);
    }

    /** A picture file of the given size, as a URL the app can load. */
    private static String picture(int width, int height) throws Exception {
        File file = File.createTempFile("contact", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    private static int shownWidth(ImageView view) {
        // 0 marks the placeholder R.mipmap.profile; any other drawable must be a BitmapDrawable,
        // whose width tells the two pictures apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.profile ? 0
                : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void reboundRowShowsItsOwnContactsPicture() throws Exception {
        RegisterRequest wide = new RegisterRequest();
        wide.setThumbnail_url(picture(40, 20));
        RegisterRequest narrow = new RegisterRequest();
        narrow.setThumbnail_url(picture(20, 40));
        // One view holder is bound in turn to a 40-wide picture, a 20-wide one and a contact with
        // no thumbnail_url, as when a row is reused.
        RecyclerView.Adapter adapter = new ContactListRecyclerAdapter(dashboard,
                new ArrayList<>(Arrays.asList(wide, narrow, new RegisterRequest())), null);
        RecyclerView.ViewHolder row = adapter.createViewHolder(contacts, 0);
        ImageView shown = row.itemView.findViewById(R.id.profileView);

        adapter.bindViewHolder(row, 0);
        // Loading is asynchronous, so the test waits; seeing 20 after 40 shows the second bind
        // replaced the first picture.
        waitFor(() -> shownWidth(shown) == 40);
        adapter.bindViewHolder(row, 1);
        waitFor(() -> shownWidth(shown) == 20);
        adapter.bindViewHolder(row, 2);
        // No wait here: without a URL the placeholder must be in place as soon as bind returns.
        assertEquals(0, shownWidth(shown));
    }

    @Test
    public void messageDialogsOkClosesItEvenWhenItsListenerOpensAnother() {
        MessageDialog messages = MessageDialog.getInstance();
        messages.displayMessageDialog(dashboard, () -> messages.displayMessageDialog(dashboard, null,
                "Message", "Second", false, "OK"), "Message", "First", true, "OK");
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.deleteSurveyButton).performClick();
        // OK must close the first dialog even though its listener has already opened the second
        // one, which stays on screen.
        assertFalse(first.isShowing());
        assertEquals("Second", message());
    }

    @Test
    public void twoOptionDialogCallsListenerOnlyForFirstOption() {
        final int[] calls = {0};
        MultiOptionAlertDialog dialog = MultiOptionAlertDialog.getInstance();
        dialog.showOptionDialog(dashboard, () -> calls[0]++, "Remove contact?", "Yes", "No");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Remove contact?", ((TextView) shown.findViewById(R.id.alertTV)).getText().toString());
        // The second option only closes the dialog; the listener is not called, and the first
        // option later runs it exactly once.
        shown.findViewById(R.id.noBT).performClick();
        assertFalse(shown.isShowing());
        assertEquals(0, calls[0]);

        dialog.showOptionDialog(dashboard, () -> calls[0]++, "Remove contact?", "Yes", "No");
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBT).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, calls[0]);
    }
}
