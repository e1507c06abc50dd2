/*
 * Lists contacts in a RecyclerView, one row each with name, occupation and picture; tapping any
 * part of a row opens the shared profile dialog for that contact. Positions and the count come
 * from a filtered copy of the caller's list, which filter rebuilds. Each row holder owns a
 * PictureLoader that fetches the thumbnail with Ion and drops replies for a url the row no longer
 * shows.
 */
package uk.co.welnonix.mmcommunity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.welnonix.mmcommunity.R;
import uk.co.welnonix.mmcommunity.customcontrols.ProfileDialog;
import uk.co.welnonix.mmcommunity.interfaces.ProfileDialogListener;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;

public class ContactListRecyclerAdapter extends RecyclerView.Adapter<ContactListRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list object itself, not a copy, so later changes to it appear at the next
     * filter call; this adapter only reads it.
     */
    private final ArrayList<RegisterRequest> datalist;
    /**
     * Rows actually shown. It starts as a shallow clone, so clearing it in filter leaves datalist
     * and its contacts untouched.
     */
    private ArrayList<RegisterRequest> mFilteredList;
    private final LayoutInflater inflator;
    private final Context context;
    ProfileDialogListener listener;

    public ContactListRecyclerAdapter(Context context, ArrayList<RegisterRequest> datalist, ProfileDialogListener listener) {
        this.context = context;
        this.datalist = datalist;
        mFilteredList = (ArrayList<RegisterRequest>) datalist.clone();
        this.listener = listener;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflator.inflate(R.layout.recyclerdata, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final RegisterRequest data = mFilteredList.get(position);
        viewHolder.usernameTextview.setText(data.getName());
        viewHolder.occupation.setText(data.getOccupation());
        // A null or empty thumbnail URL skips the network load and shows the default image.
        if(!TextUtils.isEmpty(data.getThumbnail_url())) {
            viewHolder.picture.load(data.getThumbnail_url(), context);
        } else {
            // Clearing the url makes a pending reply for the old url be dropped by the callback,
            // and makes the next load on this holder start a request.
            viewHolder.picture.url = null;
            viewHolder.profileView.setImageResource(R.mipmap.profile);
        }
        // Each tappable view gets a listener bound to this row's current contact; rebinding
        // replaces them, so a recycled row never opens the previous contact.
        viewHolder.arrow.setOnClickListener(new Listener(data));
        viewHolder.usernameTextview.setOnClickListener(new Listener(data));
        viewHolder.occupation.setOnClickListener(new Listener(data));
        viewHolder.layout.setOnClickListener(new Listener(data));
        viewHolder.profileView.setOnClickListener(new Listener(data));
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }
    public void filter(String charText) {
        // The no-argument toLowerCase used below also takes the default locale, so both sides
        // match: "Lon" becomes "lon" and keeps any contact whose name or city contains it, such as
        // London.
        charText = charText.toLowerCase(Locale.getDefault());
        mFilteredList.clear();
        // An empty query restores every contact in the original order.
        if (charText.length() == 0) {
            mFilteredList.addAll((ArrayList<RegisterRequest>) datalist.clone());
        } else {
            for (RegisterRequest contact : datalist) {

                if (contact.getName().toLowerCase().contains(charText) || contact.getCity().toLowerCase().contains(charText)) {
                    mFilteredList.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * The PictureLoader belongs to the holder, so its state follows the recycled row rather than
     * any one contact.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView profileView;
        ImageView arrow;
        TextView usernameTextview;
        TextView occupation;
        View view;
        RelativeLayout layout;
        PictureLoader picture;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            usernameTextview = view.findViewById(R.id.nameTextView);
            occupation = view.findViewById(R.id.occupationTextView);
            profileView = view.findViewById(R.id.profileView);
            arrow = view.findViewById(R.id.arrow);
            layout = view.findViewById(R.id.layout);
            picture = new PictureLoader(profileView);
        }

    }
    /**
     * Opens the dialog for the bound contact as someone else's profile, with the adapter's
     * listener handling its actions.
     */
    class Listener implements View.OnClickListener{
        RegisterRequest data;
        Listener(RegisterRequest data){
            this.data = data;
        }
        Listener() {
        }
        @Override
        public void onClick(View v) {
            ProfileDialog profile = ProfileDialog.getInstance();
            profile.displayProfileDialog(context,data,false,listener);
        }
    }
    static class PictureLoader {
        private ImageView profileView;
        boolean isImageLoaded;
        private String url;
        PictureLoader(ImageView profileView) {
            this.profileView = profileView;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
        void load(String url, Context context) {
            // The flag is set only when a request completes, on success or failure. Calls made
            // before that each start a request. After that, only a call with another url does,
            // as when the row is bound to another contact.
            if (!isImageLoaded || !url.equals(this.url)) {
                this.url = url;
                // The placeholder shows while the request runs, so a recycled row never keeps the
                // previous contact's picture.
                profileView.setImageResource(R.mipmap.profile);
                loadImage(url, context);
            }
        }

        void loadImage(final String url, final Context context) {
            try {
                Ion.with(context)
                        .load(url)
                        .withBitmap()
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                // A reply for a url that the row no longer shows is dropped.
                                if (!url.equals(PictureLoader.this.url)) {
                                    return;
                                }
                                // Both outcomes mark the url as loaded, so a failed url is not
                                // fetched again while the row keeps it; a failure leaves the
                                // default image.
                                if (null != result) {
                                    isImageLoaded = true;
                                    profileView.setImageBitmap(result);
                                } else {
                                    isImageLoaded = true;
                                    profileView.setImageResource(R.mipmap.profile);
                                }
                            }
                        });
            } catch (Exception e) {
                // If starting the request throws, the placeholder set in load stays and
                // isImageLoaded is unchanged, so the next load with the same url tries again.
                e.printStackTrace();
            }

        }
    }
}
