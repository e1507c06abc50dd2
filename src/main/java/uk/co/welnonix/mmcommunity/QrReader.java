package uk.co.welnonix.mmcommunity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import uk.co.welnonix.mmcommunity.interfaces.TaskCompletedListner;
import uk.co.welnonix.mmcommunity.modals.ContactListData;
import uk.co.welnonix.mmcommunity.modals.FriendRequest;
import uk.co.welnonix.mmcommunity.utils.Constants;
import uk.co.welnonix.mmcommunity.utils.HTTPUtils;
import uk.co.welnonix.mmcommunity.webserviceimplementation.MMAsyncTask;

/**
 * This classes handling task between verious components for reading QR and dealing with convert QR data string to chat
 * resquest
 */
public class QrReader extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    private QRCodeReaderView qrCodeReaderView;
    private ContactListData qdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs.setIsFriendRequestSent(this,false);
        qrCodeReaderView = new QRCodeReaderView(this);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        qrCodeReaderView.setBackCamera();
        setContentView(qrCodeReaderView);
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Gson gson = new Gson();
        try {
            qdata = gson.fromJson(text, ContactListData.class);
        } catch (JsonParseException e) {
            qdata = null;
        }
        // A code that holds no contact is passed over, and the reader goes on reading.
        if (qdata == null) {
            return;
        }
        //checking if last action done,thats mean chat request already sent
        if(!prefs.getIsFriendRequestSent(this)){
            sendFriendRequest(qdata);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        qrCodeReaderView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        qrCodeReaderView.stopCamera();
    }

    @Override
    public void onBackPressed() {
        qrCodeReaderView.stopCamera();
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends a chat request to the scanned contact. If network is not available then it shows the message in a
     * dialog
     */
    void sendFriendRequest(ContactListData data) {
        prefs.setIsFriendRequestSent(this,true);
        ContactListData cdata = getQRData();
        String url = Constants.USERS_URL + "/" + cdata.getId() + "/links/" + data.getId();
        if (isNetworkAvilable()) {
            FriendRequest request = new FriendRequest(prefs.getAuthCode(this), prefs.getAcessCode(this), cdata.getEmail());
            String rdata = new Gson().toJson(request);
            MMAsyncTask<String> task = new MMAsyncTask<String>(this,
                    new FriendRequestListener(data),
                    String.class, url, rdata, HTTPUtils.HTTP_POST, true);
            task.execute();
        } else {
            messageDialog.displayMessageDialog(this,
                    null, "Message", "No internet connection available", false, "OK");
        }
    }
    /**
     * Handles the result of the friend request: saves the friend and returns to the dashboard, or shows a pop up
     * message on exception.
     */
    class FriendRequestListener implements TaskCompletedListner<String> {
        private final ContactListData data;
        FriendRequestListener(ContactListData data){
            this.data=data;
        }
        @Override
        public void onError(String message) {
            saveFriend(data);
            qrCodeReaderView.stopCamera();
            Intent intent = new Intent(QrReader.this, DashBoardActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onException(Exception exception) {
            messageDialog.displayMessageDialog(QrReader.this,
                    null, "Message", "Something went wrong.Please try again", false, "OK");
        }

        @Override
        public void onSuccess(List<String> result) {
            saveFriend(data);
            qrCodeReaderView.stopCamera();
            Intent intent = new Intent(QrReader.this, DashBoardActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
