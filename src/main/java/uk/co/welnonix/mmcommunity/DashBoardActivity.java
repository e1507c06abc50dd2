/*
 * Main screen that lists saved contacts and lets the user search them, open their own profile, or
 * start a QR scan. onCreate loads the contacts from the local Contacts table into a RecyclerView
 * adapter and builds a ProfileListener for both the profile dialog and the list rows. The
 * SearchView callbacks pass each query change to the adapter's filter and manage focus.
 * ProfileListener turns profile actions into intents for calling, texting, email, the QR display
 * screen or profile capture.
 */
package uk.co.welnonix.mmcommunity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import uk.co.welnonix.mmcommunity.adapter.ContactListRecyclerAdapter;
import uk.co.welnonix.mmcommunity.customcontrols.ProfileDialog;
import uk.co.welnonix.mmcommunity.interfaces.ProfileDialogListener;
import uk.co.welnonix.mmcommunity.modals.ContactListData;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;

public class DashBoardActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    private RecyclerView contactRecyclerView ;
    /**
     * Replaced in onCreate by the list from getContactData, and that same list object is what the
     * adapter receives.
     */
    ArrayList<RegisterRequest> contactList  = new ArrayList<RegisterRequest>();
    private ContactListRecyclerAdapter adapter;
/**
 * Records whether a search is under way, so that clearing the query can drop focus from the search
 * field.
 */
private Boolean searching;
 private    TextView profileView;
    private SearchView searchView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
        contactRecyclerView = findViewById(R.id.contactRecyclerView) ;
        profileView = findViewById(R.id.profileView);
        // The profile is read from the database on each click, so the dialog always shows what is
        // currently stored in USER.
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileDialog profile = ProfileDialog.getInstance();
                RegisterRequest data = getProfileData();
                profile.displayProfileDialog(DashBoardActivity.this,data,true,new ProfileListener());
            }
        });
        // Moves focus to the list after clearFocus on the search view.
        contactRecyclerView.requestFocus();
     LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      contactRecyclerView.setLayoutManager(mLayoutManager);
       contactList  = getContactData();
       adapter = new ContactListRecyclerAdapter(this,contactList,new ProfileListener());
       contactRecyclerView.setAdapter(adapter);
    }

    /**
     * Handles the add button by opening the QR reader and finishing this screen.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.addButton:
                // The reader opens only when all four permissions are already granted; otherwise
                // checkPermissions has started a request or opened settings, and the button must
                // be pressed again.
                if(checkPermissions()) {
                    Intent intent = new Intent(DashBoardActivity.this,QrReader.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        searchView.clearFocus();
        contactRecyclerView.requestFocus();
        // Returning false lets SearchView carry out its default handling of the submitted query.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Filtering runs on every text change, before the focus logic below.
        adapter.filter(s);
        // An empty query while a search is under way drops focus and resets the flag; any other
        // change marks a search as under way.
        if(s.isEmpty() && searching){
            searchView.clearFocus();
            contactRecyclerView.requestFocus();
            searching = false;
        }else{
            searching = true;
        }
        return false;
    }
    /**
     * Receives actions from the profile dialog and from the contact list adapter, and turns each
     * into an intent.
     */
    class ProfileListener implements ProfileDialogListener {

        @Override
        public void openQR(RegisterRequest rdata) {
            ContactListData data = getQRData();
            Gson gson = new Gson();
            String code = gson.toJson(data);
            Intent intent = new Intent(DashBoardActivity.this,QRCodeShowActivity.class);
            intent.putExtra("code",code);
            startActivity(intent);
            finish();
        }

        @Override
        @SuppressLint("MissingPermission")
        public void doCall(RegisterRequest data) {
           // ACTION_CALL dials directly, so it is started only when checkPermissions reports the
           // call permission, among the others, granted.
           if(checkPermissions()) {
               Intent intent = new Intent(Intent.ACTION_CALL);
               intent.setData(Uri.parse("tel:" + data.getPhone()));
               startActivity(intent);
           }
        }

        @Override
        public void doMessage(RegisterRequest data) {
            // The smsto URI addresses the contact's phone number, and "sms_body" fills in a fixed
            // text.
            Uri smsUri = Uri.parse("smsto:"+data.getPhone());
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            smsIntent.putExtra("sms_body", "This is test message");
            startActivity(smsIntent);
        }

        @Override
        public void doEmail(RegisterRequest data) {
            Intent email = new Intent(Intent.ACTION_SEND);
            // The mailto data with a message/rfc822 type, wrapped in a chooser, lets the user pick
            // a mail app.
            email.setDataAndType(Uri.parse("mailto:"), "message/rfc822");

            email.putExtra(Intent.EXTRA_EMAIL, new String[] { data.getEmail()});
            email.putExtra(Intent.EXTRA_SUBJECT,"MM");
            email.putExtra(Intent.EXTRA_TEXT, "This is test email");
            Intent mailer = Intent.createChooser(email, "Send email..");
            startActivity(mailer);
        }

        @Override
        public void openProfile(RegisterRequest data) {
            // Opens profile capture without using the passed data, and finishes this screen.
            Intent intent = new Intent(DashBoardActivity.this,ProfileCaptureActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
