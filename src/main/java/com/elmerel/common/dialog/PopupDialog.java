/*
 * Builds a titleless popup from a shared layout: an optional icon, a message that may be led by an
 * enlarged title, and a row of buttons inflated from ButtonSpec entries. Each button runs its
 * listener and then, if its spec asks, dismisses the dialog. showProgress and hideProgress switch
 * between the content and a progress bar, disabling the button row and setting the loading flag
 * that makes the key listener swallow the back key. show reports the optional EventInfo to
 * analytics, and onStart and onStop time how long the dialog was visible and send that duration
 * with a prefix of the message. Subclasses may pass null specs to the constructor and call
 * addButtons afterwards.
 */
package com.elmerel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.tabs.Utilities;

public class PopupDialog extends Dialog {
    protected Context context;
    private CharSequence message;
    /**
     * Set by showProgress and cleared by hideProgress; while it is true the back key is consumed,
     * so a load in progress cannot be cancelled with it.
     */
    private boolean loading;
    /**
     * Wall-clock time of the last onStart, which onStop uses to compute the visible duration.
     */
    private long startTime;
    private EventInfo event;
    
    public PopupDialog(Context context, CharSequence title, CharSequence msg, ButtonSpec...buttonSpecs) {
        // Short form with no icon and no analytics event.
        this(context, null, title, msg, null, buttonSpecs);
    }

    public PopupDialog(Context context, String icon, CharSequence title, CharSequence msg, final EventInfo event, ButtonSpec...buttonSpecs) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(Resources2.layout.popup_dialog);

        TextView iconView = (TextView)findViewById(Resources2.id.dialog_icon);
        // Without an icon, the icon view is removed from the layout and the message is centred
        // instead.
        if (icon == null) {
            iconView.setVisibility(View.GONE);
            TextView txtView = (TextView) findViewById(Resources2.id.msgTextView);
            txtView.setGravity(Gravity.CENTER);
        }
        else {
            iconView.setText(icon);
        }

        setMessage(title, msg);

        // A null array skips button creation, so a subclass can build its buttons after this
        // constructor returns.
        if (buttonSpecs != null) {
            addButtons(context, buttonSpecs);
        }

        // Taps outside are ignored; the dialog closes only through a button, the back key or code.
        setCanceledOnTouchOutside(false);

        // Stored without the title, because onStop uses it for the analytics label.
        this.message = msg;
        this.event = event;

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true to consume the back key only while loading; every other key, and
                // back when idle, falls through to the default handling.
                if (keyCode==KeyEvent.KEYCODE_BACK && loading) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Joins title and message into one text. For example, title "Hi" and msg "Body" give
     * "Hi\n\nBody", with chars 0–2 enlarged to 1.2x and the two newlines at 2–4 shrunk to 0.3x so
     * the gap stays small. With a null title the message is shown as given.
     */
    private void setMessage(CharSequence title, CharSequence msg) {
        TextView messageTextView = (TextView) findViewById(Resources2.id.msgTextView);
        if (title != null) {
            SpannableString titleFormatted = new SpannableString(TextUtils.concat(title, "\n\n", msg));
            titleFormatted.setSpan(new RelativeSizeSpan(1.2f), 0, title.length(), 0);
            titleFormatted.setSpan(new RelativeSizeSpan(0.3f), title.length(), title.length() + "\n\n".length(), 0);
            msg = titleFormatted;
        }

        messageTextView.setText(msg);
    }

    /**
     * Uses INVISIBLE rather than GONE for the content, so the dialog keeps its size while the
     * progress bar shows, and disables every view in the button row.
     */
    public void showProgress() {
        findViewById(Resources2.id.content).setVisibility(View.INVISIBLE);
        findViewById(Resources2.id.progressBar).setVisibility(View.VISIBLE);
        LinearLayout linLayout = (LinearLayout) findViewById(Resources2.id.btnsLayout);
        Utilities.setEnabledRecursive(linLayout, false);
        loading = true;
    }
    
