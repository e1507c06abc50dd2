/*
 * Base activity that the other screens extend to share network, permission and local database
 * helpers. onCreate sets up the preferences, image and dialog helpers, so subclasses must call
 * super.onCreate before using them. The save and update methods each open their own MMDatabase,
 * write a ContentValues row into the USER, Contacts or AUTH_CODE table, and close it again. The
 * read methods run a select on USER or Contacts and copy each column into a model object, using
 * the same column names the save methods write. checkPermissions gates camera, storage and call
 * features: it returns true only when all four permissions are already granted.
 */
package uk.co.welnonix.mmcommunity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;

import uk.co.welnonix.mmcommunity.customcontrols.CustomProgressBar;
import uk.co.welnonix.mmcommunity.customcontrols.MessageDialog;
import uk.co.welnonix.mmcommunity.databaseandpreferences.MMDatabase;
import uk.co.welnonix.mmcommunity.databaseandpreferences.SharedPref;
import uk.co.welnonix.mmcommunity.modals.ContactListData;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;
import uk.co.welnonix.mmcommunity.utils.ImageProcessor;

/**
 * This Base activity is parent activity of all activity that will be used for all other activities to inherit the shared dialogs, permission handling and local database helpers*/

public class BaseActivity extends AppCompatActivity {


    /**
     * Preferences helper, created fresh in onCreate; subclasses read and write login state and
     * codes through it, passing themselves as the context.
     */
    public SharedPref prefs;
    public ImageProcessor imageCompresser;

