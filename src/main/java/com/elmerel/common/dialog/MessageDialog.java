/*
 * Shows one modal message at a time with an OK button, through the static showMessage overloads,
 * which all end in the five-argument form. That form drops a null context or an empty message,
 * dismisses any dialog held in the static current field, and then builds and shows a new one. The
 * class lock guards the shared static state. recentlyShown and lastClosedTime let repeated network
 * errors that close their activity skip the dialog. Each dialog reports how long it was visible
 * when it stops.
 */
package com.elmerel.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.tabs.Utilities;

public class MessageDialog extends Dialog {
    /**
     * Stays true only while network errors that finished their activity keep arriving with no
     * network, each within one second of the last close.
     */
    private static boolean recentlyShown = false;
    private static long lastClosedTime;
    private static MessageDialog current;
    private String message;
    private Context context;

    private MessageDialog(final Context context, String message, final boolean networkError,
                          final boolean finishActivity, final Runnable onDismiss) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.error_dialog);
        TextView messageTextView = (TextView) findViewById(R.id.errorTextView);
        messageTextView.setText(message);
        messageTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        this.message = message;
        Button okButton = (Button) findViewById(R.id.okBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                synchronized (MessageDialog.class) {
                    // Guards the static state shared with showMessage
                    if (finishActivity) {
                        ((Activity) context).finish();
                        // Marks the close as a no-network one only when the dialog was for a
                        // network error and the network is still down. showMessage reads this flag
                        // to decide whether the next network error may finish its activity without
                        // showing a dialog.
                        recentlyShown = !Utilities.isNetworkAvailable() && networkError;
                        lastClosedTime = System.currentTimeMillis();
                    }
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                }
            }
        });

        setCanceledOnTouchOutside(false);
        okButton.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        if (networkError) {
            // Network error dialogs hand dismissTask to Utilities.addPendingRunnable. onStop
            // removes it again, so a stopped dialog is not left registered.
            Utilities.addPendingRunnable(dismissTask);
        }

        SpecialCharsTextView infoIcon = (SpecialCharsTextView) findViewById(R.id.error_dialog_icon);
        infoIcon.setText(networkError ? R.string.britannica_font_no_internet : R.string.britannica_font_info);
    }

    public static void showMessage(Context context, String message) {
        // Resolves to the four-argument overload, so this short form is treated as a network error
        // with finishActivity false.
        showMessage(context, message, false, null);
    }

    public static synchronized void showMessage(Context context, String message, boolean networkError) {
        // Calls the method below
        showMessage(context, message, networkError, false, null);
    }

    public static void showMessage(Context context, String message, boolean finishActivity, Runnable onDismiss) {
        // Always sets networkError, so finishing dialogs shown through here take part in the
        // one-second suppression.
        showMessage(context, message, true, finishActivity, onDismiss);
    }

    public static synchronized void showMessage(Context context, String message, boolean networkError,
                                                boolean finishActivity, Runnable onDismiss) {
        if (context == null) {
            return;
        }

        if (message == null || message.isEmpty()) {
            return;
        }

        if (networkError) {
            long now = System.currentTimeMillis();
            // Example: a network dialog that finished its activity closed at t=0 with no network.
            // A call at t=400, still without network, keeps recentlyShown true; with
            // finishActivity it finishes the new activity silently and moves lastClosedTime to
            // 400. A call at t=1500 clears the flag and shows the dialog.
            recentlyShown = recentlyShown && !Utilities.isNetworkAvailable() && now - lastClosedTime < 1000;
            if (recentlyShown && finishActivity) {
                ((Activity) context).finish();
                lastClosedTime = now;
                return;
            }
        }

        // Only one dialog is tracked. Dismissing the old one clears current through the dismiss
        // override before the new dialog is stored.
        if (current != null) {
            current.dismiss();
        }
        setCurrent(new MessageDialog(context, message, networkError, finishActivity, onDismiss));
        current.show();

    }

    private static synchronized void setCurrent(MessageDialog dialog) {
        current = dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setCurrent(null);
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private long shownAt;

    @Override
    protected void onStart() {
        super.onStart();
        shownAt = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        Utilities.removePendingRunnable(dismissTask);
        // Logs the first 20 characters of the message and the whole seconds visible. For example,
        // 3500 ms becomes 3 by integer division.
        Analytics.sendEvent(Analytics.Categories.dialogs, Analytics.ActionNames.dialogViewTime,
                getClass().getSimpleName() + ": " + message.substring(0,
                Math.min(20, message.length())), (System.currentTimeMillis() - shownAt) / 1000);
        super.onStop();
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // Avoid showing the dialog after the activity has finished
            return;
        } else {
            super.show();
        }
    }
}
