/*
 * Summarizes a finished multiple-choice quiz. It records each item's result, builds a JSON list of
 * the answers, updates the per-list right and wrong words and the stored statistics, and shows a
 * summary list with a share action. The constructor fixes the order: eligibility, then
 * saveResults, then goToNext, which reads the refreshed totals, then goToResults, which sends the
 * JSON that saveResults built. For logged-in users goToResults starts a save task. Its callback
 * waits on the app handler until createItemView sets adapterReady, and then shows a toast when
 * there are mistakes.
 */
package com.weltevex.quiz3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.elmerel.common.adapter.AdMixAdapter;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.ListUpdateModel;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.Analytics.ActionNames;
import com.elmerel.common.modules.Analytics.CustomDimension;
import com.elmerel.common.modules.Analytics.EventNames;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.modules.SaveMultiChoiceTask;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SyncManager;
import com.elmerel.common.modules.UserDetails;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.adapters.QuizItemListAdapter;
import com.weltevex.res.R;
import com.weltevex.views.BaseQuizItemHolder;
import com.weltevex.views.MultiChoiceController;
import com.weltevex.views.QuizSummaryView;
import com.weltevex.views.WordListView;

import java.util.HashMap;
import java.util.List;

public class MultiChoiceSummaryController extends QuizItemController {
    /**
     * Set by saveResults in the constructor and read by the save task in goToResults, so
     * saveResults must run first.
     */
    public String resultsJson = "";
    private int percentScore = 0;
    private int scrollToastCount = 0;
    /**
     * Volatile because createItemView writes it while a runnable posted from the task callback
     * reads it again and again.
     */
    private volatile boolean adapterReady = false;
    /**
     * Set only in goToNext. The summary view, the end-of-list toast and the share text all read
     * it.
     */
    private boolean hasBonus;
    private boolean qualifiesForBadge = false;
    private float correctPercent;

    public MultiChoiceSummaryController(Context context, MultiChoiceController host, QuizListItemsModel quiz, int finalScore)
    {
        super(context, host, quiz, finalScore);
        
        // The float cast comes before the division so integer division cannot truncate the result.
        // For example, 7 correct of 10 gives 70.0. A size of 0 gives Infinity or NaN here rather
        // than throwing. Read before saveResults on purpose: the summary view gets it as
        // lastSeenPercent, the share before this quiz, to find newly reached milestones.
        correctPercent = ((float)gameResult.GetTotalCorrectAnswers() / quiz.ListsMetaData.size * 100);

        // Computed before saveResults refreshes and saves the totals, and goToNext only grants the
        // bonus when this is false.
        this.qualifiesForBadge = isEligibleForBonus(quiz);
        saveResults();
        goToNext();

        goToResults();
        setupAds();

    }

