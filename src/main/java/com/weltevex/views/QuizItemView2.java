/*
 * Binds one quiz flashcard's views to a FlashcardController that it creates with itself as both
 * view and state listener, and routes taps on the headword, example area and favorite button to
 * that controller. updateContent fills the title, definition and pronunciation controls from the
 * controller; onReset runs the controller's onShown hook, then refreshes content and the favorite
 * mark, and onRelease runs onHidden. Favorite changes come back through onUpdate, which ignores
 * other items, relabels the button, toasts on a real change and stores the new status in the
 * controller. Guests who tap the favorite button get a login dialog instead.
 */
package com.weltevex.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.config.StateListener;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.FavoriteHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.StyledTextFactory;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.dictionary.translation.WordShareListener;
import com.weltevex.resources.AppResources;
import com.weltevex.quiz3.FlashcardController;

/**
 * The public view fields must be assigned by the creator before setModel or updateContent runs,
 * since those methods use them without null checks; only exampleLayout is treated as optional.
 */
@SuppressWarnings("unused")
public class QuizItemView2 extends PronunciationPlayer implements StateListener {

    // Index in list
    public int listPosition = -999;

    /**
     * Replaced wholesale by setModel; the click listeners read this field at click time, so a
     * rebind takes effect without reattaching them.
     */
    protected FlashcardController presenter;

    public TextView wordText2;
    public TextView definitionText;
    public SpecialCharsTextView favoriteButton;
    public RelativeLayout exampleLayout;
    /**
     * Captured once at construction from the global current list; updateContent passes its inverse
     * to getText.
     */
    protected boolean privateList;
    public SpecialCharsTextView wordShareView;
    public SpecialCharsTextView pronunciationView;
    public Fragment parentFragment;
    public TextView expandLabel;
    public TextView expandIcon;

    /**
     * Builds a fresh presenter for the given model and rewires the listeners. Set listPosition
     * before calling, or itemId gets the -999 default.
     */
    public void setModel(QuizItemModel model) {
        this.presenter = new FlashcardController(this, this, context, model);
        this.presenter.itemId = listPosition;
        favoriteButton.setOnClickListener(onFavoriteClickListener);
        // The share listener gets the title as trimmed at bind time, so a model change needs
        // another setModel call to update it.
        WordShareListener shareClickListener = new WordShareListener(context, wordShareView, presenter.getTitle().trim(), Analytics.ScreenNames.quiz);
        shareClickListener.attach();
        wordText.setOnClickListener(onHeadwordClickListener);
        // Without an example layout no translation toggle is wired at all.
        if (exampleLayout != null) exampleLayout.setOnClickListener(onSpeakClickListener);

    }


    public QuizItemView2(Context context, QuizItemModel model) {
        super();
        this.context = context;
        this.presenter = new FlashcardController(this, this, context, model);
        // Read from the shared ApplicationData only here, so later changes to the current list do
        // not affect an existing item.
        this.privateList = ApplicationData.getInstance().CurrentListItems.isPrivateList;
        this.parentFragment = null;
    }

    public QuizItemView2(Context context, QuizItemModel model, Fragment parentFragment) {
        this(context, model);
        this.parentFragment = parentFragment;
    }

    public void setDefinition(String definition) {
        this.definitionText.setText(definition);
    }

