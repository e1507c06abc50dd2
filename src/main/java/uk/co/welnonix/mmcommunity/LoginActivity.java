/*
 * Login screen that exchanges an email and a code for the member's profile, contacts and an auth
 * token. A login click validates both fields, then posts them to LOGIN_URL; LoginListener stores
 * the returned profile in USER and each contact in Contacts, then calls getAuthTokenRequest. That
 * request posts to CODES_URL, and the activity's own onSuccess saves the returned token to the
 * database and preferences, marks the user as logged in and opens the dashboard. The order is
 * fixed: the token is requested only after a login success, and the dashboard opens only after the
 * token has been saved.
 */
package uk.co.welnonix.mmcommunity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;

import java.util.List;

import uk.co.welnonix.mmcommunity.interfaces.TaskCompletedListner;
import uk.co.welnonix.mmcommunity.modals.ContactListData;
import uk.co.welnonix.mmcommunity.modals.LoginData;
import uk.co.welnonix.mmcommunity.modals.LoginResponse;
import uk.co.welnonix.mmcommunity.modals.TokenAPI;
import uk.co.welnonix.mmcommunity.modals.TokenResponse;
import uk.co.welnonix.mmcommunity.utils.Constants;
import uk.co.welnonix.mmcommunity.utils.HTTPUtils;
import uk.co.welnonix.mmcommunity.webserviceimplementation.MMAsyncTask;

/**
 * The activity is the listener for the token response, while the nested LoginListener handles the
 * login response.
 */
public class LoginActivity extends BaseActivity implements TaskCompletedListner<TokenResponse> {

    private EditText emailTextView;
    private EditText tokenEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A member already logged in skips this screen.
        if (prefs.getIsAlreadyLogin(this)) {
            startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.aactivity_login);
        initView();
    }

    /**
     * The IME options make the keyboard step from email to code and then show a done action.
     */
    void initView(){
        emailTextView = findViewById(R.id.usernameEditText);
        emailTextView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tokenEditText = findViewById(R.id.tokenEditText);
        tokenEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_button :
                // Hides the keyboard before validating, so a message dialog is not covered by it.
                View fview =  getCurrentFocus();
                if(fview!=null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fview.getWindowToken(), 0);
                }
                String email = emailTextView.getText().toString();
                String code = tokenEditText.getText().toString();
                // Both fields must be non-empty; a blank value in either one shows the
                // mandatory-field message instead of calling login.
                if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(code)) {
                    login();
                }
                else{
                    messageDialog.displayMessageDialog(this, null, "Message", "All Fileds are mandatory", false, "OK");
                }



                break;
            // Opens registration and finishes this activity, so going back does not return to the
            // login screen.
            case R.id.register_button :
                View fview1 =  getCurrentFocus();
                if(fview1!=null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fview1.getWindowToken(), 0);
                }
               Intent intent = new Intent(LoginActivity.this,RegistrationActivity.class);
               startActivity(intent);
               finish();
                break;
        }

    }







    /**
     * Error and exception from the token request both show the same generic retry message.
     */
    @Override
    public void onError(String error) {
        messageDialog.displayMessageDialog(LoginActivity.this, null, "Message", "Something went wrong.Please try again", false, "OK");
    }

    @Override
    public void onException(Exception exception) {
        messageDialog.displayMessageDialog(LoginActivity.this, null, "Message", "Something went wrong.Please try again", false, "OK");
    }

    @Override
    public void onSuccess(List<TokenResponse> data) {
        saveAuthToken(data.get(0).getCode());
        prefs.setAuthCode(this,data.get(0).getCode());
        prefs.setIsAlreadyLogin(this,true);
        Intent intent = new Intent(LoginActivity.this,DashBoardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the fields again and posts a TokenAPI of code and email; the access code is saved to
     * preferences before the network check, so it is stored even when offline.
     */
    void getAuthTokenRequest(){
        String email = emailTextView.getText().toString();
        String code = tokenEditText.getText().toString();
        prefs.setAcessCode(this,code);
        if(isNetworkAvilable()) {
            TokenAPI token = new TokenAPI(code,email);
            Gson gson = new Gson();
            String qdata = gson.toJson(token);
            MMAsyncTask<TokenResponse> task = new MMAsyncTask<>(LoginActivity.this, this, TokenResponse.class, Constants.CODES_URL,qdata, HTTPUtils.HTTP_POST,true);
            // The result arrives through this activity's onSuccess, onError or onException.
            task.execute();
        }

    }


    /**
     * Posts the email and code as LoginData JSON to LOGIN_URL, with LoginListener receiving the
     * result; with no network only a message is shown.
     */
    void login(){
        String email = emailTextView.getText().toString();
        String code = tokenEditText.getText().toString();
        if(isNetworkAvilable()) {
            LoginData loginData = new LoginData(email, code);

            Gson gson = new Gson();
            String data = gson.toJson(loginData);
            MMAsyncTask<LoginResponse> task = new MMAsyncTask<>(LoginActivity.this, new LoginListener(), LoginResponse.class, Constants.LOGIN_URL,data, HTTPUtils.HTTP_POST,true);
            task.execute();
        }
        else {
            messageDialog.displayMessageDialog(LoginActivity.this, null, "Message", "No internet connection available", false, "OK");
        }
    }




    /**
     * Handles the login response, the first step before the token request.
     */
    class LoginListener implements TaskCompletedListner<LoginResponse>{

       @Override
       public void onError(String error) {

           messageDialog.displayMessageDialog(LoginActivity.this, null, "Message", "Something went wrong.Please try again", false, "OK");
       }

       @Override
       public void onException(Exception exception) {

           messageDialog.displayMessageDialog(LoginActivity.this, null, "Message", "Something went wrong.Please try again", false, "OK");
       }

       @Override
       public void onSuccess(List<LoginResponse> result) {

          // The profile from the first result is written to USER before the contacts are
          // processed.
          saveUser(result.get(0).getProfile());

          if(result.get(0)!=null){

              List<ContactListData> friendList = result.get(0).getContacts();
              // Each returned contact becomes its own Contacts row through saveFriend.
              for(ContactListData data: friendList) {
                  saveFriend(data);
              }
              // The token request starts only after the profile and every contact have been saved.
              getAuthTokenRequest();
          }
       }
   }

}