    /**
     * Builds {"entries":[{"ID":"5","title":"x","correct":"true"},...]}, with correct written as a
     * quoted boolean string. It records each item's result along the way and, for logged-in users,
     * adds each id to the list's correct or wrong words. An exception before the string is built
     * returns an empty string; one thrown later during the save or sync still returns the built
     * JSON.
     */
    private String buildResultsJson(boolean returnErroronly)
    {
        String resultsJson = "";
        try
        {
        	StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"entries\":[");

            boolean firstItem = true;
            List<QuizItemModel> items = quiz.ListDictionaryItem;
            // Fetched once for the whole loop and only used when the user is logged in.
            ListUpdateModel listModel = ApplicationData.getInstance().getUserDetails().getListUpdateModel(quiz.ListsMetaData);

            for(QuizItemModel item : items)
            {
                // The id is numeric, so only the title goes through escapeJson.
                String id        = "{\"ID\":\"" + item.MelingoID + "\",";
                String title     = "\"title\":\""+ escapeJson(item.Title) + "\",";
                String isCorrect = "\"correct\":\""+ item.ItemResult.IsExpected + "\"}";
                
                
                // A comma comes before every entry but the first; two items give
                // {"entries":[{...},{...}]}.
                if (!firstItem) sb.append(",");
               
                firstItem = false;
        		sb.append(id);
        		sb.append(title);
        		sb.append(isCorrect);

        		// Results are recorded inside the JSON loop, so each call changes gameResult and
        		// possibly the problem count; saveResults calls it once.
        		this.recordItemResult(item);

                if(ApplicationData.getInstance().getUserDetails().isLoggedInUser())
                {
                	if(item.ItemResult.IsExpected)
	                {
	                	listModel.addCorrect(item.MelingoID);
	                }
	                else
	                {
	                	listModel.addWrong(item.MelingoID);
	                }
                }

            }

            sb.append("]}");
            resultsJson = sb.toString();

            // The saves and the vocabulary sync run once, after every item has been added to the
            // list model.
            if(ApplicationData.getInstance().getUserDetails().isLoggedInUser())
            {
            	// Save changes to user temporal list
                ApplicationData.getInstance().getUserDetails().saveListUpdateList();

                SyncManager.getInstance().syncVocabulary(null);
            }
        }
        catch (Exception e)
        {
			Log.e("MultiChoiceSummaryController.createJsonStringParams ", "create json", e);
        }
        return resultsJson;
    }

    // Escapes backslashes and double quotes so a title cannot break the JSON string
    private static String escapeJson(String value)
    {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: a"b\ becomes a\"b\\. A null title returns null, which the
        // concatenation writes as "null".
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }


    /**
     * Finds the stored result by NodeID, or creates one with that id, and stores it back under the
     * same id.
     */
    private void recordItemResult(QuizItemModel item)
    {        
        MultiChoiceItemResult itemResult = (MultiChoiceItemResult) gameResult.getDicItemResults().get(item.NodeID);
        if (itemResult == null)
        {
            itemResult = new MultiChoiceItemResult();
            itemResult.ID = item.NodeID;
        }
        // A logical OR, so an item marked correct once stays correct even if this quiz got it
        // wrong.
        itemResult.Correct = (itemResult.Correct || item.ItemResult.IsExpected);

        // On "problem" lists each right answer in this quiz drops the problem count by one, as
        // saving the results takes that word off the list.
        if (quiz.ListsMetaData.type.equals("problem") && item.ItemResult.IsExpected){
        	UserDetails.updateItemsCount(-1, "problem");
        }

        gameResult.getDicItemResults().put(itemResult.ID, itemResult);
    }

    /**
     * True unless the new design is on, the list is not private and the stored correct share falls
     * below AppConstants.listPageSize. No correct answers or a list size of 0 also gives false.
     * For example, 15 correct of 20 is 75, and the result is eligible only if 75 is at least that
     * constant.
     */
    private boolean isEligibleForBonus(QuizListItemsModel quiz) {

    	boolean isEligible = true;
    	if (AppConstants.isNewDesign) {
    		if(!quiz.ListsMetaData.isPrivateList()) {
	    		int correctAnswers = ApplicationData.getInstance().GamesResults.getGameResultForList(quiz.ListsMetaData).GetTotalCorrectAnswers();
	            if(correctAnswers > 0 && quiz.ListsMetaData.size > 0) {
	        		float percentage = (float) correctAnswers / quiz.ListsMetaData.size * 100f;
	        	    if (!(percentage >= AppConstants.listPageSize)) {
	        	    	isEligible = false;
	            	}
	            } else {
	            	isEligible = false;
	            }
    		}
    	}
    	return isEligible;
	}

	private void setupAds() {

		HashMap<String, Object> extraInfo = new HashMap<String, Object>();
		extraInfo.put("Score", viewType);
    }

    /**
     * 7 correct of 10 gives 70.0, so percentScore is 70; 2 of 3 gives 66.67, which rounds to 67.
     * With no correct answers or a size of 0, percentScore stays 0 and hasBonus stays false.
     */
    private void goToNext(){
        int totalCorrectAnswers = gameResult.GetTotalCorrectAnswers();
        if(totalCorrectAnswers > 0) {
        	if (quiz.ListsMetaData.size > 0) {
        		float percentage = (float) totalCorrectAnswers / quiz.ListsMetaData.size * 100f;
        	    // The bonus needs the new design, a share of at least AppConstants.listPageSize
        	    // and a list that did not already qualify.
        	    if (AppConstants.isNewDesign && (percentage >= AppConstants.listPageSize ) && !qualifiesForBadge) {
        	    	hasBonus = true;
            	}
                percentScore = Math.round((float)percentage);
            }
        }
    }

    private void goToResults() {

        // An empty quiz sends no analytics and starts no save task.
        if (quiz.ListDictionaryItem.size() == 0)
            return;
        
        // The context must be an Activity whose intent carries extras, with the subtitle under
        // "barSubTitle".
        String barSubTitle = ((Activity)context).getIntent().getExtras().getString("barSubTitle");

        Analytics.action = ActionNames.multiChoiceAction;
        Analytics.sendEvent(EventNames.multiChoiceResultOf + barSubTitle + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type, viewType);
    
        if (ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
        	new SaveMultiChoiceTask(true, "problem", resultsJson, new TaskClient() {
				@Override
				public void onTaskFinished(final Task task) {
					// new Handler() binds to the looper of the thread that runs onTaskFinished,
					// and the toast is later posted through it.
					final Handler handler = new Handler();
					BritannicaAppliction.appController.handler.post(new Runnable() { 						
						@Override
						public void run() {
							if (!adapterReady) { //Wait for children views to be created 
								// Posts this same runnable again until createItemView sets
								// adapterReady, so the toast never runs before the summary view
								// exists.
								BritannicaAppliction.appController.handler.post(this);
								return;
							}
							handler.post(new Runnable() { 
								@Override
								public void run() {
									// The toast appears only when the save succeeded, the unlock
									// message was not shown and the quiz has mistakes.
									if (!task.hasError()) {
										if(!((QuizSummaryView)view).unlockShown) {
											if (quiz.thereAreMistakes()){
												Toast.makeText(BritannicaAppliction.getInstance(), BritannicaAppliction.getInstance().getString(R.string.multi_choice_summary_mistakes_are_saved_msg), Toast.LENGTH_LONG).show();
											}
										}
									}
								}				
							}); 
						}
					});
				}
			}, 0L).execute();
        }        
    }

    private void saveResults(){
        resultsJson = buildResultsJson(false);
        // The JSON is built first because building it records the per-item results that
        // refreshStatistics then totals and saves.
        refreshStatistics();
    }
    
    private void refreshStatistics() {
        gameResult.setTotalCorrectAnswers();
        ApplicationData.getInstance().GamesResults.saveResults();
    }

    @Override
    protected AdMixAdapter createAdapter(ViewGroup parent) {
        // The adapter is cast to a ScrollPositionListener for the scroll tracker, so
        // QuizItemListAdapter must implement that interface.
        QuizItemListAdapter adapter = new QuizItemListAdapter(context, R.layout.translation_from_english_results_list_item, quiz.ListDictionaryItem, true);
        ((ListView)parent).setAdapter(adapter);
        ((ListView)parent).setOnScrollListener(new WordListView.ScrollTracker((WordListView.ScrollTracker.ScrollPositionListener) adapter));
        return adapter;
    }

    @Override
    protected BaseQuizItemHolder createItemView(Context context, LayoutInflater inflater, ViewGroup list, int listId, int viewType) {
    	// Receives the hasBonus and correctPercent values worked out in the constructor.
    	QuizSummaryView view = new QuizSummaryView(context, host, inflater, list, listId, quiz, viewType, hasBonus, correctPercent);
    	view.setShareListener(shareClickListener); 		
    	// Teaser lists hide the secondary button.
    	if (quiz.ListsMetaData.isTeaser) {
    		view.getSecondaryButton().setVisibility(View.GONE);
    	}
		((ListView)view.getContainer()).setOnScrollListener(new AbsListView.OnScrollListener() {
	    	@Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) { //nothing 
	        }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int noOfFvrtClick = SharedPrefs.getIntOrMissing("favorite_click_counter");
				// Fires once per controller, when the last row is visible, the favorite-click
				// counter is below 2 and there is no bonus. For a 10-row list that all fits on
				// screen, 0 + 10 == 10 already holds on the first scroll callback.
				if (scrollToastCount < 1 && firstVisibleItem + visibleItemCount == totalItemCount && noOfFvrtClick < 2 && !hasBonus) {
            		Toast.makeText(MultiChoiceSummaryController.this.context, R.string.multi_choice_summary_list_end_toast, Toast.LENGTH_SHORT).show();
            		scrollToastCount++;
				}
			}
	    });	
		// Set last, after the view is wired, so the posted runnable in goToResults goes on only
		// once the view is complete.
		adapterReady = true; 
		return view;
    }
    
    @Override
    protected String getViewName(View button) {
        return EventNames.multiChoiceSelectCategoryClick;
    }
    
    @Override
    protected int getViewType() {
        return 0;
    }

	/**
	 * Logs the share, picks the message by list kind and score, and starts a share intent through
	 * the context.
	 */
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Analytics.sendEventWithDimensions(Analytics.action, "ShareQuizAction", ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.getName(false) + ", " + ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type, -999, new CustomDimension[]{CustomDimension.createLanguageDimension()});
			
			String catDesc = "";
			if(!quiz.ListsMetaData.isPrivateList()) {
				StringBuilder rightWords = new StringBuilder();
				for (QuizItemModel model : quiz.ListDictionaryItem) {
					if(model.LastAnswerResult == CommonTypes.TriState.True) {
						rightWords.append(model.Title + ", ");
					}
				}
				// Drops the final ", " left after the last title, so "a, b, " becomes "a, b".
				if (rightWords.length() > 2) {
					rightWords.delete(rightWords.length() - 2, rightWords.length());
				}
				
				String levelDesc = ListTypesLoader.getLevelTitle(BritannicaAppliction.getInstance(), ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.type, "system");
				// The viewType field is the first format argument. A value of 100 gives the
				// perfect-result text; a bonus below 100 gives the open text; anything else gives
				// the plain text.
				if (hasBonus && viewType != 100) {
					catDesc = context.getString(R.string.quiz_share_body_open, viewType, quiz.ListsMetaData.getName(true),  levelDesc);
				} else if (viewType == 100) {					
					catDesc = context.getString(R.string.quiz_share_body_perfect_result, viewType, quiz.ListsMetaData.getName(true), levelDesc);
				} else {
					catDesc = context.getString(R.string.quiz_share_body, viewType, quiz.ListsMetaData.getName(true),  levelDesc);
				}
			} else {//My Zone
				// For private lists, Hebrew and Spanish format the score and name into the text,
				// and other languages use the resource with no arguments.
				boolean isHebrew = (AppConstants.localLanguage == Language.Hebrew);
				boolean isSpanish = (AppConstants.localLanguage == Language.Spanish);
				if(isHebrew) {
					catDesc = context.getString(R.string.quiz_my_zone_share_body, viewType, quiz.ListsMetaData.getName(true));

				}
				else if(isSpanish) {
					catDesc = context.getString(R.string.quiz_my_zone_share_body, viewType, quiz.ListsMetaData.getName(true));
				}
				else {
					catDesc = context.getString(R.string.quiz_my_zone_share_body);
				}
				
			}
			Intent intent = Utilities.createShareIntent(catDesc, context.getString(R.string.quiz_share_subject));
			context.startActivity(intent);
		}
	};

    
}
