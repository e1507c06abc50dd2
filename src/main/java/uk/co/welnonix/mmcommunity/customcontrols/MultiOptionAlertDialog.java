/*
 * Shows a two-button prompt through one shared instance; the first button closes it and then calls
 * the listener, while the second only closes it. The dialog keeps the default cancelable setting,
 * so back presses or outside taps also close it without telling the listener.
 */
package uk.co.welnonix.mmcommunity.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import uk.co.welnonix.mmcommunity.R;
import uk.co.welnonix.mmcommunity.interfaces.DialogClickListener;

public class MultiOptionAlertDialog {
    /**
     * Replaced on each call; the button handlers read this field when tapped.
     */
    private Dialog popDialog;
    private static MultiOptionAlertDialog instance;
    public static MultiOptionAlertDialog getInstance() {
        if (instance == null) {
            instance = new MultiOptionAlertDialog();
        }
        return instance;
    }

    private MultiOptionAlertDialog() {
    }

    public void showOptionDialog(Context mContext, final DialogClickListener listner, String AlertMessage, String option1, String option2) {
        popDialog = new Dialog(mContext);
        popDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popDialog.setContentView(R.layout.custompopwithtwooptions);
        popDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alertTV = popDialog.findViewById(R.id.alertTV);
        alertTV.setText(AlertMessage);
        Button option1BT = popDialog.findViewById(R.id.yesBT);
        Button option2BT = popDialog.findViewById(R.id.noBT);
        option1BT.setText(option1);
        option2BT.setText(option2);

        option1BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the listener runs, so the listener may open another dialog.
                popDialog.dismiss();
                listner.onClickCompleted();
            }
        });
        option2BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second option gives no callback.
                popDialog.dismiss();
            }
        });

        popDialog.show();

    }
}
