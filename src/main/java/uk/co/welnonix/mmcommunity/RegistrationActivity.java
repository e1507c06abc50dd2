/*
 * Runs a registration screen that collects a dozen profile fields and a profile picture, then
 * registers the user through a chain of asynchronous calls. The picture comes either from the
 * gallery or from the camera, is compressed, and is kept in bitmap and picturePath for later.
 * Pressing register validates the fields, stores the access code and uploads the picture as a
 * multipart POST. The upload's success triggers sendRequest, which posts the profile JSON with the
 * uploaded picture URL. Registration success saves the user and requests a token, and the token's
 * success marks the user as logged in and opens the dashboard.
 */
package uk.co.welnonix.mmcommunity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.welnonix.mmcommunity.customcontrols.CustomProgressBar;
import uk.co.welnonix.mmcommunity.customcontrols.DatePicker;
import uk.co.welnonix.mmcommunity.interfaces.DateDialogCallbackListener;
import uk.co.welnonix.mmcommunity.interfaces.TaskCompletedListner;
import uk.co.welnonix.mmcommunity.modals.ImageData;
import uk.co.welnonix.mmcommunity.modals.ProfileResponse;
import uk.co.welnonix.mmcommunity.modals.RegisterRequest;
import uk.co.welnonix.mmcommunity.modals.RegisterRequestData;
import uk.co.welnonix.mmcommunity.modals.RegisterResponse;
import uk.co.welnonix.mmcommunity.modals.TokenAPI;
import uk.co.welnonix.mmcommunity.modals.TokenResponse;
import uk.co.welnonix.mmcommunity.utils.Constants;
import uk.co.welnonix.mmcommunity.utils.HTTPUtils;
import uk.co.welnonix.mmcommunity.webserviceimplementation.MMAsyncTask;

/**
 * The activity is itself the listener for the final step of the registration chain, the token
 * request; the two inner listener classes handle the upload and registration steps that come
 * before it.
 */
public class RegistrationActivity extends BaseActivity implements TaskCompletedListner<TokenResponse> {
    private EditText usernameEdittext,
            emailEditText,
            cityEditText,
            phonenumberEditText,
            occupationEditText,
            authorizationEditText,
            interestEditText,
            countryEditText,
            birthplaceEditText,
            rankEditText,
            languageEditText;
    /**
     * True while the camera/gallery picker panel is showing; openCloseImageLayout toggles it, and
     * each picker button sets it back to false when it hides the panel.
     */
    private boolean isPckerOpen;
    private Button joinDate;
    private TextView cancelText;
    private ImageView roundedprofileview;
    /**
     * Set together with picturePath from the compressor's output in onActivityResult; registration
     * will not start while either of them is null.
     */
    private Bitmap bitmap;
    private ViewStub viewStub;
    /**
     * Holds the view inflated from viewStub, because a ViewStub can be inflated only once and
     * later show/hide calls need this reference.
     */
    private View pickerView;
    Uri selectedImage;
    private String picturePath;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    /**
     * Binds every view and sets the keyboard action for each field, so the action key moves focus
     * to the next input instead of closing the keyboard.
     */
    void initView() {
        viewStub = findViewById(R.id.cameraPickerStub);
        roundedprofileview = findViewById(R.id.roundedprofileview);
        usernameEdittext = findViewById(R.id.usernameEditText);
        usernameEdittext.setImeOptions(EditorInfo.IME_ACTION_NEXT);


        emailEditText = findViewById(R.id.emailEditText);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cityEditText = findViewById(R.id.cityEditText);
        cityEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        phonenumberEditText = findViewById(R.id.phonenumberEditText);
        phonenumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        languageEditText = findViewById(R.id.languageEditText);
        languageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        authorizationEditText = findViewById(R.id.authorizationEditText);
        occupationEditText = findViewById(R.id.occupationEditText);
        occupationEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        rankEditText = findViewById(R.id.rankEditText);
        rankEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        countryEditText = findViewById(R.id.countryEditText);
        countryEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        birthplaceEditText = findViewById(R.id.birthplaceEditText);
        birthplaceEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        interestEditText = findViewById(R.id.interestEditText);
        interestEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // This is set after all the others, so the authorization field shows Done on its action
        // key while every other field shows Next.
        authorizationEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        joinDate = findViewById(R.id.joinDate);

        cancelText = findViewById(R.id.cancelText);
        // Cancel goes back to the login screen and finishes this activity, so Back does not return
        // to a half-filled form.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }


    /**
     * Builds a new file under an "MM" folder in external storage, named in the form
     * IMG_yyyyMMdd_HHmmss.jpg, so two captures within the same second get the same name. Up to API
     * 23 it returns a plain file Uri; above that it returns a FileProvider content Uri, because
     * file Uris placed in intents fail from Android 7 on.
     */
    public Uri getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "MM");
        // This location works best if you want the created images to be shared between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {

