/*
 * Binds one quiz word item's views to a WordListItemConroller, which holds the item data and runs
 * the favorite, sound and expand logic. The caller assigns the public view fields, then calls
 * RegisterViewToController to attach listeners. It then calls updateScreenViews or onResume to
 * fill in text and icons. The controller answers through the IWordListView callbacks:
 * onFavoirteChange, showFailToUpdateFavoriteMsg, showExpandBtnWithValue and setTranslation. For
 * anonymous users, a favorite tap opens a login prompt instead of toggling.
 */
package com.weltevex.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.dialogs.ErrorDialog;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.TranslationFromEnglsihWordDetailBuilder;
import com.elmerel.common.observers.IWordListView;
import com.elmerel.common.utilities.Utilities;
import com.elmerel.dictionary.views.ShareWordBtn;
import com.weltevex.quizcontrollers.WordListItemConroller;
import com.weltevex.wordgames.R;

import java.util.ArrayList;

public class WordListItemViewBase extends PlaySoundView implements IWordListView {
    /**
     * Copied into the controller inside RegisterViewToController, so it must be set before that
     * call to take effect.
     */
    public int CurrentPosition = -999;
    public TextView Title, Translation, Pos;
    public ImageView expandBtn;
    public TextView expandTextView;
    public SpecialCharsTextView ChkIsFavorite, shareBtn, viewAnswerIndication;
    /**
     * Read once in the constructor from the application's current list. Its negation is passed to
     * getTranslationText.
     */
    protected boolean isPrivateList;
    public Fragment SourceFragment;
    protected WordListItemConroller _WordListItemConroller;
    public RelativeLayout expandLayout;
    protected View.OnClickListener listenerBtnExpand = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _WordListItemConroller.onExpandBtnClick();
        }
    };
    protected View.OnClickListener listenerBtnSpeaker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _WordListItemConroller.PlaySound();
        }
    };
    protected View.OnClickListener listenerIsFavorit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For an anonymous user, the login intent carries the item's MelingoID as an Integer
            // and its title. The prompt goes through the source fragment when one is known, else
            // through the context.
            if (!ApplicationData.getInstance().UserDetails.isLoggedInUser()) {
                Intent intentToOpenLoginDialogActivity = new Intent(_Context, LoginDialogActivity.class);
                intentToOpenLoginDialogActivity.putExtra("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID", Integer.valueOf(_WordListItemConroller._wordListItemModel.MelingoID));
                intentToOpenLoginDialogActivity.putExtra("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE", _WordListItemConroller._wordListItemModel.Title);
                if (SourceFragment != null) {
                    Utilities.anonymusAlertPromt(SourceFragment, _Context, intentToOpenLoginDialogActivity);
                } else {
                    Utilities.anonymusAlertPromt(_Context, intentToOpenLoginDialogActivity);
                }

                // No change is made for an anonymous user, so the icon is forced back to unmarked.
                updateIsFavorite(false);


            } else {
                // For a logged-in user, the icon flips at once from the model's current flag,
                // before the background task starts. onFavoirteChange later brings icon and model
                // into line with the result.
                SharedPrefs.incrementFavoriteClicks();
                updateIsFavorite(!_WordListItemConroller._wordListItemModel.isFavorite);
                _WordListItemConroller.startFavoriteTask();
            }
        }


    };
    public WordListItemViewBase(Context pContext, QuizItemModel pWordListItem) {
        this._Context = pContext;

        // This controller is replaced in RegisterViewToController. Listeners and later calls use
        // the replacement.
        _WordListItemConroller = new WordListItemConroller(this, this, pContext, pWordListItem);

        isPrivateList = ApplicationData.getInstance().CurrentListItems.isPrivateList;

        SourceFragment = null;

    }

    public WordListItemViewBase(Context pContext, QuizItemModel pWordListItem, Fragment SourceFragment) {
        this(pContext, pWordListItem);

        this.SourceFragment = SourceFragment;
    }


    public void RegisterViewToController(QuizItemModel pWordListItem) {
        // Built for the item passed here, which can differ from the constructor's item.
        _WordListItemConroller = new WordListItemConroller(this, this, _Context, pWordListItem);
        _WordListItemConroller.CurrentPosition = CurrentPosition;

        ChkIsFavorite.setOnClickListener(listenerIsFavorit);

        // The share button is given the trimmed title and tagged with the Quiz analytics category.
        ShareWordBtn shareBtnBiew = new ShareWordBtn(_Context, shareBtn, _WordListItemConroller.getTitle().trim(), GoogleAnalyticsHelper.AnalyticsCategory.Quiz);
        shareBtnBiew.registerListeners();

        btnSpeaker.setOnClickListener(listenerBtnSpeaker);

        // expandLayout is optional, so layouts without it get no expand listener.
        if (expandLayout != null) {
            expandLayout.setOnClickListener(listenerBtnExpand);
        }


    }

    public void updateScreenViews() {

        // Starts hidden; showExpandBtnWithValue shows it again. As there, expandLayout is
        // optional here.
        if (expandLayout != null) {
            expandLayout.setVisibility(View.GONE);
        }

        Title.setText(_WordListItemConroller.getTitle());
        Translation.setText(_WordListItemConroller.getTranslationText(!isPrivateList));
        if (Pos != null) {
            Pos.setVisibility(View.GONE);
        }

        // Title is set again from stringForInputAndPos, using the title and the item's
        // PartOfSpeech, so this is the text that stays shown.
        CharSequence input = TranslationFromEnglsihWordDetailBuilder.stringForInputAndPos(_Context, _WordListItemConroller.getTitle(), _WordListItemConroller._quizItemModel.PartOfSpeech);
        Title.setText(input);

        // An empty sound URL hides and disables the speaker. getSoundURL must not return null,
        // since equals is called on its result.
        boolean hasSound = !_WordListItemConroller.getSoundURL().equals("");
        btnSpeaker.setVisibility(hasSound ? View.VISIBLE : View.GONE);
        btnSpeaker.setClickable(hasSound);
        updateIsFavorite();
    }

    @Override
    public void onFavoirteChange(boolean isFavorite) {
        updateIsFavorite(isFavorite);

        // The toast and model update happen only when the flag actually changes. Example: the
        // model is true and the callback brings false, so the "removed" toast shows and the model
        // becomes false. A second false callback then only redraws the icon.
        if (_WordListItemConroller._wordListItemModel.isFavorite != isFavorite) {

            String toastText = isFavorite ? _Context.getString(R.string.add_to_favorite_toast)
                    : _Context.getString(R.string.remove_from_favorite_toast);

            Toast toast = Toast.makeText(_Context, toastText, Toast.LENGTH_SHORT);
            toast.show();

            _WordListItemConroller.setIsFavorite(isFavorite);
        }
    }

    protected void updateIsFavorite() {
        updateIsFavorite(_WordListItemConroller.getIsFavorite());
    }

    /**
     * The marked or unmarked glyph string from the resources is picked by state; invalidate forces
     * a redraw.
     */
    public void updateIsFavorite(boolean isFavorite) {
        //change logo color
        if (isFavorite) {
            ChkIsFavorite.setText(_Context.getResources().getString(R.string.britannica_font_char_favorite_marked));
            ChkIsFavorite.setTextColor((_Context.getResources().getColor(R.color.btn_favorite_selected_color)));

        } else {
            ChkIsFavorite.setText(_Context.getResources().getString(R.string.britannica_font_char_favorite_unmarked));
            ChkIsFavorite.setTextColor((_Context.getResources().getColor(R.color.btn_favorite_selected_color)));
        }
        ChkIsFavorite.invalidate();
    }

    @Override
    public void onResume() {
        // The controller resumes first so its state is current before the views are refreshed from
        // it.
        _WordListItemConroller.onResume();
        updateScreenViews();
        updateIsFavorite(_WordListItemConroller.getIsFavorite());
    }

    @Override
    public void onPause() {
        _WordListItemConroller.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public ArrayList<Runnable> reconnectRunnables() {
        // No reconnect tasks are offered; the result is null, not an empty list.
        return null;
    }

    @Override
    public void showFailToUpdateFavoriteMsg() {
        // Shown when the controller reports that a favorite update failed.
        ErrorDialog.showNetworkErrorMessage(_Context, _Context.getString(R.string.add_to_favorite_no_internet_message));
    }

    @Override
    public void showExpandBtnWithValue(boolean isExpanded) {
        // Does nothing without expandLayout. When it exists, expandTextView and expandBtn must be
        // set too. Expanded shows the "less" label with the collapse icon; collapsed shows the
        // expand label and icon.
        if (expandLayout != null) {
            expandLayout.setVisibility(View.VISIBLE);
            if (isExpanded) {
                expandTextView.setText(R.string.example_sentences_less);
                expandBtn.setImageResource(R.drawable.navigation_collapse);
            } else {
                expandTextView.setText(R.string.example_sentences_expand);
                expandBtn.setImageResource(R.drawable.navigation_expand);
            }
        }
    }

    @Override
    public void setTranslation(String translation) {
        Translation.setText(translation);
    }
}
