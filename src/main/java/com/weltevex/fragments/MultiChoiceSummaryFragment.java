/*
 * Shows the results screen after a multiple-choice quiz round and handles what the player can do
 * next. The two-argument constructor takes the quiz items and score, works out from the stored
 * game result whether the next list counts as open, and builds the summary controller. onCreate
 * then reports the result to analytics and, for logged-in users, uploads mistakes to the "problem"
 * list. onCreateView fills the score board, progress, share button and word list. Retake and back
 * clicks hand control to the hosting activity through IMultiChoiceCommand, and a retake may go
 * through an interstitial ad first, while onStart and onStop time the visit for an analytics close
 * event.
 */
package com.weltevex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.activities.BaseActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.BaseAdsManagerClient;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.UpdateMultipleWordToListTask;
import com.elmerel.common.modules.WordListMetaDataLevelsHelper;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;
import com.elmerel.common.utilities.AdsManager;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.lists.WordListAdaptor;
import com.weltevex.observers.IMultiChoiceCommand;
import com.weltevex.quizcontrollers.MultiChoiceSummaryController;
import com.weltevex.wordgames.R;

/**
 * Multi choice game summary fragment
 *
 */
public class MultiChoiceSummaryFragment extends Fragment {

    /**
     * Quiz items passed to the constructor; stays null when the fragment is recreated through the
     * no-argument constructor.
     */
    private QuizListItemsModel _ListQuizItems = null;
    private final int MIN_LIST_SIZE_TO_RETAKE_QUIZ = 10;
    /**
     * The pass line used in this class is this value minus 20, that is 80 percent.
     */
    private final int MAX_SCORE_RETAKE_QUIZ = 100;
    private boolean isMyZoneGameList = false;
    /**
     * Set when a retake starts through the ad path; if the view is rebuilt afterwards,
     * onCreateView shows the spinner instead of the score board.
     */
    private boolean _isRetakeQuiz = false;
    private boolean nextListIsOpen = false;
    private BaseAdsManagerClient adsManagerMultiChoiceClient = new BaseAdsManagerClient() {
        @Override
        public void onPostDismissOrFailureInterstitalAd() {
            // Once the interstitial is dismissed or fails to show, the retake proceeds, so the
            // quiz restarts whether or not an ad was actually seen.
            super.onPostDismissOrFailureInterstitalAd();
            MultiChoiceSummaryFragment.this.retakeQuiz();
            MultiChoiceSummaryFragment.this._isRetakeQuiz = true;
        }
    };
    
    /**
     * Kept on the fragment instance rather than the view, so it survives view rebuilds.
     */
    private boolean mDontPlaySound = false;

    /**
     * Rounded share of correct answers over the list size, shown as the percentage and used in the
     * open-list share text; stays 0 when there are no correct answers or the size is 0.
     */
    private int _ProgressPercentage = 0;

    public MultiChoiceSummaryFragment() {
        super();
    }

    /**
     * Init QuizListItems and the total score
     *
     * @param pListQuizItems - quiz items
     * @param pTotalScore    - game total score
     */
    public MultiChoiceSummaryFragment(QuizListItemsModel pListQuizItems, int pTotalScore) {
        // Order matters: _ListQuizItems must be set before nextListIsOpen() and the controller are
        // created, because both read it. The scroll toast counter restarts at 0 for each instance.
        super();
        _ListQuizItems = pListQuizItems;
        _TotalScore = pTotalScore;
        _TimesShowedScrollToast = 0;
        nextListIsOpen = nextListIsOpen();
        _MultiChoiceSummaryController = new MultiChoiceSummaryController(_ListQuizItems);
    }