    /**
     * Appends one button per spec to the button row, giving each an equal weight (e.g. 1f / 3 ≈
     * 0.33 for three buttons) and a 1dp left margin to every button after the first.
     */
    protected void addButtons(Context context, ButtonSpec...buttonSpecs) {
        LinearLayout linLayout = (LinearLayout)findViewById(Resources2.id.btnsLayout);
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean firstBtn = true;

        int length = buttonSpecs.length;
        // local settings value 5 is the right-to-left layout
        boolean isRTL = AppConstants.getLocalSettings() == 5;
        // With isRTL and specs [A, B, C], i = 0 picks C, so the row reads C, B, A.
        for (int i = 0; i < length; i++) {
            // Because the list is RTL (goes backwards) we want to reverse the buttons
            final ButtonSpec spec = buttonSpecs[isRTL ? length - 1 - i : i];

            Button btn = (Button)inflater.inflate(Resources2.layout.popup_btn, linLayout, false);
            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(btn.getLayoutParams());

            layoutParams.weight = 1f / buttonSpecs.length;

            if (!firstBtn) {
                // 1dp converted to pixels for the current density, truncated by the int cast.
                int leftInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
                layoutParams.setMargins(leftInPixels, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            }

            // useLinkColor is true by default in the two shorter ButtonSpec constructors.
            if (spec.useLinkColor) {
                btn.setTextColor(context.getResources().getColor(Resources2.color.link_text_color));
            }

            btn.setText(spec.text);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismissal, so it still sees the dialog showing;
                    // with a null listener the click only dismisses, if dismissOnClick is set.
                    if (spec.listener != null) {
                        spec.listener.onClick(v);
                    }
                    if (spec.dismissOnClick) {
                        PopupDialog.this.dismiss();
                    }
                }
            });
            btn.setTag(spec.tag);
            linLayout.addView(btn, layoutParams);
            firstBtn = false;
        }
    }

    /**
     * Reverses showProgress: the content is shown again, the progress bar is removed from the
     * layout, the buttons are re-enabled and the back key is allowed again.
     */
    public void hideProgress() {
        findViewById(Resources2.id.content).setVisibility(View.VISIBLE);
        findViewById(Resources2.id.progressBar).setVisibility(View.GONE);
        LinearLayout linLayout = (LinearLayout) findViewById(Resources2.id.btnsLayout);
        Utilities.setEnabledRecursive(linLayout, true);
        loading = false;
    }
    
    /**
     * Analytics category and action, sent under the "Dialogs" category each time show is called.
     */
    public static class EventInfo {
        private String category;
        private String action;
        public EventInfo(String category, String action) {
            this.category= category;
            this.action = action;
        }
    }

    /**
     * Describes one button; the shorter constructors default to link color, no tag and dismiss on
     * click.
     */
    public static class ButtonSpec {
        private CharSequence text;
        private View.OnClickListener listener;
        private boolean useLinkColor;
        private Object tag;
        private boolean dismissOnClick;

        public ButtonSpec(View.OnClickListener listener, CharSequence text) {
            this(listener, text, true);
        }

        public ButtonSpec(View.OnClickListener listener, CharSequence text, boolean useLinkColor) {
            this(listener, text, useLinkColor, null, true);
        }

        public ButtonSpec(View.OnClickListener listener, CharSequence text, boolean useLinkColor, Object tag, boolean dismissOnClick) {
            this.text = text;
            this.listener = listener;
            this.useLinkColor = useLinkColor;
            this.tag = tag;
            this.dismissOnClick = dismissOnClick;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        long duration = System.currentTimeMillis() - startTime;
        // The label is the class name plus at most the first 20 characters of the message, which
        // must be non-null here. The duration is in whole seconds, e.g. 2500 ms sends 2.
        Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.dialogViewTime, getClass().getSimpleName() + ": " + message.toString().substring(0, Math.min(20, message.length())), duration / 1000);
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
        
        // Sent after super.show, and only when an EventInfo was given.
        if (event != null) {
            Analytics.sendEvent("Dialogs", event.category, event.action);
        }
    }
}
