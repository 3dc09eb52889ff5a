/*
 * Loads word-list metadata through a WordListsMetaDataController and shows it in a ListView, or in
 * a ViewPager when no ListView is set. The controller is created in onLoad and reports each
 * finished load back through onCompletePrivateListLoad or onCompletePublicListLoad. Each report
 * goes through IncrementLoadCompleteIndex, which counts reports under LOAD_LOCK, merges and sorts
 * the controller's lists once every expected load has arrived, and then locks and binds them.
 * Choosing an item hands it to the controller with this view as the ILoadWordList callback.
 * loadItems then starts a task whose result arrives in getWordListItemsClient, which stores the
 * items in ApplicationData and opens the target activity.
 */
package com.weltevex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.dialogs.ErrorDialog;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Animator;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.TaskFactory;
import com.elmerel.common.modules.WordListMetaDataLevelsHelper;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.fragments.WordListMetaItemPagerFragment;
import com.weltevex.lists.WordListMetaDataViewPagerAdapter;
import com.weltevex.lists.WordListsMetaDataAdapter;
import com.weltevex.observers.ILoadWordList;
import com.weltevex.observers.IScreenLifecycle;
import com.weltevex.observers.IWordListsMetaDataView;
import com.weltevex.quizcontrollers.WordListsMetaDataController;
import com.weltevex.wordgames.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordListsMetaDataView implements IScreenLifecycle, IWordListsMetaDataView, ILoadWordList
{
	/**
	 * Guards LoadCompleteIndex and the rebuild of _AllListMetaDataList, so that each count step
	 * and the merge tied to it happen together.
	 */
	final Object LOAD_LOCK = new Object();
	public ViewPager WordListPager;
	/**
	 * Counts load reports since the last reset and is compared with the controller's
	 * NumberListToLoad; read it through getLoadCompleteIndex.
	 */
	protected int LoadCompleteIndex = 0;
	public ListView WordListView;
	protected WordListsMetaDataController _WordListsMetaDataController;
	/**
	 * Both adapters receive this same list object, so clearing and refilling it changes what they
	 * index.
	 */
	public List<WordListsMetaDataModel> _AllListMetaDataList;
	/**
	 * Set by onPause and also after a successful item load, so the next onResume reloads the
	 * metadata.
	 */
	protected boolean isPause = false;
	protected Context _Context;
	protected int _ListID;
	protected String _ListName;
	protected int getLoadCompleteIndex()
	{
		synchronized(LOAD_LOCK)
		{
			return LoadCompleteIndex;
		}
	}
	protected final int CATEGORY_LIST_SIZE = 2;
	public ProgressBar myProgressBar;
	public LinearLayout containerMetaData;
	protected EnumCommon.Activities _ActivityToStart = EnumCommon.Activities.QuizTabActivity;
	/**
	 * Adds one to the count for each report. On the report that makes the count equal
	 * NumberListToLoad, the list is rebuilt from the controller's own lists and sorted, which
	 * needs a Comparable model. Earlier private reports only append their lists. With
	 * NumberListToLoad 2, the first call makes the count 1 and appends, and the second makes it 2,
	 * merges, and resets both counts to 0. Every path except the error path binds, so partial
	 * results appear before all loads finish.
	 */
	protected void IncrementLoadCompleteIndex(List<WordListsMetaDataModel> wordLists) 
	{
		try
		{
			synchronized (LOAD_LOCK)
			{
				LoadCompleteIndex++;
				if (_WordListsMetaDataController != null && LoadCompleteIndex == _WordListsMetaDataController.NumberListToLoad)
				{
					// Drops the lists appended on earlier reports, because the merge below adds
					// them again from the controller.
					_AllListMetaDataList.clear();
					if (_WordListsMetaDataController.bMetaDataTaskError)
					{
						// Offline, no dialog is shown and the progress bar is only hidden.
						if (Utilities.isNetworkAvailable())
						{
							ErrorDialog.showErrorMessage(	_Context,_Context.getString(com.weltevex.wordgames.R.string.error_drupal_unavailable),false);
						}
						// Resets both counts so a later reload starts again from zero. The error
						// path returns without binding.
						_WordListsMetaDataController.NumberListToLoad = 0;
						LoadCompleteIndex=0;
						myProgressBar.setVisibility(View.GONE);
						return;
					}
					if (_isPrivateLoad)
					{
						_AllListMetaDataList.addAll(_WordListsMetaDataController.ListMetaDataList);
					}
					if (_isPublicLoad)
					{
						_AllListMetaDataList.addAll(_WordListsMetaDataController.ListMetaDataListPublic);
					}
					Collections.sort(_AllListMetaDataList);
					// The controller's count grows on every onLoad, so both restart together.
					_WordListsMetaDataController.NumberListToLoad = 0;
					LoadCompleteIndex=0;
				}
				else
				{
					if (_isPrivateLoad)
						_AllListMetaDataList.addAll(wordLists);
				}
				// Locking runs before binding, so adapters see the current isLocked and nextList
				// values.
				lockLists();
				bindListView();
			}
		}
		catch(Exception e)
		{
			String s = Utilities.GetExceptionString(e);
			Log.e("WordListsMetaDataViewBind",s);
		}
	}
	
	protected boolean _isPrivateLoad;
	protected boolean _isPublicLoad;
	protected ITask _WordsListTask;
	public View chooseLevelbtn;
	/**
	 * Runs initView first, then reads containerMetaData and WordListPager for the entry animation,
	 * so an overriding initView is where containerMetaData can be assigned before this point.
	 */
	@SuppressWarnings("deprecation")
	public WordListsMetaDataView(
			Context pContext,
			ProgressBar pProgressBar,
			boolean pisPrivateLoad, 
			boolean pisPublicLoad,
			boolean showProgressBar)
	{
		initView(pContext, pProgressBar, pisPrivateLoad, pisPublicLoad,showProgressBar);
		
		_Context = pContext;
		_AllListMetaDataList = new ArrayList<WordListsMetaDataModel>();
		
		Animator anim1 = new  Animator(0,500,50,containerMetaData);  
		anim1.setInterpolator(com.weltevex.wordgames.R.anim.my_overshoot_interpolator);
		anim1.addItem(WordListPager, Animator.Direction.Bottom);
		anim1.animate();
	}
	


	/**
	 * Finds the pager by casting the Context to Activity, so a non-Activity context fails here
	 * with a ClassCastException.
	 */
	protected void initView(
			Context pContext,
			ProgressBar pProgressBar,
			boolean pisPrivateLoad, 
			boolean pisPublicLoad,
			boolean showProgressBar)
	{
		_Context = pContext;		
		myProgressBar = pProgressBar;
		if(showProgressBar)
		{
			myProgressBar.setVisibility(View.VISIBLE);
		}
		_isPrivateLoad = pisPrivateLoad;
		_isPublicLoad = pisPublicLoad;

		WordListPager = (ViewPager) ((Activity) _Context).findViewById(R.id.wordListPager);
	}

	/**
	 * Returns the result of AbortTask, or false when no item task has been started.
	 */
	public boolean onStop()
	{
		boolean result = false;
		if(_WordsListTask != null)
		{
			result = _WordsListTask.AbortTask();
		}
		return result;
	}

	protected AdapterView.OnItemClickListener onItemCick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id)
		{
			// The position indexes _AllListMetaDataList directly, which is the list the adapter
			// was built from.
			WordListsMetaDataModel itemModel = _AllListMetaDataList.get(position);
			WordListsMetaDataController.onStartLearnWordClick(itemModel, _Context,WordListsMetaDataView.this);
		}
	};
	
	/**
	 * Applies only to non-private loads under the new design. The first list is always unlocked,
	 * and each later list is unlocked only by the result of the list before it. With scores of 90,
	 * 50 and 100 percent, the first two lists are open and the third is locked. Each list also
	 * records the name of the list after it in nextList.
	 */
	private void lockLists(){
		if ( !_isPrivateLoad && ConstsCommon.IS_NEW_DESIGN)
		{
			boolean openNextList = true;
			WordListsMetaDataModel prevList = null;
			for (final WordListsMetaDataModel listMetaData : _AllListMetaDataList)
			{
				listMetaData.isLocked = !openNextList;
				// Unlocks the next list only when this one scores at least 80 percent, or is empty.
				// Multiplying before dividing keeps integer division from truncating: 16 of 20 gives
				// 80 and unlocks, 15 of 20 gives 75 and locks.
				if(listMetaData.size == 0 || listMetaData.TotalCorrectAnswer * 100 / listMetaData.size >= 80 )
				{
					openNextList = true;
				}
				else {
					openNextList = false;
				}
				if(prevList != null)
				{
					prevList.nextList = listMetaData.name;
				}
				prevList = listMetaData;
			}
		}
	}
	/**
	 * Posts to the progress bar so the view changes run on its UI thread. Each call builds a fresh
	 * adapter over the shared list.
	 */
	protected void bindListView()
	{
		myProgressBar.post(new Runnable()
		{
			@Override
			public void run()
			{
			    myProgressBar.setVisibility(View.GONE);
				containerMetaData.setVisibility(View.VISIBLE);
				
				if(WordListView != null)
				{
					WordListsMetaDataAdapter adapter = new WordListsMetaDataAdapter(
						_Context, _AllListMetaDataList, CATEGORY_LIST_SIZE,true,_isPublicLoad);
					int marginValue = Math.round(_Context.getResources().getDimension(R.dimen.tile_rectangle_margin_top));
					// set margin between views .
					WordListView.setDividerHeight(marginValue);
					WordListView.setAdapter(adapter);
					WordListView.setOnItemClickListener(onItemCick);	
					containerMetaData.setVisibility(View.VISIBLE);
				}
				else
				{
					
					// Keeps four pages on each side alive, and a negative margin makes
					// neighbouring pages overlap the current one.
					WordListPager.setOffscreenPageLimit(4);
					WordListPager.setPageMargin(-20); 
					WordListPager.setClipToPadding(false);
					
					// The listener reads wordListsMetaDataPagerAdapter only when a scroll happens,
					// by which time the adapter below has been assigned.
					WordListPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int arg2) {
							// Scales the page being left by 1 minus the offset and its neighbours
							// by the offset; at an offset of 0.25 the current page gets 0.75 and
							// the next gets 0.25.
							Fragment fragment = wordListsMetaDataPagerAdapter.getFragmentByPosition(position);
							if (fragment instanceof WordListMetaItemPagerFragment) {
								WordListMetaItemPagerFragment _fragment = (WordListMetaItemPagerFragment) fragment;
								_fragment.setVisibilityAndScale(1 - positionOffset); 

								// get the next item
								WordListMetaItemPagerFragment _fragment1 = (WordListMetaItemPagerFragment)
									wordListsMetaDataPagerAdapter.getFragmentByPosition(position+1);
								if(_fragment1 != null)
									_fragment1.setVisibilityAndScale(positionOffset);
								
								if(position > 0)
								{
									WordListMetaItemPagerFragment _fragment2 = (WordListMetaItemPagerFragment)
											wordListsMetaDataPagerAdapter.getFragmentByPosition(position-1);
									_fragment2.setVisibilityAndScale(positionOffset);
								}
							}
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
					// The pager adapter needs a support FragmentManager, so no adapter is set when
					// the context is not a FragmentActivity.
					if (_Context instanceof FragmentActivity) {
						FragmentActivity activity = (FragmentActivity) _Context;
						
						WordListPager.setClipChildren(false);
						wordListsMetaDataPagerAdapter = new WordListMetaDataViewPagerAdapter(
								activity.getSupportFragmentManager(), _AllListMetaDataList,
								WordListsMetaDataView.this);
						WordListPager.setAdapter(wordListsMetaDataPagerAdapter);
						// Private loads open on page 1; all other loads open on page 0.
						if(_isPrivateLoad)
						{
							WordListPager.setCurrentItem(1);
						}
						else
						{
							WordListPager.setCurrentItem(0);
						}
					}
					
				}
				
				
			}
		});
	}
	
	private WordListMetaDataViewPagerAdapter wordListsMetaDataPagerAdapter;

	/**
	 * The first resume does nothing. A resume after a pause hides the content, shows progress, and
	 * asks the controller to reload, which ends in IncrementLoadCompleteIndex again.
	 */
	@Override
	public void onResume()
	{
		if(!isPause)
		{
			isPause = false;
		}
		else
		{
			myProgressBar.setVisibility(View.VISIBLE);
			containerMetaData.setVisibility(View.INVISIBLE);
			_WordListsMetaDataController.onResume();
		}
	}
	@Override
	public void onPause()
	{
		isPause = true;
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{

		
	}
	@Override
	public void restoreState(Bundle savedInstanceState)
	{

		
	}



	/**
	 * Must run before onResume, the back button, or any load report, because those use the
	 * controller created at the end of this method.
	 */
	@Override
	public void onLoad()
	{
		if(chooseLevelbtn != null)
		{
			chooseLevelbtn.setOnClickListener(backToChooseLeveListener);
		}
		
		TextView tv = (TextView)containerMetaData.findViewById(R.id.list_icon_type);
		if(ConstsCommon.IS_NEW_DESIGN && tv != null)
		{
			// set the level icon.
			String levelChosen = SharedPrefs.getString("levelChosen");
			// The level id saved under levelChosen picks the icon text shown in the header.
			String currentIcon = WordListMetaDataLevelsHelper.getIconForLevelId(_Context,levelChosen);
			tv.setText(currentIcon);
		}
		else if(tv != null)
		{
			tv.setText(_Context.getText(R.string.word_list_meta_data_icon));
		}
		
		_WordListsMetaDataController = new WordListsMetaDataController(this,_isPrivateLoad,_isPublicLoad, _Context);
		_WordListsMetaDataController.onLoad();
	}

	@Override
	public void onCompletePrivateListLoad()
	{
		// Passes null, so a private report from this overload appends nothing until the final
		// merge.
		this.onCompletePrivateListLoad(null);
	}
	

	@Override
	public void onCompletePrivateListLoad(List<WordListsMetaDataModel> wordlists)
	{
		IncrementLoadCompleteIndex(wordlists);
	}
	
	private View.OnClickListener backToChooseLeveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			_WordListsMetaDataController.backToChooseLevel();
		}
	};
	
	@Override
	public void onCompletePublicListLoad()
	{
		// Public lists are read from ListMetaDataListPublic at the final merge, so this report
		// carries no list.
		IncrementLoadCompleteIndex(null);
	}


	protected String wordListTaskNoInternetMsg() {
		return _Context.getString(R.string.learn_words_no_internet_message);
	}
	
	/**
	 * Handles the item task's result. Results whose client id differs from _ListID are dropped, so
	 * a task for an earlier list cannot open the wrong list. A network failure registers
	 * loadListItemRunnable to run again on reconnect. A success clears that runnable and opens the
	 * activity only when the list has items.
	 */
	protected IClientTask getWordListItemsClient = new IClientTask() {
		@Override
		public void onTaskFinish(int pClientID, ITask task) 
		{
			if( _ListID== pClientID) 
			{
				if(_WordsListTask.CheckTaskException())
				{
					if(_WordsListTask.CheckNetworkException())
					{
						Utilities.addReconnectTask(loadListItemRunnable);
						ErrorDialog.showNetworkErrorMessage(_Context, wordListTaskNoInternetMsg());
					}
					myProgressBar.setVisibility(View.GONE);
					containerMetaData.setVisibility(View.VISIBLE);
					
				}
				else
				{
					loadListItemRunnable = null;
					isPause = true;

					// Stays at this value when the data is not a QuizListItemsModel, so navigation
					// is skipped and the empty-list message is shown.
					int listItemSize = -999;
					Object data = _WordsListTask.GetTaskData();

					if (data instanceof QuizListItemsModel) {

						// update the correct item
						if(_ActivityToStart.equals(EnumCommon.Activities.MultiChoiceActivity))
						{
							ApplicationData.getInstance().CurrentMultiChoiceItems = (QuizListItemsModel) data;
							listItemSize = ((QuizListItemsModel) data).ListDictionaryItem != null ? ((QuizListItemsModel) data).ListDictionaryItem.size() : 0;
						}
						else {
							ApplicationData.getInstance().CurrentListItems = (QuizListItemsModel) data;
							listItemSize = ((QuizListItemsModel) data).ListDictionaryItem != null ?
										((QuizListItemsModel) data).ListDictionaryItem.size() : 0;

							// A plain list load clears any multi-choice items kept from an earlier
							// load.
							if(ApplicationData.getInstance().CurrentMultiChoiceItems != null)
							{
								ApplicationData.getInstance().CurrentMultiChoiceItems = null;
							}
						}
					}

					// Forwards the extras of the activity that opened this screen, or null when it
					// had none.
					Intent _intent = getSourceActivityIntent();
					if(listItemSize > 0)
						WordListsMetaDataController.navigateToActivityItems(_Context, _ListID, _ListName, _ActivityToStart, false,_intent);
					else
						Toast.makeText(_Context, _Context.getString(R.string.list_empty_msg), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/*
	 * get the source activity bundle as a new intent, or null when there are no extras.
	 * */
	private Intent getSourceActivityIntent()
	{
		Intent _intent = null;
		if(_Context instanceof Activity)
		{
			Bundle extras = ((Activity)_Context).getIntent().getExtras();
		
			if(extras != null)
			{
				_intent = new Intent();
				_intent.putExtras(extras);
			}
		}
		return _intent;
		
	}

	/**
	 * Combines the controller's retry tasks with the pending item load, which exists only between
	 * loadItems and a successful result.
	 */
	@Override
	public ArrayList<Runnable> reconnectRunnables()
	{
		ArrayList<Runnable> reconnectRunnables = _WordListsMetaDataController.reconnectRunnables();
		if(loadListItemRunnable != null)
		{
			reconnectRunnables.add(loadListItemRunnable);
		}
		return reconnectRunnables;
	}

	private Runnable loadListItemRunnable;
	
	/**
	 * Removes the previous retry task first, so only the latest list is retried. It then builds a
	 * runnable around the chosen model and runs it at once, and the same runnable is reused on
	 * reconnect. For multi-choice, the words-by-id task is replaced by a public question task
	 * before it starts, so only one task runs.
	 */
	@Override
	public void loadItems(final WordListsMetaDataModel pWordListMetaDataItemModel) 
	{
		Utilities.removeReconnectTask(loadListItemRunnable);
		this.loadListItemRunnable = new Runnable() {
			@Override
			public void run() {
				myProgressBar.setVisibility(View.VISIBLE);
				containerMetaData.setVisibility(View.INVISIBLE);

				GoogleAnalyticsHelper.sendLabelEvent(new StringBuilder(String.valueOf(GoogleAnalyticsHelper.AnalyticsLabel.LoadItemListOf))
						.append(pWordListMetaDataItemModel.name).toString());

				// Set before the task is created, because getWordListItemsClient matches results
				// against this id.
				_ListID = pWordListMetaDataItemModel.ID;
				_ListName = pWordListMetaDataItemModel.name;
				_WordsListTask = TaskFactory.createWordsListByIdTask(pWordListMetaDataItemModel,getWordListItemsClient, _ListID, _isPrivateLoad, _Context);
				
				if(_ActivityToStart.equals(EnumCommon.Activities.MultiChoiceActivity))
				{
					_WordsListTask = TaskFactory.createPublicQuestionTask(pWordListMetaDataItemModel,getWordListItemsClient, _ListID, _isPrivateLoad, _Context);
					_WordsListTask.StartTask();
				}
				else
				{
					_WordsListTask.StartTask();
				}
			}
		};
		this.loadListItemRunnable.run();
	}
}
