/*
 * Lets the user pick a profile picture from the camera or the gallery, previews a compressed copy,
 * and uploads it before moving on to the dashboard. Tapping the capture button slides a picker
 * panel up. Its buttons hide the panel and start a camera or gallery activity. onActivityResult
 * turns the result into a file path, compresses it through imageCompresser and stores the bitmap
 * and picturePath. The update button later uploads picturePath, so a picture has to be chosen
 * first. The camera path crosses the activity boundary through prefs, and ProfileListener decides
 * where the user goes after the upload.
 */
package uk.co.welnonix.mmcommunity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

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
import uk.co.welnonix.mmcommunity.interfaces.TaskCompletedListner;
import uk.co.welnonix.mmcommunity.modals.ImageData;
import uk.co.welnonix.mmcommunity.modals.ProfileResponse;
import uk.co.welnonix.mmcommunity.utils.Constants;

/**
 * On The way to dashbaord activity.User asking for setting the pic and others details
 */
public class ProfileCaptureActivity extends BaseActivity {

    private ImageView profileView;
    private ViewStub viewStub;
    /**
     * Holds whether the picker panel is shown. openCloseImageLayout flips it, and every picker
     * button in onClick sets it back to false so the next capture tap slides the panel up again.
     */
    private boolean isPckerOpen;
    /**
     * Inflated lazily from viewStub only while null, because a ViewStub can be inflated once only
     * and later inflate calls throw.
     */
    private View pickerView;
    private Bitmap bitmap;
    /**
     * Path of the compressed image from the last successful pick; stays null until a camera or
     * gallery result succeeds.
     */
    private String picturePath;
    Uri selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captureimage);
        profileView = findViewById(R.id.profileView);
        viewStub = findViewById(R.id.cameraPickerStub);
    }

    /**
     *getting the media file
     */
    public Uri getOutputMediaFile(){
        Uri uri = null;
        // The folder is created on first use; the result of mkdirs is not checked.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "GalleryAppCameraImages");
        if (! mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        // The seconds-resolution stamp makes names unique per second, so two captures in the same
        // second resolve to the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        if(mediaFile!=null){
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(mediaFile);
            } else {
                uri = FileProvider.getUriForFile(this, "uk.co.welnonix.mm.provider", mediaFile);
            }
            // The camera app only writes to the Uri and returns no path, so the path is saved in
            // prefs for onActivityResult to read back, even if this activity was recreated
            // meanwhile.
            prefs.setImagePath(this,mediaFile.getPath());
        }
        return uri;
    }

    /**
     * Checking whether the file external storage is available or not
     */
    private boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     *Opening gallery for picture
     */
    void opengalleryForPicture(){
        // Nothing is launched when checkPermissions returns false.
        if (checkPermissions()) {
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, Constants.GALLERY_REQUEST_CODE);
        }
    }

    /**
     * opening camera for picture
     */
    void opencameraForPicture(){
        if (checkPermissions()) {
            // Without mounted external storage the camera is silently not opened.
            if(isExternalStorageAvailable()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri fileUri = this.getOutputMediaFile();
                // With EXTRA_OUTPUT set, the full-size photo is written to fileUri rather than
                // returned as a thumbnail in the result Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.putExtra("aspectY", 0);
                intent.putExtra("outputX", 150);
                intent.putExtra("outputY", 150);
                startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any exception from a failed query, cursor or compression is swallowed, leaving the
        // previous preview and picturePath in place.
        try{
            switch(requestCode){
                // camera result
                case Constants.CAMERA_REQUEST_CODE:
                    if (requestCode == Constants.CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
                        // The photo path comes from prefs, set by getOutputMediaFile just before
                        // the camera was started.
                        ImageData idata =imageCompresser.compressImage(this,prefs.getImagePath(this));
                        bitmap=idata.getBitmap();
                        picturePath=idata.getUrl();
                        if(bitmap!=null)
                            profileView.setImageBitmap(bitmap);
                    }
                    break;
                // gallery result
                case Constants.GALLERY_REQUEST_CODE:
                    if (requestCode == Constants.GALLERY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                        selectedImage = data.getData();
                        // Resolves the picked content Uri to a file path through the MediaStore
                        // DATA column of the first row, since compressImage takes a path.
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String galleryPath = cursor.getString(columnIndex);
                        cursor.close();
                        ImageData idata =imageCompresser.compressImage(this,galleryPath);
                        bitmap=idata.getBitmap();
                        picturePath=idata.getUrl();
                        if(bitmap!=null)
                            profileView.setImageBitmap(bitmap);
                    }
                    break;
            }
        }catch(Exception e){

        }

    }

    /**
     * Opening the layout where we can pick picture from either gallery or from the camera
     */
    private void openCloseImageLayout() {
        // Toggles the panel. The close branch also inflates if needed so there is always a view to
        // animate out.
        if(!isPckerOpen) {
            isPckerOpen=true;
            if(pickerView==null)
                pickerView = viewStub.inflate();
            Animation bottomup = AnimationUtils.loadAnimation(this, R.anim.bottomup);
            pickerView.startAnimation(bottomup);
            pickerView.setVisibility(View.VISIBLE);
        }else{
            if(pickerView==null)
                pickerView = viewStub.inflate();
            isPckerOpen=false;
            Animation bottomDown = AnimationUtils.loadAnimation(this,R.anim.bottomdown);
            if(pickerView!=null) {
                pickerView.startAnimation(bottomDown);
                pickerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handling onclick event for ProfileCaptureActivity class
     *
     * @param view
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // Each picker button plays the slide-down animation and hides the panel before any
            // camera or gallery activity starts.
            case R.id.cameraTakePictureButton:
                Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottomdown);
                pickerView.startAnimation(bottomDown);
                pickerView.setVisibility(View.GONE);
                opencameraForPicture();
                isPckerOpen=false;
                break;
            case R.id.cameraUploadButton:
                isPckerOpen=false;
                bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottomdown);
                pickerView.startAnimation(bottomDown);
                pickerView.setVisibility(View.GONE);
                opengalleryForPicture();
                isPckerOpen=false;
                break;
            case R.id.cameraCancelButton:
                bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottomdown);
                pickerView.startAnimation(bottomDown);
                pickerView.setVisibility(View.GONE);
                isPckerOpen=false;
                break;
            case R.id.capturebutton:
                openCloseImageLayout();
                break;
            case R.id.updateButton:
                // Uploads whatever picturePath holds. If nothing was picked it is null, new File
                // throws, and uploadImage's catch only hides the progress bar.
                uploadImage(picturePath,new ProfileListener());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the dashboard and finishes this screen instead of returning to the
        // previous one.
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        finish();
    }

    class ProfileListener implements TaskCompletedListner<ProfileResponse> {
        @Override
        public void onError(String message) {
            // The user stays on this screen after the dialog, so another upload can be attempted.
            messageDialog.displayMessageDialog(ProfileCaptureActivity.this,
                    null, "Message", "Something went wrong.Please try again", false, "OK");
        }

        @Override
        public void onException(Exception exception) {
            // Moves on to the dashboard without updating the profile picture.
            Intent intent = new Intent(ProfileCaptureActivity.this, DashBoardActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onSuccess(List<ProfileResponse> result) {
            // The file URL is FILES_URL, a slash and the returned filename; a filename of p.jpg
            // gives FILES_URL/p.jpg.
            String url=Constants.FILES_URL+"/"+result.get(0).getFilename();
            updateProfilePic(url);
            Intent intent = new Intent(ProfileCaptureActivity.this, DashBoardActivity.class);
            startActivity(intent);
            finish();
        }
    }



    /**
     * Uploading pic to the server
     * @param mImagePath
     * @param listener
     *
     */
    void uploadImage(String mImagePath, final ProfileListener listener) {
        try {
            // The progress bar is a shared instance, hidden either in the upload callback or in
            // the catch below.
            final CustomProgressBar progresBar = CustomProgressBar.getInstance();
            progresBar.showProgress(this);

            File fileToUpload = new File(mImagePath);

            // Posts a multipart request with the image as the thumbnail part and the stored
            // authCode as a form parameter, reading the reply as plain text.
            Ion.with(getApplicationContext())
                    .load("POST",Constants.FILES_URL)
                    .uploadProgressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long uploaded, long total) {

                        }
                    })
                    .setMultipartFile("thumbnail", "image/*", fileToUpload)
                    .setMultipartParameter("authCode",prefs.getAuthCode(this))

                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            progresBar.hideProgress();
                            if (result != null) {
                                // Any reply containing error counts as failure; the errors check
                                // is already covered by the first one.
                                if (result.contains("error") || result.contains("errors")) {
                                    listener.onError(null);
                                }else{
                                    Gson gson = new Gson();
                                    ProfileResponse data = gson.fromJson(result, ProfileResponse.class);
                                    // The single parsed response is wrapped in a list to fit the
                                    // listener's List signature, so onSuccess reads index 0.
                                    ArrayList<ProfileResponse>list=new ArrayList<>();
                                    list.add(data);
                                    listener.onSuccess(list);
                                }
                            }else{
                                // A null result means the request itself failed, such as a network
                                // error, and is reported the same way as a server error.
                                listener.onError(null);
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
            // Hides the bar that may already be shown when building the request throws.
            CustomProgressBar.getInstance().hideProgress();
        }
    }
}
