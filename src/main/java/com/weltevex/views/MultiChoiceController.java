/*
 * Runs a multiple-choice quiz screen by swapping one fragment at a time into fragment_container: a
 * MultiChoiceItemFragment per question, a QuizListFragment for the post-game entry, and a
 * registration teaser once the QuizListPresenter returns no item. The quiz button logs a screen
 * view and calls onQuizButtonClicked, whose first call loads the first item through reload; later
 * advances go through showNextItem, which posts a delayed swap that is dropped once finished is
 * set and deferred while paused. A settings observer keeps soundEnabled current, and for non-quick
 * lists a login or connection dialog may be raised.
 */
package com.weltevex.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.dialog.PopupDialog.ButtonSpec;
import com.elmerel.common.fragments.PreRegisterFragment;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.tabs.AdsManager;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.PreLoginView;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.fragment.MultiChoiceItemFragment;
import com.weltevex.fragment.QuizListFragment;
import com.weltevex.resources.AppResources;
import com.weltevex.quiz2.QuizControls;
import com.weltevex.quiz2.QuizMarker;
import com.weltevex.quiz2.QuizView;
import com.weltevex.quiz2.Refreshable;
import com.weltevex.quiz3.QuizListPresenter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MultiChoiceController implements QuizControls, Refreshable {
    public QuizListPresenter quizView;
    public boolean finished;
    Fragment fragment;
    LinearLayout container;
    protected Handler handler;
    public boolean allowBack;
    private QuizView quizViewRef;
    private FragmentManager fragmentManager;
    private QuizMarker presenter;
    private Context context;
    public Button button;
    private boolean started = false;
    /**
     * Static, so this flag is shared by every controller instance in the process.
     */
    private static boolean quizButtonEnabled = false;
    private boolean showPostGame = false;
    private boolean soundEnabled = Utilities.hasObservableValue();
    private View.OnClickListener clickListener;
    private AdsManager listener;
    private QuizItemModel currentItem;
    private ProgressBar progressBar;
    /**
     * Set by pauseFragment and cleared by resumeQuizFlow; while true, a swap that comes due is
     * recorded in pendingItemSwap instead of committed.
     */
    private boolean paused;
    /**
     * Marks a swap skipped during a pause; the next onQuizButtonClicked performs it through
     * showNextItem(null).
     */
    private boolean pendingItemSwap;
    /**
     * Registered by both constructors and removed only in unregisterObserver.
     */
    private Observer settingsObserver = new Observer() {      //to check if sound is enabled
        @Override
        public void update(Observable observable, Object o) {
            soundEnabled = Utilities.hasObservableValue();
        }
    };
    private boolean quickQuiz;

    public MultiChoiceController(FragmentManager fragmentManager, int listIndex, Context context, final Button button, LinearLayout layout,
                                 QuizListItemsModel quizList, QuizMarker presenter, boolean restoreMode, final boolean quick, AdsManager listener) {

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentMultiChoiceListType=ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type;
                String qestionGA=currentMultiChoiceListType+"Question";
                Analytics.sendScreenView(qestionGA);
                onQuizButtonClicked();
            }
        };

        Utilities.addObserver(settingsObserver);
        this.context = context;
        // With an Activity context and no layout, the activity is finished and construction stops,
        // leaving quizView, handler, button and progressBar null; getQueuedRunnables tolerates
        // that null quizView.
        if(this.context instanceof Activity && layout==null) {
            ((Activity)context).finish();
            return;
        }

        this.fragmentManager = fragmentManager;
        this.handler = new Handler();
        this.container = layout;
        progressBar= ((ProgressBar) container.findViewById(AppResources.ViewIds.myProgressBar));
        this.presenter = presenter;
        // The presenter must exist before setQuizButtonEnabled below, which reads
        // quizView.currentQuiz.
        quizView = new QuizListPresenter(this, listIndex, context,quizList, restoreMode,quick);
        quizViewRef = quizView;
        this.listener = listener;
        this.button = button;
        // Enabled first because showLoginOrConnectionDialog, called next when not restoring,
        // clears the flag again for non-quick lists.
        setQuizButtonEnabled(true);
        if (button != null) {
            button.setOnClickListener(clickListener);
        }
        // Assigned before showLoginOrConnectionDialog, which reads quickQuiz.
        quickQuiz = quick;

        if (!restoreMode) {
            showLoginOrConnectionDialog();
        }

        // reload passes this into the first MultiChoiceItemFragment it builds, then clears it.
        showPostGame = restoreMode || quick;
    }


    /**
     * Unlike the other constructor, this one builds the presenter from listIndex alone and never
     * sets quickQuiz; its showPostGame parameter only decides whether the login or connection
     * check runs, and the field of that name keeps its default false.
     */
    public MultiChoiceController(FragmentManager fragmentManager, int listIndex, Context context,
                                 final Button button, LinearLayout layout,
                                 QuizMarker presenter, boolean restoreMode, boolean showPostGame,
                                 AdsManager listener) {

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentMultiChoiceListType=ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type;
                String qestionGA=currentMultiChoiceListType+"Question";
                Analytics.sendScreenView(qestionGA);
                onQuizButtonClicked();
            }
        };
        Utilities.addObserver(settingsObserver);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.handler = new Handler();
        this.container = layout;
        progressBar= ((ProgressBar) container.findViewById(AppResources.ViewIds.myProgressBar));
        this.presenter = presenter;
        quizView = new QuizListPresenter(this, listIndex, context);
        quizViewRef = quizView;
        this.listener = listener;
        this.button = button;
        setQuizButtonEnabled(true);
        if (button != null) {
            button.setOnClickListener(clickListener);
        }

        if (!restoreMode && !showPostGame) {
            showLoginOrConnectionDialog();
        }
    }



    private void showLoginOrConnectionDialog() {
        // Precedence groups this as (the host shows a preview dialog) or quickQuiz; either way the
        // flag is cleared with no dialog. Every other path also ends by clearing the flag.
        if (context instanceof QuizTabActivity && ((QuizTabActivity)context).previewDialogVisible || quickQuiz) {
            setQuizButtonEnabled(false);

        } else {
            // Only non-quick lists can show a dialog. A logged-in user offline gets an OK notice,
            // and a guest online gets a login prompt. Either one disables the button first, so the
            // check does not run again; the method then returns.
            if (quizView.currentQuiz==null || !quizView.currentQuiz.ListsMetaData.isQuickQuizList()) {
                if (ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
                    if (!Utilities.isNetworkAvailable()) {
                        ButtonSpec[] buttonSpecs = new ButtonSpec[]{
                                new ButtonSpec(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, context.getResources().getString(AppResources.StringIds.logged_in_no_connection_ok_btn))};
                        setQuizButtonEnabled(false);
                        Utilities.showDialog(context, context.getString(AppResources.StringIds.logged_in_no_connection_message), buttonSpecs);
                        return;
                    }
                } else {
                    if (Utilities.isNetworkAvailable()) {
                        ButtonSpec[] buttonSpecs = new ButtonSpec[]{
                                new ButtonSpec(null, context.getString(AppResources.StringIds.login_before_quiz_continue)),
                                new ButtonSpec(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Navigator.navigateTo(CommonTypes.NavigationAction.LoginDialogActivity, context);
                                    }
                                }, context.getString(AppResources.StringIds.login_before_quiz_ok))

                        };

                        setQuizButtonEnabled(false);
                        Utilities.showDialog(context, context.getString(AppResources.StringIds.login_before_quiz_text), buttonSpecs);
                        return;
                    }
                }
            }

            setQuizButtonEnabled(false);
        }
    }

    /**
     * Builds the teaser fragment without committing it; callers commit it through a replace. It
     * reads the first dictionary item's title for tracking, so the current list must hold at least
     * one dictionary item.
     */
    private void showTranslationsTeaser() {
        fragment = new PreRegisterFragment();
        final String wordName = quizView.currentQuiz.ListDictionaryItem.get(0).Title;
        ((PreRegisterFragment)fragment).setListener(new PreLoginView.TrackingProvider() {
                    @Override
                    public PreLoginView.TrackingData loginTracking() {
                        return new PreLoginView.TrackingData(Analytics.ScreenNames.dictionary, Analytics.ActionNames.rememberTeaserLoginClick, wordName);
                    }

                    @Override
                    public PreLoginView.TrackingData registerTracking() {
                        return new PreLoginView.TrackingData(Analytics.ScreenNames.dictionary, Analytics.ActionNames.rememberTeaserRegisterClick, wordName);
                    }

                    @Override
                    public PreLoginView.TrackingData facebookTracking() {
                        return new PreLoginView.TrackingData(Analytics.ScreenNames.dictionary, Analytics.ActionNames.rememberTeaserFacebookLoginClick, wordName);
                    }
                }
        );
        Bundle argument = new Bundle();
        argument.putString("HeaderKey", context.getString(AppResources.StringIds.my_translations_teaser_registration_title));
        fragment.setArguments(argument);
    }

    /**
     * needSound holds isReady2(), which is false while no fragment exists. The first click sets
     * started and loads the first item via reload; later clicks perform a swap deferred by a
     * pause, or else, with a fragment and a ready host, reattach a detached fragment (marking a
     * question fragment as the last item and clearing showPostGame) and then restart the presenter
     * and resume the fragment.
     */
    private void onQuizButtonClicked() {
        //user click event here
        boolean needSound = isReady2();
        if(!started) {
            started = true;
            quizView.reload();
        } else if(pendingItemSwap) {
            showNextItem(null);
        } else if(fragment != null && needSound) {
            if (fragment.isDetached()) {
                fragmentManager.beginTransaction().attach(fragment).commit();
                if (fragment instanceof MultiChoiceItemFragment) {
                    ((MultiChoiceItemFragment) fragment).isLastItem = true;
                }
                showPostGame = false;
            }
            quizView.onStart();
            fragment.onResume();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Finishing the load tells the presenter to load its lists; showLoading does nothing.
        quizView.loadLists();
    }


    @Override
    public boolean isReady2()
    {
        if (fragment==null)
            return false;

        // The context must implement QuizControls, otherwise this cast throws ClassCastException.
        return ((QuizControls)context).isReady2();
    }

    public void saveState(Bundle outState ) {
        quizView.onSave(outState);
    }


    /**
     * Waits 750 ms after a correctly answered previous item and 100 ms otherwise, including a null
     * prevItem; a wrong answer therefore swaps after 100 ms.
     */
    public void showNextItem(final QuizItemModel prevItem) {
        int delay = 100;
        if(prevItem != null && prevItem.ItemResult.IsExpected) {
            delay = 750;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable fires, not when it is posted, so a controller finished
                // during the delay commits nothing, and a pause during the delay defers the swap
                // to the next quiz button click.
                if(!finished) {
                    if(paused) {
                        pendingItemSwap = true;
                    } else {
                        pendingItemSwap = false;
                        boolean addReadMore = false;
                        Object item = quizView.nextItem();
                        currentItem = item instanceof QuizItemModel? (QuizItemModel)item: null;
                        // The ad banner is destroyed when the presenter's currentIndex reaches 5.
                        if(quizView.currentIndex ==5)
                        {
                            listener.destroyBanner();
                        }

                        if(currentItem != null) {
                            String questionGA;

                            if(ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.isQuickQuizList()) {
                                questionGA="QuickQuizQuestion";
                            }
                            else
                            {
                                questionGA="VocabBuilderQuestion";
                            }

                            // An item whose MelingoID is -999 shows the QuizListFragment with the
                            // current score and logs the screen name with a PostGame suffix, such
                            // as QuickQuizQuestionPostGame; any other id shows a question
                            // fragment.
                            if (currentItem.MelingoID != -999) {
                                Analytics.sendScreenView(questionGA);
                                fragment = new MultiChoiceItemFragment(MultiChoiceController.this, currentItem, quizView, false, false);
                            } else {
                                questionGA +="PostGame";
                                Analytics.sendScreenView(questionGA);
                                fragment = new QuizListFragment(context, MultiChoiceController.this, quizView.currentQuiz, quizView.getScore());
                            }
                        } else { // show my translation teaser card when quiz is finished
                            showTranslationsTeaser();
                            addReadMore = true;
                        }

                        FragmentTransaction transactionManager = fragmentManager.beginTransaction();
                        // Only the teaser slides in with custom animations; question and summary
                        // fragments are replaced without them.
                        if(addReadMore) {
                            transactionManager.setCustomAnimations(AppResources.AnimIds.slide_in_top, AppResources.AnimIds.slide_out_bottom);
                        }
                        transactionManager.replace(AppResources.ViewIds.fragment_container, fragment);
                        transactionManager.commit();
                    }
                }
            }
        }, delay);
    }

    public void setSoundEnabled(boolean soundOn) {
        soundEnabled = soundOn;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void restoreState(Bundle inState) {
        Log.d("multichoiceView","restore");
        showPostGame = true;

        quizView.onRestore(inState);
    }

    /**
     * For a quick-quiz list the call is ignored and the shared flag keeps its previous value.
     */
    public synchronized void setQuizButtonEnabled(boolean enabled) {
        if (quizView.currentQuiz==null || !quizView.currentQuiz.ListsMetaData.isQuickQuizList())
            quizButtonEnabled = enabled;
    }

    public synchronized boolean isQuizButtonEnabled() {
        return quizButtonEnabled;
    }

    /**
     * paused is cleared before the click handler runs, so a swap deferred by the pause is
     * committed now.
     */
    public void resumeQuizFlow() {
        paused = false;
        onQuizButtonClicked();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
       if (!hasFocus) {
           // Only a loss of focus re-runs the login and connection check, and only while the
           // button flag is set.
           if (isQuizButtonEnabled()) {
               showLoginOrConnectionDialog();
           }
       }
    }

    public void resumeFragment() {
        if(fragment != null) {
            fragment.onResume();
        }
    }

    public void showQuizFragment(boolean localQuiz) {
        // Runs only when the current list loads and the controller is not finished; nextItem()
        // must then return a QuizItemModel, since it is cast without a check. The progress bar is
        // hidden 600 ms after the commit.
        if(quizView.loadCurrentList() && !finished) {
            this.fragment = new MultiChoiceItemFragment(this, (QuizItemModel) quizView.nextItem(),
                    quizViewRef, localQuiz, false);

            FragmentTransaction manager = fragmentManager.beginTransaction();
            manager.replace(AppResources.ViewIds.fragment_container, this.fragment);
            manager.commit();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 600);

            listener.destroyBanner();
        }
    }

    public void refresh() {
        quizView.loadCurrentItems();
    }

    public void pauseFragment() {
        // paused is set even with no fragment, so swaps posted later are still deferred.
        paused = true;
        if(fragment != null) {
            quizView.onStop();
            fragment.onPause();
        }
    }

    /**
     * The first fragment's flag is true only at index 0 with TimeLeft -2 and no user answer, and
     * it receives showPostGame, which is then cleared so later reloads pass false. When nextItem
     * returns nothing usable, fragment becomes the teaser.
     */
    @Override
    public void reload() {
        Object item = quizView.nextItem();
        currentItem = item instanceof QuizItemModel? (QuizItemModel)item: null;
        if(currentItem != null) {
            if(currentItem.MelingoID != -999) {
                fragment = new MultiChoiceItemFragment(this, currentItem, quizView,
                        quizView.currentIndex == 0 && currentItem.ItemResult.TimeLeft == -2 &&
                                currentItem.ItemResult.userAnswer == null, showPostGame );
            } else {
                fragment = new QuizListFragment(context, this, quizView.currentQuiz, quizView.getScore());
            }
        } else {
            showTranslationsTeaser();
        }

        showPostGame = false;
        // commit() can throw, for example after the host's state has been saved; the exception is
        // printed and the previous fragment stays in place.
        try {
            fragmentManager.beginTransaction().replace(AppResources.ViewIds.fragment_container, fragment).commit();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void stopQuiz() {
        quizView.exit();
    }

    public boolean hasQuizView()
    {
        // False when construction stopped early and no presenter exists.
        return quizView!=null?quizView.isPreviewAllowed():false;
    }


    public ArrayList<Runnable> getQueuedRunnables() {
        // quizView is null when the constructor finished the activity for a missing layout.
        return quizView != null ? quizView.getPendingTasks() : new ArrayList<Runnable>();
    }



    /**
     * Returns true, allowing navigation, unless back is allowed, the list is not quick-quiz, a
     * question fragment is showing and the user is logged in; then it pauses the fragment, asks
     * for confirmation and returns false. Confirming or cancelling finishes the activity;
     * declining resumes the fragment. allowBack is tested first, so currentQuiz is read only when
     * it is true.
     */
    public boolean canLeaveQuiz() {
        if(allowBack && !quizView.currentQuiz.ListsMetaData.isQuickQuizList()
                && fragment != null && fragment instanceof MultiChoiceItemFragment
                && ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
            fragment.onPause();
            ButtonSpec[] buttons = new ButtonSpec[] {
                    new ButtonSpec(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((Activity)context).finish();
                        }
                    }, context.getString(AppResources.StringIds.quiz_back_warning_yes)),
                    new ButtonSpec(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (fragment!=null)
                            fragment.onResume();
                        }
                    }, context.getString(AppResources.StringIds.quiz_back_warning_no))};
            PopupDialog dlg = new PopupDialog(context, null,  context.getString(AppResources.StringIds.quiz_back_warning_msg), buttons);
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ((Activity) context).finish();
                }
            });
            dlg.show();
        } else{
            return true;
        }
        return false;
    }

    /**
     * Setting finished makes pending showNextItem runnables do nothing and stops showQuizFragment
     * from building a fragment.
     */
    public void unregisterObserver() {
        Utilities.removeObserver(settingsObserver);
        finished = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
