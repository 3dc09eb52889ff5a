/*
 * Lists grammar word lists for the quick-quiz flow. Loading goes through a QuickQuizLoader, and
 * category labels and analytics names come from the "grammar" entry of ListTypesLoader. The chosen
 * category is stored in SharedPrefs. A tap in the level list first toggles that list with an
 * animation. Once the animation ends, the tapped position is stored and the hosting activity is
 * asked to reload, which reads the new value back through getSavedLevel.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.elmerel.common.constants.CommonTypes.NavigationAction;
import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.ListTypesLoader;
import com.weltevex.activities.WordListMetaDataActivity;
import com.weltevex.quiz3.QuickQuizLoader;

public class GrammarListView extends WordListMetaDataView {

	public GrammarListView(Context context, ViewGroup root,
			ProgressBar progressBar) {
		super(context, root, progressBar, false, true, true);
	}

	@Override
	protected String getCategoryLabel(int category) {
		// category indexes the grammar model's category array directly, so it must lie within that
		// array; the same array supplies the analytics label when a category is chosen.
		ListTypeModel model = ListTypesLoader.getListTypes().get("grammar");
		return model.getSetCategory()[category];
	}

	@Override
	protected String getCategoryType() {
		return "grammar";
	}

	@Override
	public void loadLists(boolean fromCache) {
		activityType = NavigationAction.MultiChoiceActivity;
		// The loader receives the negation of fromCache, and reload starts loading at once.
		loader = new QuickQuizLoader(this, context, !fromCache);
		loader.reload();
	}
	
	@Override
	protected boolean isSelectorEnabled(boolean newVersion) {
		return true;
	}
	
	@Override
	protected int getSavedLevel() {
		// -1 is returned when no category has been saved yet.
		return SharedPrefs.getInt("PREF_QUICK_QUIZ_CATEGORY_NEW_VERSION", -1);
	}
	
	@Override
	protected AdapterView.OnItemClickListener getLevelItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				toggleLevelList(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// This work waits for the animation to end, so the lists reload only after
						// the level list has finished toggling; the cast needs the context to be a
						// WordListMetaDataActivity.
						ListTypeModel typeModel = ListTypesLoader.getListTypes().get("grammar");
						Analytics.sendEvent("QuickQuiz", "SelectCategory", typeModel.getSetCategory()[position]);
						SharedPrefs.putInt("PREF_QUICK_QUIZ_CATEGORY_NEW_VERSION", position);
						((WordListMetaDataActivity) context).reloadLists();
					}
				}, 0);
			}
		};
	}

}
