/*
 * Shows a popup with a title, a message, one action button and a close icon, through one shared
 * instance. Each call builds a new dialog and records it so dismiss closes the newest; the action
 * button calls the listener only when isListenerWorking is true and then closes its own dialog.
 */
package uk.co.welnonix.mmcommunity.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.welnonix.mmcommunity.R;
import uk.co.welnonix.mmcommunity.interfaces.DialogClickListener;

public class MessageDialog {

    /**
     * Only the newest dialog; earlier ones close only through their own buttons.
     */
    private Dialog mPopDialog;
    private static MessageDialog mInstance = null;

    public void dismiss(){
        if (mPopDialog != null) {
            mPopDialog.dismiss();
        }
    }

    private MessageDialog() {

    }

    public static MessageDialog getInstance() {
        if (mInstance == null) {

            mInstance = new MessageDialog();
        }
        return (mInstance);
    }

    public void displayMessageDialog(Context mContext, final DialogClickListener mListener, String title, String message, final boolean isListenerWorking, String buttonTitle) {
        // The buttons close their own dialog, even when the listener opens another one here.
        final Dialog mPopDialog = new Dialog(mContext);
        this.mPopDialog = mPopDialog;
        mPopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopDialog.setContentView(R.layout.survey_delete_popup);
        // Back presses and outside taps are ignored, so only the two buttons close it.
        mPopDialog.setCancelable(false);
        mPopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView mTextViewTitle = mPopDialog.findViewById(R.id.titleTextView);
        mTextViewTitle.setText(title);

        TextView mTextViewMessage = mPopDialog.findViewById(R.id.messageTextView);
        mTextViewMessage.setText(message);

        Button mButtonOK = mPopDialog.findViewById(R.id.deleteSurveyButton);
        mButtonOK.setText(buttonTitle);

        // The close icon never calls the listener.
        ImageView mButtonClosePopup = mPopDialog.findViewById(R.id.closePopButton);

        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is false the listener is never touched, so callers may pass null
                // then.
                if (isListenerWorking) {
                    mListener.onClickCompleted();
                }
                // Closed only after the listener returns.
                mPopDialog.dismiss();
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
}
