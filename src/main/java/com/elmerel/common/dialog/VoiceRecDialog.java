/*
 * Shows a list of speech-recognition results, buttons to retry in English or in the app's other
 * voice language, and a close button. Results containing "*" are drawn in a fixed color and
 * ignored on tap; any other tapped result is passed to the MessageSink's logMessage and tracked.
 * The language buttons store the chosen code under the voice language preference and pass it to
 * sendMessage. Every tap on a list item or button dismisses the dialog first.
 */
package com.elmerel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.config.MessageSink;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities.RippleHelper;
import com.elmerel.common.tabs.Utilities.RippleHelper.RippleStyle;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Receives either a chosen result through logMessage or a language code through sendMessage.
     */
    private MessageSink listener;
    /**
     * Same order and size as the adapter's list, so an adapter position indexes this list
     * directly.
     */
    private ArrayList<String> items;
    private Context context;

    public VoiceRecDialog(Context context, ArrayList<String> items, MessageSink listener) {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Resources2.layout.dialog_speech);
        ListView voiceList = (ListView) findViewById(Resources2.id.voice_rec_list);
        // Built from items in order with one entry per item, which keeps positions aligned with
        // items.
        List<Spannable> listItems = buildHighlightedItems(items);
        ArrayAdapter<Spannable> adapter = new ArrayAdapter<Spannable>(context, Resources2.layout.voice_rec_list_item, listItems);
        voiceList.setAdapter(adapter);
        voiceList.setOnItemClickListener(this);

        // Assigned after the adapter is set but before the dialog can receive any click.
        this.items = items;
        this.listener = listener;

        final TextView enText = (TextView)findViewById(Resources2.id.voice_english_button);
        final TextView otherText = (TextView)findViewById(Resources2.id.voice_other_button);
        SharedPrefs.getString(context.getString(Resources2.string.PREF_VOICE_REC_LANG), "en-US");

        View closeButton = findViewById(Resources2.id.voice_close_button);
        closeButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Analytics.sendEvent("VOICE", "POST_VOICE_DIALOG_CLICK", "CLOSE");
                dismiss();
            }});
        // Dismisses, saves "en-US" as the preferred voice language, then hands the code to the
        // sink.
        enText.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Analytics.sendEvent("VOICE", "POST_VOICE_DIALOG_CLICK", "en");
                dismiss();
                SharedPrefs.putString(getContext().getString(Resources2.string.PREF_VOICE_REC_LANG), "en-US");
                VoiceRecDialog.this.listener.sendMessage("en-US");
            }});
        // Same as the English button but with AppConstants.voiceLangCode, read at click time.
        otherText.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Analytics.sendEvent("VOICE", "POST_VOICE_DIALOG_CLICK", AppConstants.voiceLangCode);
                dismiss();
                SharedPrefs.putString(getContext().getString(Resources2.string.PREF_VOICE_REC_LANG), AppConstants.voiceLangCode);
                VoiceRecDialog.this.listener.sendMessage(AppConstants.voiceLangCode);
            }});
        RippleHelper.applyPressedState(enText);
        RippleHelper.applyPressedState(otherText);
        RippleHelper.applyRipple(context, closeButton, RippleStyle.BtnWitoutBackground);
    }

    /**
     * Colors each whole item: one containing "*" gets 0xFFCCCCCC and any other gets the link
     * color. For example, ["cat", "*dog"] gives a link-colored "cat" and a 0xFFCCCCCC "*dog".
     */
    private List<Spannable> buildHighlightedItems(ArrayList<String> items) {
        List<Spannable> retval = new ArrayList<Spannable>();
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            Spannable spannable = new SpannableString(item);
            int color;
            if (item.contains("*")) {
                color = 0xFFCCCCCC;
            } else {
                color = context.getResources().getColor(Resources2.color.link_text_color);
            }
            spannable.setSpan(new ForegroundColorSpan(color), 0, item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            retval.add(spannable);
        }
        return retval;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dismisses on every tap, including starred items, which are otherwise ignored.
        dismiss();
        String selected = items.get(position);
        if (!selected.contains("*")) {
            listener.logMessage(items.get(position));
            // The list position is sent as the event value.
            Analytics.sendEvent("VOICE", "ITEM_CLICK", selected, position);
        }
    }
}