    //If next list is open for client
    private boolean nextListIsOpen() {
        // Defaults to open; only in the new design and for non-private lists does it require a
        // pass. Example: 8 correct of size 10 gives 80.0 percent, which meets the 80 percent line
        // and returns true, while 7 of 9 gives about 77.8 and returns false. No correct answers or
        // a size of 0 leaves it closed.
        boolean result = true;
        if (ConstsCommon.IS_NEW_DESIGN && !_ListQuizItems.ListsMetaData.isPrivateList()) {
            result = false;
            MultiChoiceGameResult gameResult = ApplicationData.getInstance().getGameResultByListID(_ListQuizItems.ID);
            int nCorrectAnswers = gameResult.GetTotalCorrectAnswers();
            if (nCorrectAnswers > 0 && _ListQuizItems.ListsMetaData.size > 0) {
                // The float cast comes before the division so that 7/9 is not truncated to 0 by
                // integer division.
                float fProgressPercentage = (float) nCorrectAnswers / _ListQuizItems.ListsMetaData.size * 100;
                if (fProgressPercentage >= MAX_SCORE_RETAKE_QUIZ - 20) {
                    result = true;
                }
            }
        }

        return result;
    }

    private View _MultiChoiceSummaryLayout; // Fragment root layout, base view for children

    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) { //Send GA event
            // The label uses the globally current quiz items in ApplicationData, while the share
            // body below uses this fragment's own list.
            String label = ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.name;
            label += ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type;
            GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz, "ShareQuizAction", label);

            // Collects the titles of items whose last answer was correct, each followed by ", ".
            StringBuilder corList = new StringBuilder();
            for (QuizItemModel item : _ListQuizItems.ListDictionaryItem) {
                if (item.LastAnswerResult == EnumCommon.UserLastAnswer.True) {
                    corList.append(item.Title + ", ");
                }
            }

            // Drops the trailing separator, so "cat, dog, " becomes "cat, dog"; with no correct
            // items the builder stays empty and is left as is.
            if (corList.length() > 2) {
                corList.delete(corList.length() - 2, corList.length());
            }

            String subTitle = WordListMetaDataLevelsHelper.getSubTitleForLevelId(BritannicaAppliction.getInstance(), ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type);
            String body;
            // _ChangeShareText is set only when the finish or unlock message was shown, so that
            // case shares the progress percentage instead of the score and the word list.
            if (_ChangeShareText) {
                body = getString(R.string.quiz_share_body_open, _ProgressPercentage, _ListQuizItems.ListsMetaData.name, subTitle);
            } else {
                body = getString(R.string.quiz_share_body, _TotalScore, _ListQuizItems.ListsMetaData.name, subTitle,
                        corList.toString());
            }

            Intent shareIntent = Utilities.getSharedIntent(body, getString(R.string.quiz_share_subject));
            startActivity(shareIntent);
        }
    };
    
    private boolean _ChangeShareText;
    private TextView _txtScoreResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on a fresh creation, so a recreated fragment does not send the analytics event
        // or upload mistakes a second time.
        if (savedInstanceState == null) {
            startSaveMultiChoiceGameResult();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Recreated from saved state through the no-argument constructor, the quiz items and
        // controller are null, so no view is built.
        if (savedInstanceState != null) {
            return null;
        }
        
       Bundle extrases = getActivity().getIntent().getExtras();

       // The list ID comes from the activity's intent extra "lstid"; when the extra is absent,
       // -999 is kept and is what the game-result lookup below receives.
       int _listID  = -999;
       
        if(extrases.containsKey("lstid")){
           _listID = extrases.getInt("lstid");
        }

        Log.d("MultiChoiceSummaryFragment"+"listID", String.valueOf(_listID));
        
        _MultiChoiceSummaryLayout = inflater.inflate(R.layout.multi_choice_summary, container, false);
	
    		btnRetakeQuiz = (Button) _MultiChoiceSummaryLayout.findViewById(R.id.btnRetakeQuiz);
        btnRetakeQuiz.setOnClickListener(retakeQuizClick);
        btnBackQuiz = (Button) _MultiChoiceSummaryLayout.findViewById(R.id.btnBackQuiz);
        btnBackQuiz.setOnClickListener(backQuizClick);
        multiChoiceSummaryContainer = (LinearLayout) _MultiChoiceSummaryLayout.findViewById(R.id.multiChoiceSummaryContainer);
        //For myzone game conditions for changing of layout
        isMyZoneGameList = _ListQuizItems.ListsMetaData.type.equals("user") || _ListQuizItems.ListsMetaData.type.equals("lookups")
                || _ListQuizItems.ListsMetaData.type.equals("problem");
        // My-zone lists (types user, lookups and problem) use a separate board container, and
        // every board view below is looked up inside whichever container was chosen.
        multiChoiceSummaryBoardContainer = isMyZoneGameList ? (LinearLayout) _MultiChoiceSummaryLayout.findViewById(R.id.multiChoiceSummaryBoardContainerMyZone)
                : (LinearLayout) _MultiChoiceSummaryLayout.findViewById(R.id.multiChoiceSummaryBoardContainer);
        _txtScoreResult = (TextView) multiChoiceSummaryBoardContainer.findViewById(R.id.txtScoreResult);
        _txtScoreResult.getText();
        sTotalPoints = String.valueOf(_TotalScore);
        _txtScoreResult.setText(sTotalPoints);
        multiChoiceSummaryBoardContainer.setVisibility(View.VISIBLE);
        myProgressBar = (ProgressBar) _MultiChoiceSummaryLayout.findViewById(R.id.myProgressBar);
        myProgressBar.setVisibility(View.GONE);
        // A retake was already started through the ad path, so the spinner replaces the score
        // board while the activity restarts the quiz.
        if (_isRetakeQuiz) {
            myProgressBar.setVisibility(View.VISIBLE);
            multiChoiceSummaryBoardContainer.setVisibility(View.GONE);
        }
        progressBarQuizItems = (ProgressBar) _MultiChoiceSummaryLayout.findViewById(R.id.progressBarResult);
        multiChoiceSummaryContainer.setVisibility(View.VISIBLE);
        summarySubject = (TextView) multiChoiceSummaryBoardContainer.findViewById(R.id.summarySubject);
        summaryResult = (TextView) multiChoiceSummaryBoardContainer.findViewById(R.id.summaryResult);
        summaryProgressTitle = (TextView) multiChoiceSummaryBoardContainer.findViewById(R.id.summaryProgressTitle);
        txtProgressPercentage = ((TextView) multiChoiceSummaryBoardContainer.findViewById(R.id.txtProgressPercentage));
        _UnlockLevelLayout = _MultiChoiceSummaryLayout.findViewById(R.id.unlockListLayout);

        // Set the progress bar
        MultiChoiceGameResult gameResult = ApplicationData.getInstance().getGameResultByListID(_listID);
        // The result is looked up by the intent's list ID, whereas nextListIsOpen() looks it up by
        // _ListQuizItems.ID.
        int correctAnswers = gameResult.GetTotalCorrectAnswers();
        boolean playVictorySound = false;

        // My-zone lists get a fixed title, the list name in place of the result line and a
        // different back label; the progress, sound and share handling in the else branch does not
        // apply to them.
        if (isMyZoneGameList) {
            Resources res = this.getActivity().getResources();
            summaryProgressTitle.setText(res.getString(R.string.multi_choice_summary_myzone_title));
            summarySubject.setVisibility(View.INVISIBLE);
            summaryResult.setText(_ListQuizItems.ListsMetaData.name);
            btnBackQuiz.setText(R.string.btnBackQuizMyZone);
        } else {
            // Set the correct answers count in the progress bar
            if (gameResult.GetTotalCorrectAnswers() == -999) {
                // A correct-answer count of -999 hides the bar; otherwise the bar's maximum is the
                // round's item count, so 7 correct of 10 fills it to 7 out of 10.
                progressBarQuizItems.setVisibility(View.GONE);
            } else {
                progressBarQuizItems.setMax(gameResult.TotalGameItems);
                progressBarQuizItems.setProgress(correctAnswers);
            }

            summarySubject.setText(_ListQuizItems.ListsMetaData.name);
         
            // The layout's text serves as a template in which every X and Y is replaced by the
            // correct answers and the total items, for example 7 and 10.
            String strSummaryResult = String.valueOf(summaryResult.getText());
            strSummaryResult = strSummaryResult.replace("X", String.valueOf(correctAnswers));
            strSummaryResult = strSummaryResult.replace("Y", String.valueOf(gameResult.TotalGameItems));
            summaryResult.setText(strSummaryResult);

            /* Checks if the user ended the list with the expected result: below it the back button is hidden,
               otherwise the finish message is shown if the next list wasn't open yet */
            int nCorrectAnswers = gameResult.GetTotalCorrectAnswers();
            // The percentage is taken against the list size from the metadata, not against
            // gameResult.TotalGameItems, which the bar uses.
            if (nCorrectAnswers > 0 && _ListQuizItems.ListsMetaData.size > 0) {
                float fProgressPercentage = (float) nCorrectAnswers / _ListQuizItems.ListsMetaData.size * 100;
                if (ConstsCommon.IS_NEW_DESIGN) {
                    // Not passed yet, hide the back button
                    if (fProgressPercentage < MAX_SCORE_RETAKE_QUIZ - 20) {
                        btnBackQuiz.setVisibility(View.GONE);
                    }
                    else if(!nextListIsOpen){
                        // showFinishListOrLevelMsg sets nextListIsOpen, so a rebuilt view will not
                        // show the message again.
                        showFinishListOrLevelMsg();
                        // Play sound
                        playVictorySound = true;
                        _ChangeShareText = true;
                    }

                }
                // Math.round on a float returns an int, so 77.78 becomes 78.
                _ProgressPercentage = Math.round(fProgressPercentage);
            }
            
            txtProgressPercentage.setText(String.valueOf(_ProgressPercentage) + "%");
            // A score of 100 or more earns the sound even when no finish message was shown;
            // onResume uses the same threshold for the score animation.
            if (_TotalScore >= 100) {
                playVictorySound = true;
            }

            if (playVictorySound && !mDontPlaySound) {
                //Do not play sound if already played. e.g. when back button is pressed
                if (!SharedPrefs.getBoolean("PREF_MULTICHOISE_MUTE_SOUND")) {
                    // True means to loop
                    Utilities.PlaySound(getActivity(), "victory", false);
                }
            }
            //Flag to not play sound again when back button is pressed
            mDontPlaySound = true;

            // The share button is wired only for lists that are not in my zone.
            View shareBtn = _MultiChoiceSummaryLayout.findViewById(R.id.summary_share_btn);
            shareBtn.setOnClickListener(shareClick);
        }
        ListView MultiChoiceSummaryList = (ListView) _MultiChoiceSummaryLayout.findViewById(R.id.MultiChoiceSummaryList);
        // The adapter is kept in a field so that onActivityResult can refresh it.
        multiChoiceSummarAdapter = new WordListAdaptor(this.getActivity(), R.layout.translation_from_english_results_list_item, _ListQuizItems.ListDictionaryItem, true);
        MultiChoiceSummaryList.setAdapter(multiChoiceSummarAdapter);

        MultiChoiceSummaryList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int clickCount = SharedPrefs.getInt("favorite_click_counter");
				// lastItemInScreen equals totalItemCount once the end of the list is visible: a
				// first visible item of 12 plus 8 visible items reaches 20 of 20.
				int lastItemInScreen = firstVisibleItem+visibleItemCount;
					// onScroll fires repeatedly; _TimesShowedScrollToast limits the hint to once
					// per fragment instance, and the hint is skipped once the favorite click
					// counter reaches 5.
					if(_TimesShowedScrollToast < 1 && lastItemInScreen == totalItemCount && clickCount < 5){
						Toast.makeText(getActivity(), R.string.multi_choice_summary_list_end_toast, Toast.LENGTH_SHORT).show();
						_TimesShowedScrollToast++;
					}
			}

		});
        return _MultiChoiceSummaryLayout;
    }

    private void showFinishListOrLevelMsg() {
        // The unlock layout doubles as a back button, and backQuizClick tells it apart from
        // btnBackQuiz for analytics.
        _UnlockLevelLayout.setVisibility(View.VISIBLE);
        _UnlockLevelLayout.setOnClickListener(backQuizClick);
        nextListIsOpen = true;
        String title, subtitle;

        TextView unlockTitleTextView = (TextView) _MultiChoiceSummaryLayout.findViewById(R.id.unlockListTitle);
        TextView unlockSubtitleTextView = (TextView) _MultiChoiceSummaryLayout.findViewById(R.id.unlockListSubtitle);
        // No next list means the level is finished. The chosen level from SharedPrefs decides
        // between the last-level and ordinary level texts, and its number fills the subtitle's %.
        // Otherwise the subtitle's % takes the next list value.
        if (_ListQuizItems.ListsMetaData.nextList == null) {
            String levelID = SharedPrefs.getString("levelChosen");
            String level = WordListMetaDataLevelsHelper.getLevelForLevelId(levelID);
            if (Integer.parseInt(level) == ConstsCommon.NUM_OF_LEVELS) {
                title = getString(R.string.multi_choice_summary_finish_last_level_title);
                subtitle = getString(R.string.multi_choice_summary_finish_last_level_subtitle);
            } else {
                title = getString(R.string.multi_choice_summary_finish_level_title);
                subtitle = getString(R.string.multi_choice_summary_finish_level_subtitle);
            }
            subtitle = subtitle.replace("%", level);


        } else {
            title = getString(R.string.multi_choice_summary_unlock_list_title);
            subtitle = getString(R.string.multi_choice_summary_unlock_list_subtitle);
            subtitle = subtitle.replace("%", String.valueOf(_ListQuizItems.ListsMetaData.nextList));
        }
        unlockTitleTextView.setText(title);
        unlockSubtitleTextView.setText(subtitle);
    }


    /**
     * Sends the game result to GA and saves the mistakes to the problem list
     */
    private void startSaveMultiChoiceGameResult() {
        // Nothing is reported or saved for an empty round.
        if (_ListQuizItems.ListDictionaryItem.size() != 0) {
            Bundle extras = this.getActivity().getIntent().getExtras();
            String listName = extras.getString("barSubTitle");
            // Send GA event: label = the list name. value = the score
            GoogleAnalyticsHelper.GAAction = GoogleAnalyticsHelper.AnalyticsAction.MultiChoiceAction;
            // The analytics value is the total score; the label joins the result prefix, the
            // barSubTitle extra and the current list type.
            String label = GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceResult + listName + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type;
            GoogleAnalyticsHelper.sendLabelEvent(label, _TotalScore);

            //only if user logged in
            if (ApplicationData.getInstance().UserDetails.isLoggedInUser()) {
                // The controller's PostParamProblemList is posted to the "problem" list, and the
                // callback below runs when the task finishes.
                UpdateMultipleWordToListTask task = new UpdateMultipleWordToListTask(true, "problem",
                        _MultiChoiceSummaryController.PostParamProblemList, new IClientTask() {
                    @Override
                    public void onTaskFinish(int pClientID, ITask task) {
                        if (!task.CheckTaskException()) {
                            // Alert only when there are mistakes
                            if (_ListQuizItems.thereAreMistakes()) {
                                // Uses the application context, so the toast does not depend on
                                // the fragment still being attached when the task ends.
                                Toast.makeText(BritannicaAppliction.getInstance(),
                                        BritannicaAppliction.getInstance().getString(R.string.multi_choice_summary_mistakes_are_saved_msg), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                task.StartTask();
            }
        }
    }

   
    private MultiChoiceSummaryController _MultiChoiceSummaryController;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // _MultiChoiceSummaryLayout is null when onCreateView returned early, and in that case the
        // adapter was never built.
        if (_MultiChoiceSummaryLayout != null) {
            multiChoiceSummarAdapter.notifyDataSetChanged();
        }
    }

    WordListAdaptor multiChoiceSummarAdapter;
    private LinearLayout multiChoiceSummaryBoardContainer;
    private LinearLayout multiChoiceSummaryContainer;
    private ProgressBar myProgressBar;
    private ProgressBar progressBarQuizItems;
    private Button btnRetakeQuiz;
    private Button btnBackQuiz;
    private String sTotalPoints;
    private TextView summaryProgressTitle;
    private TextView txtProgressPercentage;
    private TextView summaryResult;
    private TextView summarySubject;
    private View _UnlockLevelLayout;
    
    //Button on click click events
    private View.OnClickListener retakeQuizClick = new View.OnClickListener() {
        public void onClick(View arg0) {

            // Empty personal lists can't be retaken
            Boolean isPersonalList = _ListQuizItems.ListsMetaData.type.equals("problem");

            // Only "user" and "problem" lists with a size of 0 or less are refused; "lookups" and
            // other lists always go on to the retake path.
            if ((isPersonalList || _ListQuizItems.ListsMetaData.type.equals("user")) && _ListQuizItems.ListsMetaData.size <= 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.list_empty_msg), Toast.LENGTH_SHORT).show();
            } else {
                int nShowSplasEveryXTime = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_Retake_Quiz_Counter;

                // A missing counter (the -999 default) starts at 1; the new count is saved before
                // the ad decision, so every accepted click advances it.
                int nRetakeCounter = SharedPrefs.getInt("PREFF_ADS_SPLASH_RETAKE_QUIZ_APP_COUNTER", -999);
                if (nRetakeCounter == -999) {
                    nRetakeCounter = 1;
                } else {
                    nRetakeCounter++;
                }

                SharedPrefs.putInt("PREFF_ADS_SPLASH_RETAKE_QUIZ_APP_COUNTER", nRetakeCounter);
                // The ad shows on every Nth retake while a network is available, where N is the
                // configured counter. With N = 3, clicks 1 and 2 retake at once and click 3 opens
                // the ad. A configured value of -999, or of 0 or below, skips the ad.
                if (Utilities.isNetworkAvailable() && nShowSplasEveryXTime != -999 && nShowSplasEveryXTime > 0 && nRetakeCounter % nShowSplasEveryXTime == 0) {
                    try {
                        openSplashAd();
                    } catch (AdsManager.InterstitialAdException e) {
                        // If the ad cannot be started, the retake goes ahead directly instead.
                        retakeQuiz();
                    }
                } else {
                    retakeQuiz();
                }
            }
        }
    };
    
    private View.OnClickListener backQuizClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The unlock layout and btnBackQuiz share this listener, and only the analytics label
            // differs. The hosting activity must implement IMultiChoiceCommand for the cast below
            // to succeed.
            if (v == _UnlockLevelLayout) {
                //GA
                GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceCongratsClick);
            } else {
                GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceSelectCategoryClick);
            }
            ((IMultiChoiceCommand) getActivity()).backToCategories();
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // Scores of 100 or more get a zoom animation one second after resuming; the getActivity()
        // check skips it if the fragment was detached during the delay.
        if (_TotalScore >= 100) {
            _txtScoreResult.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoominout);
                        _txtScoreResult.startAnimation(animation);
                    }
                }
            }, 1000);
        }
    }

    private int _TotalScore;
    private int _TimesShowedScrollToast;
    private long _OnStartTime;

    /**
     * Keep the start time for the closing GA event
     */
    @Override
    public void onStart(){
        // Timestamp in milliseconds, read by onStop.
        _OnStartTime = System.currentTimeMillis();
        super.onStart();
    }


    /**
     * Reports the visit duration in whole seconds, so 75,400 ms since onStart gives 75.
     */
    @Override
    public void onStop() {
        //Send GA event
        GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz, GoogleAnalyticsHelper.AnalyticsAction.MultiChoiceAction,
                GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceClosed + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.name
                + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type, (System.currentTimeMillis() - _OnStartTime) / 1000L);
        super.onStop();
    }

    private void openSplashAd() throws AdsManager.InterstitialAdException {
        Log.d("MultiChoiceSummaryFragment", "openSplashAd");
        // Marks the retake as started and shows the spinner before the ad loads; the actual retake
        // runs from adsManagerMultiChoiceClient once the ad is dismissed or fails.
        _isRetakeQuiz = true;
        myProgressBar.setVisibility(View.VISIBLE);
        Activity sourceActivity = getActivity();
        // Only a BaseActivity host can load the interstitial.
        if (sourceActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) sourceActivity;
            baseActivity.loadInappInterstitialAd(adsManagerMultiChoiceClient, ConstsCommon.TERM_OF_THE_DAY_AD_UNIT);
        }

        GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.MultiChoiceRetakeClick);
    }

    private void retakeQuiz() {
        // Hides the summary behind the spinner, then asks the hosting activity to start the quiz
        // again.
        myProgressBar.setVisibility(View.VISIBLE);
        multiChoiceSummaryContainer.setVisibility(View.GONE);
        ((IMultiChoiceCommand) getActivity()).reTakeMutliChoice();
    }

}
