/*
 * Shows a flash card preferences dialog with two checkboxes, for usage examples and for
 * translation, and keeps each one in SharedPrefs under the keys "isUsageExmple" and
 * "isTranslationVisible". The dialog is built from an inflated layout, each box is set from its
 * stored value, and then it is shown. One shared click listener writes a box's new state back as
 * soon as it is clicked, so the OK button only has to close the dialog. The constructor passes
 * everything unchanged to WordListItemConroller.
 */
package com.weltevex.quizcontrollers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.observers.IPlaySoundView;
import com.elmerel.common.observers.IWordListView;
import com.weltevex.wordgames.R;

/**
 * Flash Card <br/>
 * control the behavior of the flash card in the app
 *
 */
public class FlashCardItemController extends WordListItemConroller {

    public FlashCardItemController(IWordListView pWordListView, IPlaySoundView pPlaySoundView, Context pContext,
                                   QuizItemModel pDictionaryQuizItemModel) {
        super(pWordListView, pPlaySoundView, pContext, pDictionaryQuizItemModel);
    }

    /**
     * show flash card preferences dialog <br/>
     * which options does the user want to show , usage examples and translation
     */
    public void showFlashCardPreference() {
        //Preferences AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(_Context);
        LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the builder's setView attaches it as the
        // dialog's content.
        View preferences_flashcard = inflater.inflate(R.layout.preferences_flashcard, null);
        builder.setTitle(R.string.flashCard_settingsTitle);
        // OK only dismisses, because each checkbox has already saved its state when it was
        // clicked.
        builder.setView(preferences_flashcard).setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // The dialog is created before the checkboxes are wired. This works because they are
        // looked up in the inflated layout, not in the dialog, and it is only shown after their
        // states are set.
        AlertDialog alert = builder.create();

        //chechbox
        CheckBox chkUsageExampels = (CheckBox) preferences_flashcard.findViewById(R.id.chkUsageExampels);
        CheckBox chkTranslation = (CheckBox) preferences_flashcard.findViewById(R.id.chkTranslation);
        //event
        chkUsageExampels.setOnClickListener(checkBoxClick);
        // The stored value defaults to true when the key has never been written, so usage examples
        // start out enabled.
        this.setCheckBox(chkUsageExampels, SharedPrefs.getBoolean("isUsageExmple", true));
        chkTranslation.setOnClickListener(checkBoxClick);
        // Translation defaults to false when nothing has been stored yet.
        this.setCheckBox(chkTranslation, SharedPrefs.getBoolean("isTranslationVisible", false));
        alert.show();
    }

    /**
     * click listener of the check boxes, saves their state in the preferences
     */
    View.OnClickListener checkBoxClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A checkbox toggles itself before its click listener runs, so this reads the state
            // the user just chose.
            boolean isChecked=((CheckBox)v).isChecked();

            Log.d("checkBoxClick",String.valueOf(isChecked));
            // The two boxes are told apart by view id, and any other view that uses this listener
            // is ignored.
            if(v.getId()== R.id.chkUsageExampels)
            {
                SharedPrefs.putBoolean("isUsageExmple",isChecked);
            }
            else if(v.getId()==R.id.chkTranslation)
            {
                SharedPrefs.putBoolean("isTranslationVisible",isChecked);
            }

        }
    };

    /**
     * set the status of the check box
     * @param checkBox
     * @param isChecked
     */
    private void setCheckBox(CheckBox checkBox,boolean isChecked)
    {
        // setChecked does not fire the OnClickListener, so setting the initial states does not
        // write them back to SharedPrefs.
        checkBox.setChecked(isChecked);
    }
}