            mediaStorageDir.mkdirs();
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        Uri uri = null;

        if (mediaFile != null) {

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(mediaFile);
            } else {
                // The authority string must match the one declared for the app's FileProvider, or
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(this, "uk.co.welnonix.mm.provider", mediaFile);
            }
            // The camera result does not carry the output path, so the path is kept in prefs, and
            // the camera branch of onActivityResult reads it back from there.
            prefs.setImagePath(this, mediaFile.getPath());
        }

        return uri;
    }

    /**
     * Returns true only for the MEDIA_MOUNTED state, so shared, removed or read-only storage all
     * count as unavailable.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the system image picker only when checkPermissions passes; otherwise nothing happens
     * here.
     */
    void opengalleryForPicture() {

        if (checkPermissions()) {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, Constants.GALLERY_REQUEST_CODE);
        }


    }

    /**
     * With EXTRA_OUTPUT set, the camera app writes the photo straight to the file from
     * getOutputMediaFile rather than returning it in the result intent. Nothing is started unless
     * permissions pass and storage is mounted.
     */
    void opencameraForPicture() {
        if (checkPermissions()) {
            if (isExternalStorageAvailable()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Uri fileUri = getOutputMediaFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.putExtra("aspectY", 0);
                intent.putExtra("outputX", 150);
                intent.putExtra("outputY", 150);

                startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE);
            }
        }

    }

    /**
     * Dispatches on the request code. Both branches compress the chosen image, keep its bitmap and
     * path, and show it in the round preview. An exception thrown before the assignments, such as
     * a null cursor, is only printed, and any earlier picture stays in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            switch (requestCode) {
                // picture picked from the gallery
                case Constants.GALLERY_REQUEST_CODE:
                    if (requestCode == Constants.GALLERY_REQUEST_CODE
                            && resultCode == RESULT_OK && null != data) {
                        // The gallery returns a content Uri, so the DATA column is queried to turn
                        // it into a file path the compressor can read.
                        selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };

                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        // Only the first row is read; the query is expected to return one row for
                        // one picked image.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String galleryPath = cursor.getString(columnIndex);
                        cursor.close();
                        // The compressor supplies both the preview bitmap and the path that
                        // uploadImage later sends.
                        final ImageData idata = imageCompresser.compressImage(this, galleryPath);
                        bitmap = idata.getBitmap();
                        picturePath = idata.getUrl();

                        if (bitmap != null) {
                            roundedprofileview.setImageBitmap(bitmap);
                        }
                    }
                    break;
                // picture taken with the camera into the stored image path
                case Constants.CAMERA_REQUEST_CODE:

                    if (requestCode == Constants.CAMERA_REQUEST_CODE
                            && resultCode == RESULT_OK) {
                        // No data intent is used here, because the camera wrote to the path that
                        // getOutputMediaFile saved in prefs.
                        final ImageData idata = imageCompresser.compressImage(this, prefs.getImagePath(this));
                        bitmap = idata.getBitmap();
                        picturePath = idata.getUrl();

                        if (bitmap != null) {
                            roundedprofileview.setImageBitmap(bitmap);
                        }
                    }

                    break;
            }

        } catch (Exception e) {

            System.out.println(e.getMessage());
        }
    }


    /**
     * Toggles the picker panel with a slide-up or slide-down animation. Both branches inflate the
     * stub when pickerView is still null, because the first call can come from either state.
     */
    private void openCloseImageLayout() {

        if (!isPckerOpen) {
            isPckerOpen = true;

            if (pickerView == null) {
                pickerView = viewStub.inflate();
            }


            Animation bottomup = AnimationUtils.loadAnimation(this,
                    R.anim.bottomup);

            pickerView.startAnimation(bottomup);
            pickerView.setVisibility(View.VISIBLE);
        } else {
            if (pickerView == null) {
                pickerView = viewStub.inflate();
            }
            isPckerOpen = false;
            Animation bottomDown = AnimationUtils.loadAnimation(this,
                    R.anim.bottomdown);

            if (pickerView != null) {
                pickerView.startAnimation(bottomDown);
                pickerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles clicks for the picker buttons, the edit icon, the date button and the register
     * button. The three picker cases use pickerView directly, so they rely on the panel having
     * been inflated by openCloseImageLayout first.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraTakePictureButton:
                Animation bottomDown = AnimationUtils.loadAnimation(this,
                        R.anim.bottomdown);
                pickerView.startAnimation(bottomDown);
                pickerView.setVisibility(View.GONE);
                opencameraForPicture();
                isPckerOpen = false;
                break;
            case R.id.cameraUploadButton:
                isPckerOpen = false;
                Animation bottomDowns = AnimationUtils.loadAnimation(this,
                        R.anim.bottomdown);
                pickerView.startAnimation(bottomDowns);
                pickerView.setVisibility(View.GONE);
                opengalleryForPicture();

                isPckerOpen = false;
                break;
            case R.id.cameraCancelButton:

                Animation bottomDown2 = AnimationUtils.loadAnimation(this,
                        R.anim.bottomdown);
                pickerView.startAnimation(bottomDown2);
                pickerView.setVisibility(View.GONE);
                isPckerOpen = false;
                break;
            case R.id.edit:
                // Hides the soft keyboard before showing the picker, so the keyboard does not
                // cover the panel.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                openCloseImageLayout();
                break;
            case R.id.joinDate:
                // The button's current text is passed in as the picker's starting date, and the
                // chosen date is written back to that text, which is what the register check later
                // reads.
                String datedata = joinDate.getText().toString();
                DatePicker picker = DatePicker.getInstance();
                picker.initialiseDatePicker(this, new DateDialogCallbackListener() {
                    @Override
                    public void onDateSelecion(String date) {
                        joinDate.setText(date);
                    }
                }, datedata);
                picker.showDatePicker();
                break;
            case R.id.registerButton:
                String name = usernameEdittext.getText().toString();
                String date = joinDate.getText().toString();
                String email = emailEditText.getText().toString();
                String city = cityEditText.getText().toString();
                String phone = phonenumberEditText.getText().toString();
                String occupation = occupationEditText.getText().toString();
                String authtoken = authorizationEditText.getText().toString();
                String interest = interestEditText.getText().toString();
                String country = countryEditText.getText().toString();
                String birth = birthplaceEditText.getText().toString();
                String rank = rankEditText.getText().toString();
                String language = languageEditText.getText().toString();
                // All twelve fields must be non-empty. TextUtils.isEmpty only checks length, so a
                // field holding just a space passes this test.
                if(TextUtils.isEmpty(name)||TextUtils.isEmpty(date)||TextUtils.isEmpty(email)||TextUtils.isEmpty(city)||
                        TextUtils.isEmpty(phone)||TextUtils.isEmpty(occupation)||TextUtils.isEmpty(authtoken)||
                        TextUtils.isEmpty(interest)||TextUtils.isEmpty(country)||TextUtils.isEmpty(birth)||
                        TextUtils.isEmpty(rank)||TextUtils.isEmpty(language)){
                    messageDialog.displayMessageDialog(this,null,"Message", "All Fileds are mandatory",false,"OK");
                        return;

                }
                // The email is checked against the platform pattern only after the emptiness test,
                // so an empty email shows the mandatory-fields message instead.
                if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    messageDialog.displayMessageDialog(this,null,"Message", "Please enter valid email address",false,"OK");
                    return;

                }
                // Stored before the upload, because uploadImage reads the access code back from
                // prefs as its authCode parameter.
                prefs.setAcessCode(this,authtoken);

                if(isNetworkAvilable()) {
                    // The picture is checked only when a network is available, so offline users
                    // see the connection message first.
                    if(bitmap==null||picturePath==null){
                        messageDialog.displayMessageDialog(this,null,"Message", "Please select profile picture",false,"OK");
                        return;
                    }
                    saveProfilePic();
                }else{
                    messageDialog.displayMessageDialog(this,null,"Message", "No internet connection available",false,"OK");

                }
                break;
        }
    }

    @Override
    public void onError(String message) {
        messageDialog.displayMessageDialog(this,null,"Message", "Something went wrong.Please try again",false,"OK");


    }

    @Override
    public void onException(Exception exception) {
        messageDialog.displayMessageDialog(this,null,"Message", "Something went wrong.Please try again",false,"OK");

    }

    @Override
    public void onSuccess(List<TokenResponse> result) {
        // The token code from the first result is stored twice, once through saveAuthToken and
        // once in prefs, before the login flag is set and the dashboard replaces this screen.
        saveAuthToken(result.get(0).getCode());
        prefs.setAuthCode(this, result.get(0).getCode());
        prefs.setIsAlreadyLogin(this,true);
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        finish();
    }
     /**
      * The last step of the chain: sends the auth code and the email from the registration data to
      * the codes endpoint, with this activity as the listener. When offline nothing is sent and
      * the chain stops without a message.
      */
     void getAuthToken(RegisterRequestData data){
         if(isNetworkAvilable()){
             TokenAPI token = new TokenAPI(data.getAuth_code(),data.getUser().getEmail());
             Gson gson = new Gson();
             String qdata = gson.toJson(token);
             final MMAsyncTask<TokenResponse> task = new MMAsyncTask<>(this, this, TokenResponse.class, Constants.CODES_URL, qdata, HTTPUtils.HTTP_POST, true);
             task.execute();

         }

    }

    void saveProfilePic(){
        if(isNetworkAvilable()){
            uploadImage(picturePath, new ProfileListener());
        }
    }


    /**
     * Shows a progress bar and posts the image as a multipart part named "thumbnail" with the
     * stored access code as "authCode". The callback hides the progress bar, then either reports
     * an error or parses the body into a ProfileResponse and hands it to the listener as a
     * one-item list.
     */
    void uploadImage(final String mImagePath, final ProfileListener listener) {
        try {
            final CustomProgressBar progresBar = CustomProgressBar.getInstance();
            progresBar.showProgress(this);

            prefs.getAcessCode(this);
            File fileToUpload = new File(mImagePath);
            Ion.with(getApplicationContext()).load("POST", Constants.FILES_URL)
                    .uploadProgressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long uploaded, long total) {

                        }
                    }).setMultipartFile("thumbnail", "image/*", fileToUpload).setMultipartParameter("authCode",prefs.getAcessCode(this)).asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String data) {
                            progresBar.hideProgress();
                            // A null body counts as failure whatever the exception holds; the
                            // exception itself is not inspected.
                            if (data != null) {
                                // A body that contains the substring "error" anywhere, even inside
                                // a field value, is treated as a failure and is not parsed.
                                if (data.contains("error") || data.contains("errors")) {
                                    listener.onError(null);
                                } else {
                                    Gson gson = new Gson();
                                    final ProfileResponse profileImage = gson.fromJson(data,ProfileResponse.class);

                                    ArrayList<ProfileResponse> list = new ArrayList<ProfileResponse>();
                                    list.add(profileImage);
                                    listener.onSuccess(list);

                                }

                            } else {
                                listener.onError(null);

                            }
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();


        }
    }
    /**
     * Reads all fields again at call time, after the upload has finished, so edits made during the
     * upload are sent. The uploaded picture URL goes into the user object, which is then wrapped
     * with the authorization text and posted as JSON to the users endpoint.
     */
    void sendRequest(String url){
        String name = usernameEdittext.getText().toString();
        String date = joinDate.getText().toString();
        String email = emailEditText.getText().toString();
        String city = cityEditText.getText().toString();
        String phone = phonenumberEditText.getText().toString();
        String occupation = occupationEditText.getText().toString();
        String authtoken = authorizationEditText.getText().toString();
        String interest = interestEditText.getText().toString();
        String country = countryEditText.getText().toString();
        String birth = birthplaceEditText.getText().toString();
        String rank = rankEditText.getText().toString();
        String language = languageEditText.getText().toString();

        RegisterRequest user = new RegisterRequest(city,country,rank,birth,date,email,language,name,phone,occupation,url,interest);
        RegisterRequestData rdata = new RegisterRequestData(authtoken,user);

        final Gson gson = new Gson();
        String data = gson.toJson(rdata);


        // The listener keeps rdata so that the success step can save the same user and request the
        // token without reading the form again.
        final MMAsyncTask<RegisterResponse> task = new MMAsyncTask<>(this, new RegisterResponseListener(rdata), RegisterResponse.class, Constants.USERS_URL, data, HTTPUtils.HTTP_POST, true);
        task.execute();
    }

    /**
     * Handles the upload result; either failure shows the same picture-upload message and stops
     * the chain.
     */
    class ProfileListener implements TaskCompletedListner<ProfileResponse> {
        @Override
        public void onError(String message) {
            messageDialog.displayMessageDialog(RegistrationActivity.this, null, "Message", "Unable to upload Pictrue", false, "OK");


        }

        @Override
        public void onException(Exception exception) {
            messageDialog.displayMessageDialog(RegistrationActivity.this, null, "Message", "Unable to upload Pictrue", false, "OK");
        }

        @Override
        public void onSuccess(List<ProfileResponse> result) {
            // The picture URL is the files endpoint plus "/" plus the returned filename; for
            // example, filename a.jpg gives FILES_URL/a.jpg.
            final String url = Constants.FILES_URL+"/"+result.get(0).getFilename();
            sendRequest(url);

        }
    }

    /**
     * Handles the registration result, holding the request data that was sent so later steps use
     * the same auth code and user details.
     */
    class RegisterResponseListener implements TaskCompletedListner<RegisterResponse> {

        private final RegisterRequestData data;
        RegisterResponseListener(RegisterRequestData data){
        this.data = data;

        }

        @Override
        public void onError(String message) {
            messageDialog.displayMessageDialog(RegistrationActivity.this, null, "Message", "Something went wrong.Please try again", false, "OK");
        }

        @Override
        public void onException(Exception exception) {
            messageDialog.displayMessageDialog(RegistrationActivity.this, null, "Message", "Something went wrong.Please try again", false, "OK");
        }

        @Override
        public void onSuccess(List<RegisterResponse> result) {
            // Saves the new ID, the access code and the user first, then requests the token last,
            // because the token's success finishes this activity.
            updateID(result.get(0).getId());
            prefs.setAcessCode(RegistrationActivity.this,data.getAuth_code());
            saveUser(data.getUser(),result.get(0).getId(),data.getAuth_code());
            getAuthToken(data);
        }
    }


}
