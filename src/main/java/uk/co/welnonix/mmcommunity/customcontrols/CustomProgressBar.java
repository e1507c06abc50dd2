package uk.co.welnonix.mmcommunity.customcontrols;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shared instance. showProgress opens a progress dialog over the given screen, and hideProgress
 * closes the one opened last.
 */
public class CustomProgressBar {

    private ProgressDialog mProgressDialog;
    private static CustomProgressBar mInstance = null;

    private CustomProgressBar() {

    }

    public static CustomProgressBar getInstance() {
        if (mInstance == null) {

            mInstance = new CustomProgressBar();
        }
        return (mInstance);
    }

    public void showProgress(Context mContext) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("Please wait...");
        // Back does not close it; the request that opened it does.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