    /**
     * Toggles the translation shown by the controller; setModel attaches it to exampleLayout, not
     * to the pronunciation view.
     */
    protected View.OnClickListener onSpeakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.toggleTranslation();
        }
    };

    protected View.OnClickListener onHeadwordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Plays the current quiz item's pronunciation; updateContent makes the headword
            // unclickable when there is no sound URL.
            presenter.playSound(presenter.quizItem);
        }
    };

    protected View.OnClickListener onFavoriteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Guests cannot favorite: the tap opens the login dialog carrying the item's ID, title
            // and a header string, and leaves the stored favorite untouched.
            if (!ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {

                Intent dialogIntent = new Intent(context, LoginDialogActivity.class);
                dialogIntent.putExtra(
                        "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID",
                        Integer.valueOf(presenter.quizItem.MelingoID));
                dialogIntent.putExtra(
                        "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE",
                        presenter.quizItem.Title);

                dialogIntent.putExtra(
                        "LOGIN_POPUP_INTENT_HEADER_TEXT",
                        context.getResources().getString(AppResources.Strings.login_popup_favorite_click_header));

                // The fragment overload is used only when a fragment was given to the
                // three-argument constructor; otherwise the dialog starts from the context.
                if (parentFragment != null) {
                    Utilities.startLoginDialog(parentFragment, context, dialogIntent);
                } else {
                    Utilities.startLoginDialog(context, dialogIntent);
                }

                // Puts the button back to the unmarked look, because a guest's tap never changes
                // the favorite.
                setFavoriteState(false);

            } else {

                // The click counter is bumped before the toggle, so it counts every logged-in tap
                // whatever the toggle's outcome.
                SharedPrefs.incrementFavoriteClicks();
                presenter.toggleFavorite();
            }
        }
    };

    public void setFavoriteState(boolean isFavorite) {

        if (isFavorite) {
            this.favoriteButton.setText(context.getResources().getString(AppResources.Strings.britannica_font_char_favorite_marked));
            this.favoriteButton.setTextColor(context.getResources().getColor(AppResources.Colors.btn_favorite_selected_color));
        } else {
            this.favoriteButton.setText(context.getResources().getString(AppResources.Strings.britannica_font_char_favorite_unmarked));
            this.favoriteButton.setTextColor(context.getResources().getColor(AppResources.Colors.btn_favorite_selected_color));
        }

        this.favoriteButton.invalidate();
    }

    @Override
    public void onUpdate(boolean favoriteStatus, int melingoID) {
        // An update for any other MelingoID returns early, so several cards can listen without
        // touching each other.
        if (melingoID != this.presenter.quizItem.MelingoID)
            return;

        FavoriteHelper.updateFavoriteLabel(favoriteStatus, this.favoriteButton, context);
        // Toast and controller update happen only on a real change: with isFavorite false and an
        // update of true, the added toast shows and setFavorite(true) runs; a repeated true update
        // only relabels the button.
        boolean differ = (presenter.quizItem.isFavorite != favoriteStatus);

        if (differ) {
            Toast.makeText(context,
                    favoriteStatus ? context.getString(AppResources.Strings.add_to_favorite_toast) : context.getString(AppResources.Strings.remove_from_favorite_toast),
                    Toast.LENGTH_SHORT).show();
            presenter.setFavorite(favoriteStatus);
        }
    }

    @Override
    public void onRefresh() {
        // Shows the add-to-favorite no-internet message in a dialog; nothing on the card changes.
        MessageDialog.showMessage(this.context, this.context.getString(AppResources.Strings.add_to_favorite_no_internet_message));
    }

    public void updateContent() {
        // Hide example sentences
        if (exampleLayout != null) exampleLayout.setVisibility(View.GONE);
        // This plain title is overwritten at once by the styled label below, which adds the part
        // of speech.
        wordText2.setText(presenter.getTitle());
        // getText receives true for non-private lists and false for private ones.
        definitionText.setText(presenter.getText(!privateList));

        CharSequence styledLabel = StyledTextFactory.buildStyledLabel(context, presenter.getTitle(), presenter.item.PartOfSpeech);

        wordText2.setText(styledLabel);

        // A sound URL equal to the empty string hides the headword view and makes it unclickable;
        // the loading state is set only when a sound exists.
        boolean hasSound = !presenter.getSoundUrl().equals("");
        wordText.setVisibility(hasSound ? View.VISIBLE : View.GONE);
        if (hasSound) setLoading(presenter.item.isInPronunciation());

        wordText.setClickable(hasSound);

        syncFavoriteState();

    }

    @Override
    public void onReset() {
        // onShown runs before the views are filled, so updateContent reads whatever state onShown
        // leaves in the controller.
        presenter.onShown();
        updateContent();
        setFavoriteState(presenter.quizItem.isFavorite);
    }

    @Override
    public void onRelease() {
        presenter.onHidden();
    }

    protected void syncFavoriteState() {
        setFavoriteState(presenter.quizItem.isFavorite);
    }

    public void setExamplesExpanded(boolean toExpand) {
        // Makes the example area visible even if updateContent hid it; expandLabel and expandIcon
        // are used unchecked, so they must be set whenever exampleLayout is. true shows the
        // collapse label and icon, false the expand ones.
        if (exampleLayout != null) {
            exampleLayout.setVisibility(View.VISIBLE);

            if (toExpand) {
                expandLabel.setText(AppResources.Strings.example_sentences_less);
                expandIcon.setText(AppResources.Strings.britannica_font_collapse);
            } else {
                expandLabel.setText(AppResources.Strings.example_sentences_expand);
                expandIcon.setText(AppResources.Strings.britannica_font_expand);
            }

        }
    }

}