    /**
     * Both dialog helpers are obtained through getInstance in onCreate rather than constructed
     * here, so they stay null until onCreate has run.
     */
    public CustomProgressBar progressBar;
    public MessageDialog messageDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first, and the helper fields are assigned afterwards so they are
        // ready by the time a subclass's onCreate continues past its own super call.
        super.onCreate(savedInstanceState);
        imageCompresser = ImageProcessor.getInstance();
        messageDialog = MessageDialog.getInstance();
        prefs = new SharedPref();
        progressBar = CustomProgressBar.getInstance();
    }

    /**
     * This method is used to check whether the network connection is available or not*/
    protected boolean isNetworkAvilable() {
        boolean status = false;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // below is what turns "no network" into false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True needs all three conditions; for example, a network that is available but still
        // connecting yields false.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            status = true;
        } else {
            status = false;
        }

        return status;

    }

    /**
     * Returns true only if read storage, write storage, camera and call phone are all granted;
     * otherwise it starts a request or opens settings and returns false, so the caller must retry
     * the action later.
     */
    public boolean checkPermissions() {
        int readExternalPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int callPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // A single missing permission out of the four is enough to take this branch.
        if (writeExternalPermission != PackageManager.PERMISSION_GRANTED || readExternalPermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED || callPermission != PackageManager.PERMISSION_GRANTED) {
            // Only camera and write storage are checked for a rationale; the read storage and call
            // phone rationale states do not affect which branch runs.
            boolean cameraPermissionRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            boolean externalPermissionRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!cameraPermissionRequest && !externalPermissionRequest) {

                // All four permissions are requested together with request code 1; the answer
                // arrives later in onRequestPermissionsResult, which is why this path returns
                // false immediately.
                ActivityCompat.requestPermissions(this,                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.CALL_PHONE

                }, 1);
                return false;
            } else {
                // A rationale flag is true when the user has refused before, so instead of asking
                // again the app details settings screen for this package is opened.
                Toast.makeText(this, " permission are required .", Toast.LENGTH_SHORT).show();
                // Send the user to the app's settings screen to grant the permissions
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                return false;
            }
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Request code 1 is the value used by checkPermissions.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    /**
     * Inserts the registered user's own profile as a row in USER, storing the given id as user_id
     * and the encoded string in the CODE column.
     */
    public void saveUser(RegisterRequest data, int id, String encoded) {
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        ContentValues contentValues = new ContentValues();
        // These column names, including the spelling "occupatioin", must match the names read back
        // in getProfileData, getQRData and getContactData, or those reads will look up a different
        // column.
        contentValues.put("USER_NAME", data.getName());

        contentValues.put("city", data.getCity());

        contentValues.put("country", data.getCountry());

        contentValues.put("birthplace", data.getBirthplace());

        contentValues.put("email", data.getEmail());

        contentValues.put("interest", data.getInterests());

        contentValues.put("joining_date", data.getJoined_at());

        contentValues.put("language", data.getLanguages());

        contentValues.put("occupatioin", data.getOccupation());

        contentValues.put("RANK", data.getRank());

        contentValues.put("phone_no", data.getPhone());

        contentValues.put("user_id", id);

        // CODE is written only by this overload; the ContactListData overload leaves it out.
        contentValues.put("CODE",encoded);
        contentValues.put("profile_pic",data.getThumbnail_url());
        database.insertData(contentValues, "USER");
        database.closeDatabase();
    }

    /**
     * Same USER insert as the overload above, but built from a ContactListData, taking user_id
     * from data.getId() and writing no CODE value.
     */
    public void saveUser(ContactListData data) {
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("USER_NAME", data.getName());

        contentValues.put("city", data.getCity());

        contentValues.put("country", data.getCountry());

        contentValues.put("birthplace", data.getBirthplace());

        contentValues.put("email", data.getEmail());

        contentValues.put("interest", data.getInterests());

        contentValues.put("joining_date", data.getJoined_at());

        contentValues.put("language", data.getLanguages());

        contentValues.put("occupatioin", data.getOccupation());

        contentValues.put("RANK", data.getRank());

        contentValues.put("phone_no", data.getPhone());

        contentValues.put("user_id", data.getId());

        contentValues.put("profile_pic",data.getThumbnail_url());
        database.insertData(contentValues, "USER");
        database.closeDatabase();
    }

    /**
     * Writes the same columns as saveUser, but into the Contacts table, which getContactData later
     * reads to build the dashboard list.
     */
    public void saveFriend(ContactListData data) {
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("USER_NAME", data.getName());

        contentValues.put("city", data.getCity());

        contentValues.put("country", data.getCountry());

        contentValues.put("birthplace", data.getBirthplace());

        contentValues.put("email", data.getEmail());

        contentValues.put("interest", data.getInterests());

        contentValues.put("joining_date", data.getJoined_at());

        contentValues.put("language", data.getLanguages());

        contentValues.put("occupatioin", data.getOccupation());

        contentValues.put("RANK", data.getRank());

        contentValues.put("phone_no", data.getPhone());

        contentValues.put("user_id", data.getId());

        contentValues.put("profile_pic",data.getThumbnail_url());
        database.insertData(contentValues, "Contacts");
        database.closeDatabase();
    }


    /**
     * Only user_id is put into the values; which USER rows change is decided inside
     * MMDatabase.updateData, since no condition is passed from here.
     */
    public void updateID(int id) {
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", id);
        database.updateData(contentValues, "USER");
        database.closeDatabase();
    }

    /**
     * Same single-column update pattern as updateID, applied to profile_pic.
     */
    public void updateProfilePic(String path) {
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("profile_pic", path);
        database.updateData(contentValues, "USER");
        database.closeDatabase();
    }
    /**
     * Inserts one row into AUTH_CODE with a lower-case "code" column, separate from the CODE
     * column in USER.
     */
    public void saveAuthToken(String code) {
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("code", code);

        database.insertData(contentValues, "AUTH_CODE");
        database.closeDatabase();

    }

    /**
     * Builds a RegisterRequest from the USER table; user_id and CODE are not copied.
     */
    public RegisterRequest getProfileData() {
        RegisterRequest data = new RegisterRequest();
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        String query = "Select * from USER";
        Cursor cursor = database.getData(query);

        // With a null cursor or zero rows, the loop is skipped and a RegisterRequest with no
        // fields set is returned.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {


                // The same data object is reused on each pass, so every row overwrites the
                // previous one; with two USER rows, the second row's values are what get returned.
                do {


                    String USER_NAME = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    data.setName(USER_NAME);

                    String BIRTH_PLACE = cursor.getString(cursor.getColumnIndex("birthplace"));
                    data.setBirthplace(BIRTH_PLACE);

                    String PROFILE_PIC = cursor.getString(cursor.getColumnIndex("profile_pic"));
                    data.setThumbnail_url(PROFILE_PIC);

                    String CITY = cursor.getString(cursor.getColumnIndex("city"));
                    data.setCity(CITY);

                    String COUNTRY = cursor.getString(cursor.getColumnIndex("country"));
                    data.setCountry(COUNTRY);

                    String EMAIL = cursor.getString(cursor.getColumnIndex("email"));
                    data.setEmail(EMAIL);
                    String INTEREST = cursor.getString(cursor.getColumnIndex("interest"));
                    data.setInterests(INTEREST);


                    String JOINING_DATE = cursor.getString(cursor.getColumnIndex("joining_date"));
                    data.setJoined_at(JOINING_DATE);

                    String LANGUAGE = cursor.getString(cursor.getColumnIndex("language"));
                    data.setLanguages(LANGUAGE);

                    String OCCUPATION = cursor.getString(cursor.getColumnIndex("occupatioin"));
                    data.setOccupation(OCCUPATION);

                    String PHONE_NO = cursor.getString(cursor.getColumnIndex("phone_no"));
                    data.setPhone(PHONE_NO);

                    String RANK = cursor.getString(cursor.getColumnIndex("RANK"));
                    data.setRank(RANK);

                } while (cursor.moveToNext());

            }
        }

        // The cursor is closed before the database is closed, and in both the empty and non-empty
        // paths.
        if (cursor != null) {
            cursor.close();
        }
        database.closeDatabase();
        return data;
    }

    /**
     * Same read as getProfileData, but into a ContactListData and also copying user_id.
     */
    public ContactListData getQRData() {
        ContactListData data = new ContactListData();
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        String query = "Select * from USER";
        Cursor cursor = database.getData(query);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {


                do {


                    String USER_NAME = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    data.setName(USER_NAME);

                    String BIRTH_PLACE = cursor.getString(cursor.getColumnIndex("birthplace"));
                    data.setBirthplace(BIRTH_PLACE);

                    String PROFILE_PIC = cursor.getString(cursor.getColumnIndex("profile_pic"));
                    data.setThumbnail_url(PROFILE_PIC);

                    String CITY = cursor.getString(cursor.getColumnIndex("city"));
                    data.setCity(CITY);

                    String COUNTRY = cursor.getString(cursor.getColumnIndex("country"));
                    data.setCountry(COUNTRY);

                    String EMAIL = cursor.getString(cursor.getColumnIndex("email"));
                    data.setEmail(EMAIL);
                    String INTEREST = cursor.getString(cursor.getColumnIndex("interest"));
                    data.setInterests(INTEREST);


                    String JOINING_DATE = cursor.getString(cursor.getColumnIndex("joining_date"));
                    data.setJoined_at(JOINING_DATE);

                    String LANGUAGE = cursor.getString(cursor.getColumnIndex("language"));
                    data.setLanguages(LANGUAGE);

                    String OCCUPATION = cursor.getString(cursor.getColumnIndex("occupatioin"));
                    data.setOccupation(OCCUPATION);

                    String PHONE_NO = cursor.getString(cursor.getColumnIndex("phone_no"));
                    data.setPhone(PHONE_NO);

                    String RANK = cursor.getString(cursor.getColumnIndex("RANK"));
                    data.setRank(RANK);

                    int USER_ID = cursor.getInt(cursor.getColumnIndex("user_id"));
                    // The column is read as an int and turned into text before setId, so a stored
                    // 42 becomes "42".
                    data.setId(String.valueOf(USER_ID));

                } while (cursor.moveToNext());

            }
        }

        if (cursor != null) {
            cursor.close();
        }
        database.closeDatabase();
        return data;
    }

   /**
    * Returns one RegisterRequest per Contacts row, in cursor order.
    */
   public ArrayList<RegisterRequest> getContactData() {
        ArrayList<RegisterRequest> datalist = new ArrayList<RegisterRequest>();
        MMDatabase database = new MMDatabase(this);
        database.openDatabase();
        String query = "select * from Contacts";
        Cursor cursor = database.getData(query);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {


                do {


                    // A new object is created on each pass, unlike the single-object reads above,
                    // so every row keeps its own entry in the list.
                    RegisterRequest data = new RegisterRequest();

                    String USER_NAME = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    data.setName(USER_NAME);

                    String BIRTH_PLACE = cursor.getString(cursor.getColumnIndex("birthplace"));
                    data.setBirthplace(BIRTH_PLACE);

                    String PROFILE_PIC = cursor.getString(cursor.getColumnIndex("profile_pic"));
                    data.setThumbnail_url(PROFILE_PIC);

                    String CITY = cursor.getString(cursor.getColumnIndex("city"));
                    data.setCity(CITY);

                    String COUNTRY = cursor.getString(cursor.getColumnIndex("country"));
                    data.setCountry(COUNTRY);

                    String EMAIL = cursor.getString(cursor.getColumnIndex("email"));
                    data.setEmail(EMAIL);
                    String INTEREST = cursor.getString(cursor.getColumnIndex("interest"));
                    data.setInterests(INTEREST);


                    String JOINING_DATE = cursor.getString(cursor.getColumnIndex("joining_date"));
                    data.setJoined_at(JOINING_DATE);

                    String LANGUAGE = cursor.getString(cursor.getColumnIndex("language"));
                    data.setLanguages(LANGUAGE);

                    String OCCUPATION = cursor.getString(cursor.getColumnIndex("occupatioin"));
                    data.setOccupation(OCCUPATION);

                    String PHONE_NO = cursor.getString(cursor.getColumnIndex("phone_no"));
                    data.setPhone(PHONE_NO);

                    String RANK = cursor.getString(cursor.getColumnIndex("RANK"));
                    data.setRank(RANK);

                    int USER_ID = cursor.getInt(cursor.getColumnIndex("user_id"));
                    // Here the id is passed to setId as the int read from user_id, without
                    // converting it to text.
                    data.setId(USER_ID);
                    datalist.add(data);

                } while (cursor.moveToNext());

            }
        }

        if (cursor != null) {
            cursor.close();
        }
        database.closeDatabase();
        // With no rows, or a null cursor, the returned list is empty.
        return datalist;
    }

}
