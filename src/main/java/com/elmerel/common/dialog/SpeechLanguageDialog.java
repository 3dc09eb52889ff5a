/*
 * Asks the user which language voice recognition should use: English or the language in
 * AppConstants.voiceLangCode. Each choice logs an analytics event, dismisses the dialog, stores
 * the code under the voice-recognition preference and then passes the same code to the
 * MessageSink. The listener therefore runs after the preference is already saved.
 */
package com.elmerel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.config.MessageSink;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;

public class SpeechLanguageDialog extends Dialog {
    private MessageSink listener;
    private Context context;

    public SpeechLanguageDialog(final Context context,
                                MessageSink listener) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_speech_language);

        this.listener = listener;

        TextView englishButton = (TextView) findViewById(R.id.voice_english_button);
        TextView otherButton = (TextView) findViewById(R.id.voice_other_button);
        TextView title = (TextView) findViewById(R.id.choose_language_title);
        title.setText(context.getString(R.string.dialog_choose_speach_language_msg));

        String chosenVoiceLanguage = SharedPrefs.getString(context.getString(R.string.PREF_VOICE_REC_LANG), "en-US");

        View closeButton = findViewById(R.id.voice_close_button);
        // The close button is hidden, leaving only the two language buttons in the layout.
        closeButton.setVisibility(View.GONE);

        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.sendEvent("VOICE","PRE_VOICE_DIALOG_CLICK","en");
                dismiss();
                // en-US is also the default value read from preferences above.
                SharedPrefs.putString(getContext().getString(R.string.PREF_VOICE_REC_LANG), "en-US");
                listener.sendMessage("en-US");
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.sendEvent("VOICE","PRE_VOICE_DIALOG_CLICK",AppConstants.voiceLangCode);

                dismiss();

                SharedPrefs.putString(getContext().getString(R.string.PREF_VOICE_REC_LANG), AppConstants.voiceLangCode);

                listener.sendMessage(AppConstants.voiceLangCode);
            }
        });

        // Gives both text buttons a pressed-state look.
        Utilities.RippleHelper.applyPressedState(englishButton);
        Utilities.RippleHelper.applyPressedState(otherButton);

    }

    @Override
    protected void onStart() {
        // Logs each time the dialog starts, labelled with the class name of the context that
        // opened it.
        Analytics.sendEvent("VOICE", "mic_icon_click",
                context.getClass().getSimpleName());
        super.onStart();
    }


}
