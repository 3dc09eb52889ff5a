/*
 * Shows the summary of a quick quiz in a chosen grammar category. The constructor saves the score
 * if it beats the stored high score, then logs a finish event with the category name looked up
 * from the saved category index. The summary view supplies the header views for a
 * QuizHeaderAdapter. Its share button uses a click listener that can send the share to one app
 * package, and setupAds wires the next-list and replay buttons to the inherited click handlers.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elmerel.common.adapter.AdMixAdapter;
import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.Analytics.CustomDimension;
import com.elmerel.common.modules.Analytics.EventNames;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.ClickActionListener;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SyncManager;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.HeaderListView;
import com.weltevex.quiz2.QuizHeaderAdapter;
import com.weltevex.res.R;
import com.weltevex.views.BaseQuizItemHolder;
import com.weltevex.views.MultiChoiceController;
import com.weltevex.views.QuickQuizSummaryView;

public class QuickQuizController extends QuizItemController {

    public QuickQuizController(Context context, MultiChoiceController host, QuizListItemsModel quiz, int finalScore) {
        super(context, host, quiz, finalScore);

        saveHighScore(finalScore);
        // The saved index, 0 if missing, picks an entry from the grammar ListType array; an index
        // outside the array throws.
        int category = SharedPrefs.getInt("PREF_QUICK_QUIZ_CATEGORY_NEW_VERSION", 0);
        String categoryName = ((ListTypeModel) ListTypesLoader.getListTypes().get("grammar")).ListType[category];

        Analytics.action = Analytics.ActionNames.multiChoiceAction;
        Analytics.sendEventWithDimensions(Analytics.category, Analytics.action, Analytics.EventNames.quickQuizFinish + " Category: " + categoryName + " listName: " +
                ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.getName(false), -999, new CustomDimension[]{Analytics.CustomDimension.createLanguageDimension()});


    }

    /**
     * Saves only a strictly higher score: with HighScore 80, a final score of 85 is stored and
     * synced, while 80 changes nothing. It updates the game result, the user's high-score list and
     * the quick-quiz sync.
     */
    private void saveHighScore(int finalScore)
    {
    	if(finalScore > gameResult.HighScore)
        {
    		gameResult.HighScore = finalScore;
        	ApplicationData.getInstance().GamesResults.saveResults();            

        	ApplicationData.getInstance().getUserDetails().getHighScoreForList(quiz.ListsMetaData).Score = finalScore;        	
        	ApplicationData.getInstance().getUserDetails().saveHighScoreUpdateList();
        	SyncManager.getInstance().syncQuickQuiz(null);
        }
    }

    @Override
    protected String getViewName(View button)
    {
        return EventNames.multiChoiceSelectCategoryClick;
    }

    @Override
    protected int getViewType()
    {
        return 2;
    }
    
    private void shareResult(String shareApp) {
    	
    	// With no saved category the index is -1, which throws ArrayIndexOutOfBoundsException on
    	// the getSetCategory array, so the category must be saved before sharing.
    	int category = SharedPrefs.getInt("PREF_QUICK_QUIZ_CATEGORY_NEW_VERSION", -1);
	    String categoryName = ((ListTypeModel) ListTypesLoader.getListTypes().get("grammar")).getSetCategory()[category];
    	
	    String shareText = "";
    	// 90 and above uses the perfect-result text, so 92 gets it and 89 gets the plain text; the
    	// category name is the third format argument.
    	if (viewType>=90){
    		shareText = context.getString(R.string.quiz_share_body_perfect_result, viewType, quiz.ListsMetaData.getName(true), categoryName);
    	} else {
    		shareText = context.getString(R.string.quiz_share_body, viewType, quiz.ListsMetaData.getName(true), categoryName);
    	}
		
		
    	Intent intent = Utilities.createShareIntent(shareText, context.getString(R.string.quiz_share_subject));
   		// A null package starts the intent as it is. A named package limits the intent to that app
   		// if it is installed, and shows a toast if it is not.
   		if(shareApp != null) {
   			if(isPackageInstalled(shareApp)) {
   				intent.setPackage(shareApp);
   				context.startActivity(intent);
   			} else {
   				Toast.makeText(context, "Please install application", Toast.LENGTH_LONG).show();
   			}
   		} else {
   			context.startActivity(intent);
   		}
	}
    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
           pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
           installed = false;
        }
        return installed;
     }
    
    View.OnClickListener quickShareListener = new ClickActionListener() {
    	String packageName;
		@Override
		public void performAction(View arg0) {    						
			// Passes packageName to shareResult, where null means no specific app.
			shareResult(packageName);		
		}		
		@Override
		public CustomDimension[] getEventParams(View view){
			// Sends the package name as custom dimension 2 of the event.
			return new CustomDimension[]{new CustomDimension(2, packageName)};
		}
		@Override
		public String getEventCategory(View view) {			
			return "QuickQuiz"; 
		}
		@Override
		public String getEventName(View view) {
			return "ShareQuizAction";
		}
		@Override
		public String getEventLabel(View view) {
			return "quick quiz, " + quiz.ListsMetaData.getName(false);
		}
		@Override
		protected void beforeClick(View v) {	}
	};

	@Override
	protected AdMixAdapter createAdapter(ViewGroup parent) {			
		final HeaderListView list = (HeaderListView)parent;
		// this.view must already hold the QuickQuizSummaryView made in createItemView, or the cast
		// fails.
		QuickQuizSummaryView summaryView = (QuickQuizSummaryView)this.view;
		QuizHeaderAdapter adapter = new QuizHeaderAdapter(context, QuickQuizController.this, quiz.ListDictionaryItem, summaryView.getSummaryView(), summaryView.getButtonsView());
		list.setAdapter(adapter);
		// Clearing the item click listener leaves the rows with no click action.
		list.getListView().setOnItemClickListener(null);
		return adapter;
	}

	@Override
	protected BaseQuizItemHolder createItemView(Context context, LayoutInflater inflater, ViewGroup list, int listId, int viewType) {
		// Quick quizzes pass false for the bonus and 0 for the percent.
		QuickQuizSummaryView view = new QuickQuizSummaryView(context, host, inflater, list, listId, quiz, viewType, false, 0);
		view.getShareButton().setOnClickListener(quickShareListener);
		return view;
	}

    public View setupAds() {
        // The next-list button runs onBackClick and the replay button runs onNextClick; the
        // inflated layout is returned to the caller.
        ViewGroup view = ((QuickQuizSummaryView)this.view).inflateButtonsLayout();
        ((QuickQuizSummaryView)this.view).findNextListButton(view).setOnClickListener(this.onBackClick);
        ((QuickQuizSummaryView)this.view).findReplayButton(view).setOnClickListener(this.onNextClick);
        return view;
    }
}
