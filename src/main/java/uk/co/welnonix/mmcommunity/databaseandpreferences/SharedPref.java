/*
 * Stores small login and profile values in SharedPreferences. Each value has a private preferences
 * file paired with one key, and its setter and getter must use the same file and key names.
 * Setters write with commit, which saves synchronously on the calling thread. Getters return null
 * for strings or false for booleans until a value is stored.
 */
package uk.co.welnonix.mmcommunity.databaseandpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    /**
     * These strings are file and key names. Of the shown methods, only the friend-request pair
     * reads any of them, and only the two IsLastLogindone ones.
     */
    public String  setIsAlreadyLogin = "setIsAlreadyLogin";
    public String  getIsAlreadyLogin = "getIsAlreadyLogin";



    public String  setIsTeacher = "setIsTeacher";
    public String  getIsTeacher = "getIsTeacher";

    public String  setAppcount = "setAppcount";
    public String  getAppcount = "getAppcount";

    public String  setIssyncFromServer = "setIssyncFromServer";
    public String  getIssyncFromServer = "getIssyncFromServer";

    public String  setIsLastLogindone = "setIsLastLogindone";
    public String  getIsLastLogindone = "getIsLastLogindone";

    private String setNotifiaioncount = "setNotifiaionID";
    private String getNotifiaioncount = "getNotifiaioncount";

    /**
     * Returns false until setIsFriendRequestSent has stored a value.
     */
    public boolean getIsFriendRequestSent(Context context) {
        // Reads the file and key named by the setIsLastLogindone and getIsLastLogindone fields, so
        // any other code that writes that key changes this flag. Reassigning those fields on an
        // instance moves where that instance looks.
        SharedPreferences prefs = context.getSharedPreferences(setIsLastLogindone, Context.MODE_PRIVATE);
        return prefs.getBoolean(getIsLastLogindone, false);
    }

    public void setIsFriendRequestSent(Context context, boolean value){
        SharedPreferences prefs = context.getSharedPreferences(setIsLastLogindone, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getIsLastLogindone,value);
        // commit returns whether the write reached disk; that result is discarded here.
        editor.commit();
    }

    public void setAuthCode(Context context, String value) {
        // Must stay paired with getAuthCode's "setAuthCode" file and "getAuthCode" key, or stored
        // codes won't be found.
        SharedPreferences prefs = context.getSharedPreferences(
                "setAuthCode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("getAuthCode", value);
        editor.commit();
    }

    public String getAcessCode(Context context) {
        // Reads the same "setAcessCode" file and "getAcessCode" key that setAcessCode writes;
        // returns null before the first write.
        SharedPreferences prefs = context.getSharedPreferences("setAcessCode",
                Context.MODE_PRIVATE);
        return prefs.getString("getAcessCode", null);
    }

    public void setAcessCode(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                "setAcessCode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("getAcessCode", value);
        editor.commit();
    }


    public String getAuthCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setAuthCode" ,
                Context.MODE_PRIVATE);
        return prefs.getString("getAuthCode", null);
    }

    public void setImagePath(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                "setImagePath", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("getImagePath", value);
        editor.commit();
    }


    public String getImagePath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setImagePath" ,
                Context.MODE_PRIVATE);
        return prefs.getString("getImagePath", null);
    }

    public void setIsAlreadyLogin(Context context, boolean id) {
        // Uses the literal "setIDs" file and "getIds" key, not the setIsAlreadyLogin field;
        // getIsAlreadyLogin reads from the same place.
        SharedPreferences prefs = context.getSharedPreferences(
                "setIDs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("getIds", id);
        editor.commit();
    }


    public boolean getIsAlreadyLogin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setIDs" , Context.MODE_PRIVATE);
        return prefs.getBoolean("getIds", false);
    }

}
