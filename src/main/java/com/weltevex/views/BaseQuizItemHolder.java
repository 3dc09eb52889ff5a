/*
 * Base for one quiz page view: the constructor inflates the subclass's layout, has the subclass
 * bind the quiz list data, then adds ripple styling to whichever primary and secondary buttons the
 * subclass returns. showScoreFeedback turns a score into a sound clip and plays it only when the
 * controller reports sound on.
 */
package com.weltevex.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.tabs.Utilities;

public abstract class BaseQuizItemHolder {

    protected MultiChoiceController controller;
    private View rootView;
    protected Context context;

    public BaseQuizItemHolder(Context context, MultiChoiceController controller, LayoutInflater inflater, ViewGroup container,
                              int relativeIndex, QuizListItemsModel currentQuizList, int cardsAvailable,boolean needSound, float pageScale) {

        this.context = context;
        // Inflated before bindModel runs so the subclass can find its views through getRootView();
        // attachToRoot is false, so adding the view to container is left to the caller.
        rootView = inflater.inflate(getLayoutId(),container,false);
        this.controller = controller;

        // bindModel and the button getters run inside this constructor, before any subclass
        // constructor body or field initializer, so they can rely only on their arguments and
        // inherited state.
        bindModel(currentQuizList,relativeIndex, cardsAvailable,needSound, pageScale);


        if(getSecondaryButton() != null) {
            Utilities.RippleHelper.applyRipple(context, getSecondaryButton(),
                    Utilities.RippleHelper.RippleStyle.BtnWithBackground);
        }
        if(getPrimaryButton() != null) {
            Utilities.RippleHelper.applyRipple(context, getPrimaryButton(),
                    Utilities.RippleHelper.RippleStyle.BtnWithBackground);
        }
    }

    protected abstract int getLayoutId();

    protected void showScoreFeedback(int score) {
        String sound = null;

        // Bands: 100 and above plays victory, 80 to 99 minor_victory, below 50 loser; 50 to 79
        // leaves sound null, so a score of 65 plays nothing.
        if(score >=100) {
            sound = "victory";
        } else if(score >= 80) {
            sound = "minor_victory";
        } else if(score < 50) {
            sound = "loser";
        }

        if(sound != null && controller.isSoundEnabled()) {
            final String finalSound = sound;
            // Playback is posted to the calling thread's looper instead of running inline, so it
            // starts after the current work finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Utilities.playSoundResource(context, finalSound, false, null);
                }
            });
        }
    }


    protected abstract void bindModel(QuizListItemsModel currentQuizList, int getRelativeIndex, int pageCount,boolean playSound,float pageScale);

    public abstract View getPrimaryButton();

    public abstract View getSecondaryButton();

    public abstract ViewGroup getContainer();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onDestroy();

    public final View getRootView() {
        return rootView;
    }
}
