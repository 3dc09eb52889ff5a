/*
 * Asks the user to share the app through three buttons: share, which navigates to the share
 * action; no thanks; and remind me later, each tracked in analytics. Share, no thanks and the back
 * key clear the "isShareVisible" preference, while remind later leaves it as it was. Every
 * dismissal, including one after a back-key cancel, finishes the hosting activity through the
 * dismiss listener. The share button's label gets an icon glyph from a special typeface, and the
 * dialog's visible time is reported on stop.
 */
package com.elmerel.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.CustomTypefaceSpan;
import com.elmerel.common.models.Language;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.tabs.Utilities.RippleHelper;
import com.elmerel.common.tabs.Utilities.RippleHelper.RippleStyle;

public class ShareAppDialog extends Dialog {

    /**
     * Set in onStart and read in onStop to measure how long the dialog was shown.
     */
    private long startTime;

    /**
     * Navigates before dismissing; the dismissal then triggers dismissListener, which finishes the
     * activity.
     */
    private final View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            trackEvent(Analytics.EventNames.shareDialogOkClick);
            Navigator.navigateTo(CommonTypes.NavigationAction.ShareAppAction, activity);
            SharedPrefs.putBoolean("isShareVisible", false);
            dismiss();
        }
    };

    private final View.OnClickListener noThanksListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            trackEvent(Analytics.EventNames.shareDialogNoThanksClick);
            SharedPrefs.putBoolean("isShareVisible", false);
            dismiss();
        }
    };

    /**
     * Only tracks the click and dismisses, leaving "isShareVisible" untouched.
     */
    private final View.OnClickListener remindLaterListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            trackEvent(Analytics.EventNames.shareDialogRemindMeLaterClick);
            dismiss();
        }
    };

    /**
     * Runs on every dismissal path, whether a button or the back key, so closing this dialog
     * always ends its activity.
     */
    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface arg0) {
            activity.finish();
        }
    };

    /**
     * The back key cancels the dialog, and Dialog.cancel also dismisses it, so the activity still
     * finishes after this records the click and clears the flag.
     */
    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            trackEvent("ShareDialogBackClicked");
            SharedPrefs.putBoolean("isShareVisible", false);
        }
    };

    /**
     * Set in the constructor before any listener can fire; the listeners above read it when
     * clicked.
     */
    private Activity activity;

    public ShareAppDialog(Activity context) {
        super(context);

        activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Resources2.layout.share_app_dialog);

        Button btnOk = (Button) findViewById(Resources2.id.sharedAppOkBtn);
        Button btnNoThanks = (Button) findViewById(Resources2.id.sharedAppNoThanksBtn);
        Button btnRemindMeLater = (Button) findViewById(Resources2.id.sharedAppRemindMeLaterBtn);
        btnNoThanks.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        btnRemindMeLater.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        btnOk.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        TextView txtShare = (TextView) findViewById(Resources2.id.shareAppMessageTextView);
        txtShare.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        // The icon typeface is applied through a span over only the first character of the share
        // string; the rest (a space and the button's original text) keeps the button font.
        Typeface britannicaIcons = Utilities.getSpecialCharsTypeface(getContext());
        CustomTypefaceSpan iconSpan = new CustomTypefaceSpan("", britannicaIcons);
        String share = context.getResources().getString(Resources2.string.britannica_font_share);
        SpannableStringBuilder span = new SpannableStringBuilder(share + " " + btnOk.getText());
        span.setSpan(iconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // local settings value 5 is the right-to-left layout
        if (AppConstants.getLocalSettings() == 5) {
            // Prefixing U+200F, the right-to-left mark, makes the label lay out right to left.
            span.insert(0, "\u200F");
        }
        btnOk.setText(span);

        btnOk.setOnClickListener(shareListener);
        btnNoThanks.setOnClickListener(noThanksListener);
        btnRemindMeLater.setOnClickListener(remindLaterListener);
        setOnDismissListener(dismissListener);
        setOnCancelListener(cancelListener);
        // Only the buttons or the back key close the dialog.
        setCanceledOnTouchOutside(false);

        // Ripple effects are applied only for Spanish; for any other language the buttons are left
        // as laid out.
        if (AppConstants.localLanguage == Language.Spanish) {
            RippleHelper.applyRipple(context, btnOk, RippleStyle.BtnWithBackground);
            RippleHelper.applyRipple(context, btnRemindMeLater, RippleStyle.BtnWitoutBackground);
            RippleHelper.applyRipple(context, btnNoThanks, RippleStyle.BtnWitoutBackground);
        }

    }

    /**
     * All share-dialog events share one category and action, with the button event as the label.
     */
    private void trackEvent(String action) {
        Analytics.sendEvent(Analytics.category, Analytics.ActionNames.shareDialog, action);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        long duration = System.currentTimeMillis() - startTime;
        // The label is just the class name; the duration is in whole seconds by integer division.
        Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.dialogViewTime, getClass().getSimpleName(), duration / 1000);
        super.onStop();
    }
}
