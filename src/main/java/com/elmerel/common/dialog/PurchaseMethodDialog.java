/*
 * Builds a popup that lets the user pay for the chosen word package either by PayPal or by
 * contacting sales, handing the choice back to the WordListSizeUpgrade that opened it. Both
 * buttons share one listener. The listener reads the clicked view's tag to pick upgrade.contactUs
 * or upgrade.startPurchase, and reports the same tag as the analytics label. The PayPal option is
 * placed first in the array.
 */
package com.elmerel.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elmerel.common.R;
import com.elmerel.common.models.CustomTypefaceSpan;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ClickActionListener;
import com.elmerel.common.upgrade.WordListSizeUpgrade;

/**
 * Dialog to allow user to choose a payment method for purchase of words in word list
 */
public class PurchaseMethodDialog extends PopupDialog {

    public PurchaseMethodDialog(Context context, final WordListSizeUpgrade upgrade) {
        super(context, null, null,
                context.getString(R.string.how_to_make_purchase_title),
                new EventInfo(Analytics.ActionNames.purchaseWordsDialogShown, "UpdateMyWordListSizeActivity"),
                buildPaymentOptions(context, upgrade));
    }

    private static Spannable buildPayPalTitle(Context context) {
        // Spans are placed by index. Range 0 to 6 covers the whole word with the bold italic font,
        // 0 to 3 colors "Pay" and 3 to 6 colors "Pal".
        SpannableStringBuilder ssb = new SpannableStringBuilder("PayPal");
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Verdana Bold Italic.ttf");
        ssb.setSpan(new CustomTypefaceSpan("", tf), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#00335E")), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#296192")), 3, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    private static PopupDialog.ButtonSpec[] buildPaymentOptions(Context context, final
                                                                WordListSizeUpgrade upgrade) {
        ClickActionListener listener = new ClickActionListener() {
            @Override
            public void performAction(View v) {
                // This is a reference comparison. It matches the "Contact Us" literal given to the
                // contact-us ButtonSpec because equal string literals are interned; any other tag
                // starts the purchase.
                if (v.getTag() == "Contact Us") {
                    upgrade.contactUs();
                } else {
                    upgrade.startPurchase();
                }
            }

            @Override
            public String getEventCategory(View v) {
                return "Dialogs";
            }

            @Override
            public String getEventName(View v) {

                return Analytics.ActionNames.purchaseWordsDialogBtnClick;
            }

            @Override
            public String getEventLabel(View v) {
                // Tags here are Strings, so the label is "PayPal" or "Contact Us".
                String tag = (String)v.getTag();
                return (String)v.getTag();
            }
        };
        ButtonSpec contactUsOption = new ButtonSpec(listener,
                context.getResources().getString(R.string.make_purchase_by_contact_us_btn), false, "Contact Us",true);
        // substitute the PayPal word in the PayPal button with the fancy spans
        String[] pawPal = new String[]{"PayPal"};
        CharSequence[] ppSpan = new CharSequence[]{buildPayPalTitle(context)};
        // Replaces each occurrence of the word in the localized label with the styled span; a
        // label without the word is used as is.
        CharSequence text = TextUtils.replace(context.getString(
                R.string.make_purchase_by_PayPal_btn), pawPal, ppSpan);
        ButtonSpec paypalOption = new ButtonSpec(listener, text, false, "PayPal",true);
        return new ButtonSpec[]{paypalOption, contactUsOption};
    }
}
