/*
 * Shows one contact's profile card through one shared instance: picture, rank, name, occupation,
 * home, birthplace, languages, interests, phone, email and a membership line. The call, email,
 * message, QR and picture taps each close the card and then hand the contact to a
 * ProfileDialogListener. isYourProfile decides whether the QR icon shows and whether tapping the
 * picture calls openProfile; the picture is fetched with Ion into the card's own image view.
 */
package uk.co.welnonix.mmcommunity.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import uk.co.welnonix.mmcommunity.R;
import uk.co.welnonix.mmcommunity.interfaces.ProfileDialogListener;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;

public class ProfileDialog {
    /**
     * Replaced on each call, so dismiss and every action handler, which read this field when
     * tapped, act on the newest card.
     */
    private Dialog mPopDialog;
    private static ProfileDialog mInstance = null;

    public void dismiss() {
        if (mPopDialog != null) {
            mPopDialog.dismiss();
        }
    }

    private ProfileDialog() {
    }

    public static ProfileDialog getInstance() {
        if (mInstance == null) {
            mInstance = new ProfileDialog();
        }
        return (mInstance);
    }

    public void displayProfileDialog(Context mContext, final RegisterRequest data, boolean isYourProfile, final ProfileDialogListener listener) {
        // A new Dialog per call; an earlier card is not closed here.
        mPopDialog = new Dialog(mContext);
        mPopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopDialog.setContentView(R.layout.profiledialog);
        mPopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ImageView profileView = mPopDialog.findViewById(R.id.profileView);
        // The default picture stays when the contact has no thumbnail url.
        profileView.setImageResource(R.mipmap.profile);
        TextView rank = mPopDialog.findViewById(R.id.rank);
        rank.setText(data.getRank());
        if (!TextUtils.isEmpty(data.getThumbnail_url())) {
            loadImage(data.getThumbnail_url(), profileView, mContext);
        }
        TextView nametextView = mPopDialog.findViewById(R.id.nametextView);
        nametextView.setText(data.getName());

        TextView occupationtextview = mPopDialog.findViewById(R.id.occupationtextview);
        occupationtextview.setText(data.getOccupation());

        TextView cityTextView = mPopDialog.findViewById(R.id.cityTextView);
        // For example city Leeds and country UK give Lives in: Leeds,UK.
        cityTextView.setText("Lives in: " + data.getCity() + "," + data.getCountry());

        TextView originTextView = mPopDialog.findViewById(R.id.originTextView);
        originTextView.setText("From: " + data.getBirthplace());

        TextView languageTextView = mPopDialog.findViewById(R.id.languageTextView);
        languageTextView.setText("Speaks: " + data.getLanguages());

        TextView interestsTextView = mPopDialog.findViewById(R.id.interestsTextView);
        interestsTextView.setText(data.getInterests());

        TextView phoneTextView = mPopDialog.findViewById(R.id.phoneTextView);
        phoneTextView.setText(data.getPhone());

        TextView emailTextView = mPopDialog.findViewById(R.id.emailTextView);
        emailTextView.setText(data.getEmail());

        TextView membersinceTextView = mPopDialog.findViewById(R.id.membersinceTextView);
        // Id 42 gives a line ending in - ID: 42, right after the joined value.
        membersinceTextView.setText("Member Since: " + data.getJoined_at() + "- ID: " + String.valueOf(data.getId()));

        ImageView mButtonClosePopup = mPopDialog.findViewById(R.id.closePopButton);
        ImageView qrcode = mPopDialog.findViewById(R.id.qrcode);
        ImageView call = mPopDialog.findViewById(R.id.callView);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing first leaves the screen free for whatever the listener opens; the email
                // and message handlers below keep the same order.
                mPopDialog.dismiss();
                listener.doCall(data);
            }
        });
        ImageView mailView = mPopDialog.findViewById(R.id.mailView);
        mailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopDialog.dismiss();
                listener.doEmail(data);
            }
        });
        ImageView messageView = mPopDialog.findViewById(R.id.messageView);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopDialog.dismiss();
                listener.doMessage(data);
            }
        });

        // The same view found as profileView above, looked up again.
        ImageView profile = mPopDialog.findViewById(R.id.profileView);
        if (!isYourProfile) {
            // Other members' cards hide the QR icon and leave the picture without a click handler.
            qrcode.setVisibility(View.GONE);
        } else {
            // The member's own picture opens the screen that changes it.
            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopDialog.dismiss();
                    listener.openProfile(data);
                }
            });
        }
        // Set in both cases, but only reachable when the icon is visible.
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopDialog.dismiss();
                listener.openQR(data);
            }
        });
        mButtonClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopDialog.dismiss();
            }
        });
        mPopDialog.show();
    }

    /**
     * Shows the placeholder, then fetches the url in the background and puts the bitmap, or the
     * placeholder on failure, into the given view with a white background either way. The reply
     * always targets the view it was started for, which belongs to one card.
     */
    void loadImage(String url, final ImageView profileView, final Context context) {
        try {
            // Set here too, so a direct call also shows the placeholder while loading.
            profileView.setImageResource(R.mipmap.profile);
            Ion.with(context)
                    .load(url)
                    .withBitmap()
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            if (null != result) {
                                profileView.setImageBitmap(result);
                                profileView.setBackgroundColor(Color.WHITE);
                            } else {
                                profileView.setImageResource(R.mipmap.profile);
                                profileView.setBackgroundColor(Color.WHITE);
                            }
                        }
                    });
        } catch (Exception e) {
            // Starting the request can throw; the card then keeps the default picture.
            profileView.setImageResource(R.mipmap.profile);
            e.printStackTrace();
        }
    }
}
