/*
 * Lists release notes from one string resource, one row per blank-line-separated paragraph, each
 * marked with a drawable on the side that matches the layout direction. Starting the dialog stores
 * the current version code under whatsNewKey, so the record is written whenever the dialog is
 * shown, whether or not the user taps OK.
 */
package com.elmerel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;

public class WhatsNewDialog extends Dialog {
    /**
     * Preference key that onStart writes the app's version code to.
     */
    public static String whatsNewKey = "WHATS_NEW_SHOWN_IN_VERSION";

    public WhatsNewDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Resources2.layout.dialog_whats_new);

        View okButton = findViewById(Resources2.id.whats_new_ok_btn);
        okButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dismiss();
            }});
        Utilities.RippleHelper.applyRipple(context, okButton, Utilities.RippleHelper.RippleStyle.BtnWitoutBackground);

        LinearLayout list = (LinearLayout) findViewById(Resources2.id.whats_new_list);
        // Splits on blank lines, e.g. "A\n\nB" gives rows "A" and "B"; each row is trimmed, logged
        // and shown at 18dip with 5dp top and bottom padding.
        for (String msg : context.getString(Resources2.string.whats_new_msg).split("\n\n")) {
            Log.i(getClass().getSimpleName(), msg.trim());
            TextView item = new TextView(context);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            item.setPadding(0, dpToPx(5), 0, dpToPx(5));
            // local settings value 3 is the left-to-right layout
            if (AppConstants.getLocalSettings() == 3) {
                item.setText(msg.trim());
                item.setCompoundDrawablesWithIntrinsicBounds(Resources2.drawable.whatnew_mark, 0, 0, 0);
            } else {
                item.setText("\u200F" + msg.trim());
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, Resources2.drawable.whatnew_mark, 0);
                item.setGravity(Gravity.RIGHT);
            }
            item.setCompoundDrawablePadding(dpToPx(10));
            list.addView(item);
        }

    }

    /**
     * Scales dp by the display density and truncates, e.g. 5dp at density 1.5 gives 7.
     */
    private int dpToPx(int dp){
        int pixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
        return pixels;
    }

    public static void showDialog(Context context) {
        WhatsNewDialog dlg = new WhatsNewDialog(context);
        dlg.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the stored version is updated each time the dialog is shown.
        SharedPrefs.putInt(whatsNewKey, Utilities.getVersionCode(BritannicaAppliction.getInstance()));
    }

}
