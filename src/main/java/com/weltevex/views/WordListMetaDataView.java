/*
 * Drives a word-list picker screen by binding views from a given group and loading list metadata
 * through a WordListsPresenter. The user and system lists are merged into listItems and shown
 * either in a ListView grid or in a ViewPager with numbered thumbnail cards and a page counter. A
 * collapsible level list lets the user pick a category; the choice is saved in SharedPrefs under
 * getTitle() and the host activity reloads. Selecting a list runs a Task whose TaskClient callback
 * stores QuizListItemsModel results in ApplicationData and starts the game, or shows an error or
 * empty-list message. The lock, requestId, detached and waiting fields coordinate repeated loads
 * and the refresh after resume.
 */
package com.weltevex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.EntranceAnimator;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.WordListTaskFactory;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.activities.WordListMetaDataActivity;
import com.weltevex.adapters.MeaningLevelAdapter;
import com.weltevex.adapters.WordListAdapter;
import com.weltevex.adapters.WordListPagerAdapter;
import com.weltevex.fragment.WordListItemFragment;
import com.weltevex.resources.AppResources.AnimIds;
import com.weltevex.resources.AppResources.Dimens;
import com.weltevex.resources.AppResources.Layouts;
import com.weltevex.resources.AppResources.Strings;
import com.weltevex.resources.AppResources.ViewIds;
import com.weltevex.quiz2.BaseView;
import com.weltevex.quiz2.Refreshable;
import com.weltevex.quiz2.WordListView;
import com.weltevex.quiz3.WordListsPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordListMetaDataView implements BaseView, Refreshable, WordListView {

    /**
     * Held by applyLists so that the request counter, the contents of listItems and the rebuild of
     * thumbnails and pager happen as one step.
     */
    final Object lock = new Object();
    protected Context context;
    public List<WordListsMetaDataModel> listItems;
    protected boolean includeUser;
    protected boolean includeDefault;
    public ListView listView;
    public ProgressBar progressBar;
    /**
     * Counts applyLists calls and is compared with loader.retryCount to decide which call performs
     * the full merged load; it is reset to 0 when that load reports errors.
     */
    protected int requestId = 0;
    /**
     * Set after a list loads successfully and by suspend(); onResume turns it into a single
     * refreshLists call.
     */
    protected boolean waiting = false;
    /**
     * Column count handed to WordListAdapter, used only when listView is set.
     */
    protected final int columnCount = 2;

    protected TaskClient taskListener;

    protected CommonTypes.NavigationAction activityType = CommonTypes.NavigationAction.QuizTabActivity;

    protected Task currentTask;
    public LinearLayout contentLayout;
    protected TextView levelSelectorText;
    protected View changeCategoryText;
    private View selectorView;
    protected ListView levelList;
    protected ViewGroup metaListContainer;
    public ViewPager pager;
    protected WordListsPresenter loader;
    /**
     * Index of the leftmost of the four visible thumbnail cards; the arrow buttons shift it by
     * their tag and updateThumbs pulls it back so the selected page stays inside the window.
     */
    private int firstVisibleThumb = 0;
    /**
     * The last action built by selectList. It is re-queued through Utilities.addPendingRunnable
     * after a no-internet error, removed when the next list is selected, cleared on success and
     * reported by getPendingTasks.
     */
    private Runnable pendingRunnable;
    private View nextButton;
    private View prevButton;
    private View thumbLayout;
    private ArrayList<CardView> thumbs;
    private WordListPagerAdapter pagerAdapter;
    private WordListsMetaDataModel currentList;
    /**
     * Once true, applyLists drops every incoming result.
     */
    private boolean detached;
    /**
     * Last laid-out height of the level container, used by toggleLevelList as the slide distance.
     */
    private int containerHeight;
    private TextView arrowView;
    private TextView itemIndexText;
    EntranceAnimator hintAnimator;
    /**
     * Records the container height on every layout pass; it is registered only when the selector
     * is enabled and is removed in setDetached.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            containerHeight = metaListContainer.getHeight();
        }
    };
    View.OnClickListener selectorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            toggleLevelList(null, 300);
        }
    };
    /**
     * Closes the level list with no animation time, then saves the chosen level and reloads. For
     * example, tapping row 2 stores ListTypesLoader.appendNumber(3, "system") under the getTitle()
     * key and logs the category name at index 2 of the set's category array.
     */
    private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            toggleLevelList(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    String level = ListTypesLoader.appendNumber(position + 1, getCategoryType());
                    String category = ((ListTypeModel) ListTypesLoader.getListTypes().get(getCategoryType())).getSetCategory()[position];
                    Analytics.sendEvent("VoacbBuilderGame", "SelectLevel", getCategoryType() + "," + category);
                    SharedPrefs.putString(getTitle(), level);
                    ((WordListMetaDataActivity) context).reloadLists();
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            }, 0);
        }
    };
    /**
     * Prev and next buttons carry tags -1 and 1, which move both the thumbnail window and the
     * pager by one page. For example, on page 0 the back arrow gives -1, which the clamp turns
     * into 0.
     */
    private View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Analytics.sendEvent2(Analytics.ActionNames.selectCategoryArrowClick, ((int) (Integer) v.getTag()) == 1 ? "forward" : "backward");
            int direction = (int) (Integer) v.getTag();
            firstVisibleThumb += direction;
            int nextItem = pager.getCurrentItem() + direction;
            nextItem = Math.max(0, Math.min(listItems.size(), nextItem));
            pager.setCurrentItem(nextItem);
        }
    };
    /**
     * Used only in list-view mode; opening the tapped list is handed to WordListsPresenter with
     * this view.
     */
    protected AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            WordListsPresenter.openWordList(listItems.get(position), context, WordListMetaDataView.this);
        }
    };

    /**
     * The task callback is built before bindViews, and hintAnimator is built afterwards so that it
     * can slide the pager in from the bottom inside contentLayout; setupPager starts that
     * animation.
     */
    public WordListMetaDataView(final Context context, final ViewGroup viewGroup, final ProgressBar progressBar,
                                final boolean includeUser, final boolean includeDefault, final boolean showProgress) {
        this.taskListener = new TaskClient() {
            @Override
            public void onTaskFinished(final Task t) {
                // Callbacks for a task whose id differs from the current list's ID are ignored, so
                // a result from an earlier selection cannot start a game.
                if (currentList.ID != t.getId())
                    return;

                Context viewContext = WordListMetaDataView.this.context;
                // On a no-internet error the selection action is queued again so it can be retried
                // later; any other error shows a generic message. Both paths bring the content
                // back from behind the progress bar.
                if (currentTask.hasError()) {
                    if (currentTask.isNoInternetError()) {
                        Utilities.addPendingRunnable(pendingRunnable);
                        MessageDialog.showMessage(viewContext, getNoInternetMessage());
                    } else
                        MessageDialog.showMessage(viewContext, viewContext.getString(Strings.error_drupal_unavailable), false);

                    WordListMetaDataView.this.progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    // On success the pending action is dropped and waiting is set, so the next
                    // onResume refreshes the lists.
                    pendingRunnable = null;
                    waiting = true;

                    Object result = currentTask.getResult();
                    // -999 marks a size that was not read from a loaded list
                    int size = -999;

                    // Multi-choice screens keep the result in CurrentMultiChoiceItems; other
                    // screens keep it in CurrentListItems and drop stale multi-choice items. In
                    // both cases size is the number of ListDictionaryItem entries, or 0 when that
                    // list is null.
                    if (result instanceof QuizListItemsModel) {
                        if (activityType.equals(CommonTypes.NavigationAction.MultiChoiceActivity)) {
                            ApplicationData.getInstance().CurrentMultiChoiceItems = (QuizListItemsModel) result;
                            size = ((QuizListItemsModel) result).ListDictionaryItem != null ? ((QuizListItemsModel) result).ListDictionaryItem.size() : 0;
                        } else {
                            ApplicationData.getInstance().CurrentListItems = (QuizListItemsModel) result;

                            size = ((QuizListItemsModel) result).ListDictionaryItem != null ? ((QuizListItemsModel) result).ListDictionaryItem.size() : 0;

                            if (ApplicationData.getInstance().CurrentMultiChoiceItems != null)
                                ApplicationData.getInstance().CurrentMultiChoiceItems = null;
                        }
                    }

                    Intent intent = buildResultIntent();
                    // The game title is the plain list name for private lists or when no level is
                    // saved; otherwise it is the level title, a comma, and then the list name.
                    if (size > 0) {
                        String title;
                        String pref = SharedPrefs.getString(getTitle(), "");
                        if (((QuizListItemsModel) result).ListsMetaData.isPrivateList() || Utilities.isNullOrEmpty(pref))
                            title = currentList.getName(true);
                        else
                            title = ListTypesLoader.getLevelTitle(viewContext, pref, getCategoryType()) + ", " + currentList.getName(true);

                        WordListsPresenter.startGame(viewContext, currentList.ID, title, activityType, false, intent);
                    } else {
                        Toast.makeText(viewContext, viewContext.getString(Strings.list_empty_msg), Toast.LENGTH_SHORT).show();
                        WordListMetaDataView.this.progressBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        bindViews(context, viewGroup, progressBar, includeUser, includeDefault, showProgress);
        this.context = context;

        listItems = new ArrayList<WordListsMetaDataModel>();
        hintAnimator = new EntranceAnimator(100, 500, 50, contentLayout);
        hintAnimator.setInterpolator(AnimIds.my_overshoot_interpolator);
        hintAnimator.addView(pager, EntranceAnimator.Direction.Bottom);
    }

    /**
     * Fades pages while swiping: the current page gets 1 - positionOffset and its neighbours get
     * positionOffset. For example, 30% of the way from page 2 to page 3, page 2 gets 0.7 while
     * pages 3 and 1 get 0.3. Nothing happens unless the current fragment is a
     * WordListItemFragment.
     */
    private void updatePageOffset(int position, float positionOffset) {
        Fragment fragmentCurrent = pagerAdapter.getFragment(position);
        if (fragmentCurrent instanceof WordListItemFragment) {
            ((WordListItemFragment) fragmentCurrent).setOffset(1 - positionOffset);

            WordListItemFragment fragmentNext = (WordListItemFragment) pagerAdapter.getFragment(position + 1);
            if (fragmentNext != null)
                fragmentNext.setOffset(positionOffset);

            if (position > 0) {
                WordListItemFragment fragmentPrev = (WordListItemFragment) pagerAdapter.getFragment(position - 1);
                fragmentPrev.setOffset(positionOffset);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space, so the thumbnail row does not shift when
     * an arrow is disabled.
     */
    private void setViewEnabled(View v, boolean enable) {
        v.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        v.setEnabled(enable);
    }

    /**
     * Slides a window four cards wide so it contains position. For example, with firstVisibleThumb
     * 0 and position 5, the first loop moves it to 2, so cards 2 to 5 show, the back arrow is
     * enabled and the next arrow is enabled only if listItems has more than 6 entries. The loop
     * expects one card per list item, as built by setupThumbs.
     */
    private void updateThumbs(int position) {
        while (position >= firstVisibleThumb + 4)
            firstVisibleThumb++;
        while (position < firstVisibleThumb)
            firstVisibleThumb--;

        for (int j = 0; j < listItems.size(); j++) {
            thumbs.get(j).setVisibility((j >= firstVisibleThumb && j < firstVisibleThumb + 4) ? View.VISIBLE : View.GONE);

            thumbs.get(j).setCardElevation(j == position ? context.getResources().getDimensionPixelSize(Dimens.thumb_elevation) : 0);

            float scale = j == position ? 1.2f : 1f;
            thumbs.get(j).setScaleX(scale);
            thumbs.get(j).setScaleY(scale);
            // The selected card is marked by elevation, a 1.2 scale and half alpha; all other
            // cards are reset to the defaults.
            thumbs.get(j).setAlpha(j == position ? 0.5f : 1f);
        }
        setViewEnabled(prevButton, firstVisibleThumb > 0);
        setViewEnabled(nextButton, firstVisibleThumb + 4 < listItems.size());
        thumbLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a 1-based counter; for example, position 0 of 7 lists gives "1/7".
     */
    private void updatePageCounter(int position) {
        int currentItem = position + 1;
        int totalCount = listItems.size();
        String text = String.valueOf(currentItem) + "/" + totalCount;
        itemIndexText.setText(text);
    }

    private boolean isLevelListShown() {
        return metaListContainer != null && metaListContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Inflates one numbered card per list item, and each card's tag holds its index so a tap jumps
     * the pager there; the local thumbs names the container and shadows the field.
     */
    private void setupThumbs() {
        ViewGroup thumbs = (ViewGroup) contentLayout.findViewById(ViewIds.meta_thumb_container);
        prevButton = contentLayout.findViewById(ViewIds.meta_thumb_prev);
        prevButton.setTag(-1);
        prevButton.setOnClickListener(arrowClickListener);
        nextButton = contentLayout.findViewById(ViewIds.meta_thumb_next);
        nextButton.setTag(1);
        nextButton.setOnClickListener(arrowClickListener);
        // Old cards are removed and the field list is recreated, so repeated applyLists calls do
        // not pile up cards.
        thumbs.removeAllViews();
        this.thumbs = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++) {
            CardView view = (CardView) LayoutInflater.from(context).inflate(Layouts.meta_data_thumb, thumbs, false);
            thumbs.addView(view);
            TextView textView = (TextView) view.findViewById(ViewIds.meta_thumb_text);
            textView.setText("" + (i + 1));
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Analytics.sendEvent2(Analytics.ActionNames.selectThumbnailClick, "" + ((int) (Integer) v.getTag() + 1));
                    pager.setCurrentItem((int) (Integer) v.getTag());
                }
            });
            this.thumbs.add(view);
        }
    }

    /**
     * Copies the host activity's intent extras into a new intent for the game screen; it returns
     * null when the context is not an Activity or there are no extras.
     */
    private Intent buildResultIntent() {
        if (context instanceof Activity) {
            Bundle extras = ((Activity) context).getIntent().getExtras();
            if (extras != null) {
                Intent intent = new Intent();
                intent.putExtras(extras);
                return intent;
            }
        }
        return null;
    }

    /**
     * The level argument is not read; the label always comes from the level saved under
     * getTitle().
     */
    protected String getCategoryLabel(final int level) {
        String pref = SharedPrefs.getString(getTitle(), "");
        return ListTypesLoader.getLevelTitle(context, pref, getCategoryType());
    }

    /**
     * Passing null means no presenter lists are added unless this call is the one that matches the
     * presenter's retry count.
     */
    @Override
    public void clearLevels() {
        setLists(null);
    }

    /**
     * Binds the child views of the given group and sets up the level selector.
     */
    protected void bindViews(final Context context, final ViewGroup viewGroup, final ProgressBar progressBar,
                             final boolean includeUser, final boolean includeDefault, final boolean showProgress) {
        this.context = context;
        this.progressBar = progressBar;
        itemIndexText = (TextView) viewGroup.findViewById(ViewIds.txtItemIndex);
        arrowView = (TextView) viewGroup.findViewById(ViewIds.word_list_meta_data_arrow);
        metaListContainer = (ViewGroup) viewGroup.findViewById(ViewIds.metaListLevelListContainer);
        levelList = (ListView) viewGroup.findViewById(ViewIds.metaListLevelList);
        levelSelectorText = (TextView) viewGroup.findViewById(ViewIds.metaListLevelSelectorTextView);
        changeCategoryText = viewGroup.findViewById(ViewIds.meta_change_category_text);
        selectorView = viewGroup.findViewById(ViewIds.metaListLevelSelector);
        // With the selector enabled, taps, ripple and height tracking are wired and the selector
        // text is filled in. Otherwise the selector, the container and the shadow line are hidden,
        // but only when the selector view exists.
        if (isSelectorEnabled(includeDefault)) {
            selectorView.setOnClickListener(selectorClickListener);
            Utilities.RippleHelper.applyRipple(context, selectorView, Utilities.RippleHelper.RippleStyle.Card);
            metaListContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            updateLevelSelector();
        } else {
            if (selectorView != null) {
                selectorView.setVisibility(View.INVISIBLE);
                metaListContainer.setVisibility(View.GONE);
                viewGroup.findViewById(ViewIds.metaListLevelSelectorShadowLine).setVisibility(View.GONE);
            }
        }

        if (showProgress) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        this.includeUser = includeUser;
        this.includeDefault = includeDefault;
        // The pager is looked up in the activity rather than in viewGroup, and the cast requires
        // the context to be an Activity.
        pager = (ViewPager) ((Activity) this.context).findViewById(ViewIds.wordListPager);
        thumbLayout = viewGroup.findViewById(ViewIds.meta_thumb_layout);
        if (thumbLayout != null)
            thumbLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The direction comes from the current visibility, and the container is made visible first so
     * that both the opening and closing slides can be seen. The arrow turns 0 to 180 degrees on
     * opening and back on closing, while the container slides between -containerHeight and 0. The
     * container is hidden only after the closing slide ends, and only then is the caller's
     * listener called; a duration of 0 makes the change immediate.
     */
    protected void toggleLevelList(final Animation.AnimationListener listener, final int duration) {
        final boolean hide = isLevelListShown();
        showLevelList();
        RotateAnimation arrowAnim = new RotateAnimation(hide ? 180 : 0, hide ? 0 : 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        arrowAnim.setFillAfter(true);
        arrowAnim.setDuration(duration);

        int startY = hide ? 0 : -containerHeight;
        int endY = hide ? -containerHeight : 0;

        TranslateAnimation containerAnim = new TranslateAnimation(0, 0, startY, endY);
        containerAnim.setDuration(duration);
        containerAnim.setFillAfter(true);
        containerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if (hide)
                    hideLevelList();

                if (listener != null)
                    listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        arrowView.startAnimation(arrowAnim);
        metaListContainer.startAnimation(containerAnim);
    }

    /**
     * Replaces any earlier pending action with a new one and runs it at once. If the level list is
     * open, the action first closes it and runs again when the slide ends; by then the list is
     * hidden, so the second run loads the list.
     */
    public void selectList(final WordListsMetaDataModel model) {
        Utilities.removePendingRunnable(pendingRunnable);

        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (isLevelListShown()) {
                    toggleLevelList(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(final Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animation animation) {
                            // AnimationListener has no run method, so this calls the enclosing
                            // Runnable's run again.
                            run();
                        }

                        @Override
                        public void onAnimationRepeat(final Animation animation) {
                        }
                    }, 300);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.INVISIBLE);
                    // The analytics category depends on the list kind: private lists, quick-quiz
                    // lists, or all other lists.
                    String category = "VoacbBuilderGame";
                    if (model.isPrivateList())
                        category = "MyZoneQuiz";
                    else if (model.isQuickQuizList())
                        category = "QuickQuiz";

                    Analytics.sendEventWithDimensions(category,
                            Analytics.ActionNames.inGameBeginClick, model.type + ", " + model.getName(false), -999L,
                            new Analytics.CustomDimension[]{Analytics.CustomDimension.createLanguageDimension()});

                    currentList = model;
                    // A word-list task is always created here; on multi-choice screens it is
                    // replaced by the offline-aware task before execution.
                    currentTask = WordListTaskFactory.createWordListTask(model, taskListener, model.ID, includeUser, context);

                    if (activityType.equals(CommonTypes.NavigationAction.MultiChoiceActivity)) {
                        currentTask = WordListTaskFactory.createOfflineAwareTask(model, taskListener, model.ID, includeUser, context);
                        currentTask.execute();
                    } else
                        currentTask.execute();
                }
            }
        };
        pendingRunnable.run();
    }

    @Override
    public void setLists(final List<WordListsMetaDataModel> lists) {
        applyLists(lists);
    }

    /**
     * The presenter's last argument is the negation of onlyUnread.
     */
    public void loadLists(boolean onlyUnread) {
        loader = new WordListsPresenter(this, includeUser, includeDefault, context, onlyUnread ? false : true);
        loader.reload();
    }

    @Override
    public void loadLevels() {
        applyLists(null);
    }

    /**
     * Each call raises requestId, and only the call whose number equals loader.retryCount rebuilds
     * listItems from the presenter: it clears the items, checks for errors, adds user and system
     * lists as the flags allow, and sorts. Other calls only append the given list when user lists
     * are included. For example, with retryCount 2 the first call appends and the second replaces.
     * Locks, thumbnails and the pager are then refreshed, and any exception is logged and
     * swallowed.
     */
    protected void applyLists(final List<WordListsMetaDataModel> list) {
        if (detached)
            return;
        try {
            synchronized (lock) {
                requestId++;
                if (loader == null || requestId != loader.retryCount) {
                    if (includeUser && list != null)
                        listItems.addAll(list);
                } else {
                    listItems.clear();
                    // On a presenter error the message shows only when the network is up, the
                    // counter restarts from 0 and the method returns before the pager is set up.
                    if (loader.hasErrors) {
                        if (Utilities.isNetworkAvailable())
                            MessageDialog.showMessage(context, context.getString(Strings.error_drupal_unavailable), false);
                        requestId = 0;
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    if (includeUser)
                        listItems.addAll(loader.lists);

                    if (includeDefault) {
                        listItems.addAll(loader.systemLists);
                    }

                    Collections.sort(listItems);
                }

                if (loader != null)
                    loader.updateLocks(listItems);

                if (thumbLayout != null)
                    setupThumbs();

                setupPager();
            }
        } catch (Exception ex) {
            Log.e("WordListsMetaDataViewBind", Utilities.getExceptionText(ex));
        }
    }

    /**
     * Hook for subclasses; by default the level selector exists only when default lists are
     * included.
     */
    protected boolean isSelectorEnabled(final boolean includeDefault) {
        return includeDefault;
    }

    /**
     * Besides blocking later results, detaching removes the height listener, using the older
     * method name below API 16.
     */
    public void setDetached(final boolean value) {
        detached = value;

        if (metaListContainer != null) {
            ViewTreeObserver vto = metaListContainer.getViewTreeObserver();
            if (Build.VERSION.SDK_INT < 16)
                vto.removeGlobalOnLayoutListener(layoutListener);
            else
                vto.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Used as the SharedPrefs key that holds the chosen level string.
     */
    @Override
    public String getTitle() {
        return "levelChosen";
    }

    protected String getCategoryType() {
        return "system";
    }

    @Override
    public void reload() {
        loadLists(false);
    }

    @Override
    public void onDataLoaded() {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the saved level string into an index; updateLevelSelector treats -1 as no saved
     * level.
     */
    protected int getSavedLevel() {
        return ListTypesLoader.parseIndex(SharedPrefs.getString(getTitle(), ""), getCategoryType());
    }

    protected AdapterView.OnItemClickListener getLevelItemClickListener() {
        return categoryClickListener;
    }

    protected String getNoInternetMessage() {
        return context.getString(Strings.learn_words_no_internet_message);
    }

    /**
     * Fills the selector from the saved level. With no level saved, it prompts for a category and
     * opens the list immediately; otherwise it shows the level label and the change hint, and
     * keeps the list hidden. The level adapter gets the saved index.
     */
    protected void updateLevelSelector() {
        int savedLevel = getSavedLevel();
        String levelName = SharedPrefs.getString(getTitle(), "");
        String categoryText;

        // No saved level yet: prompt for a category and open the level list
        if (savedLevel == -1) {
            categoryText = context.getString(Strings.quick_quiz_choose_category);
            changeCategoryText.setVisibility(View.GONE);
            if (!isLevelListShown())
                toggleLevelList(null, 0);
        } else {
            categoryText = getCategoryLabel(savedLevel);
            changeCategoryText.setVisibility(View.VISIBLE);
            if (!isLevelListShown())
                hideLevelList();
        }

        levelSelectorText.setText(categoryText);
        arrowView.setText(Strings.word_list_meta_data_down_arrow);
        levelList.setAdapter(MeaningLevelAdapter.createLevelAdapter(context, getCategoryType(), savedLevel));
        levelList.setOnItemClickListener(getLevelItemClickListener());
    }

    protected void hideLevelList() {
        if (metaListContainer != null) {
            metaListContainer.setVisibility(View.INVISIBLE);
            levelList.setVisibility(View.INVISIBLE);
        }
    }

    protected void showLevelList() {
        if (metaListContainer != null) {
            metaListContainer.setVisibility(View.VISIBLE);
            levelList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when a task has run and produced a result.
     */
    public boolean isLoaded() {
        return currentTask != null ? currentTask.getResult() != null : false;
    }

    /**
     * Either fills listView with a grid adapter or configures the pager with its page listener and
     * adapter. The start page stays 1 when user lists are included. Otherwise Spanish starts on
     * the last list in the leading unlocked run; for example, lock flags false, false, false, true
     * give 3 unlocked and page 2. Every other language starts on page 0.
     */
    protected void setupPager() {
        int currentItem = 1;
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.INVISIBLE);
        if (listView != null) {
            WordListAdapter adapter = new WordListAdapter(context, listItems, columnCount, true, includeDefault);
            int dividerHeight = Math.round(context.getResources().getDimension(Dimens.tile_rectangle_margin_top));
            listView.setDividerHeight(dividerHeight);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listItemClickListener);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // Keeps up to four pages on each side of the current one alive.
            pager.setOffscreenPageLimit(4);
            pager.setClipToPadding(false);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(final int state) {
                    if (thumbLayout != null)
                        updateThumbs(state);
                }

                @Override
                public void onPageScrollStateChanged(final int state) {
                    int currentPosition = pager.getCurrentItem();
                    updatePageCounter(currentPosition);
                }

                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                    updatePageOffset(position, positionOffset);
                }
            });
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                pager.setClipChildren(false);
                pagerAdapter = new WordListPagerAdapter(fragmentActivity.getSupportFragmentManager(), listItems, this);
                pager.setAdapter(pagerAdapter);
                if (!includeUser) {
                    if (AppConstants.localLanguage == Language.Spanish) {
                        // start on the last unlocked list
                        int unlockedCount = 0;
                        for (WordListsMetaDataModel list : listItems) {
                            if (!list.isLocked)
                                unlockedCount++;
                            else
                                break;
                        }
                        currentItem = unlockedCount - 1;
                    } else {
                        currentItem = 0;
                    }
                }
                final int finalCurrentItem = currentItem;
                // Posted so the pager's width and padding are known after layout before the margin
                // and size are computed.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        final int margin = pager.getPaddingLeft();
                        float fWidth = pager.getWidth() - margin * 2;
                        // The margin is half the padding minus 10% of the content width. For
                        // example, with padding 40 and width 480, the content width is 400 and the
                        // margin is 20 - 40 = -20, so neighbouring pages overlap.
                        final float pageMargin = margin / 2 + -fWidth * 0.1f;
                        pager.setPageMargin((int) pageMargin);
                        pager.setCurrentItem(finalCurrentItem, false);
                        updatePageOffset(finalCurrentItem, 0f);
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hintAnimator.start();
                            }
                        }, 150);

                        // Thumbnails for other start pages are updated through onPageSelected, so
                        // only page 0 is updated here.
                        if (finalCurrentItem == 0 && thumbLayout != null)
                            updateThumbs(finalCurrentItem);

                        // Caps the pager height at 1.3 times the content width. For example, with
                        // width 480 and padding 40 the cap is 520, so a 600-pixel-tall pager is
                        // shrunk to 520.
                        if (pager.getHeight() > (pager.getWidth() - margin * 2) * 1.3) {
                            pager.setLayoutParams(new LinearLayout.LayoutParams(pager.getWidth(),
                                    Math.round((pager.getWidth() - margin * 2) * 1.3F)));
                        }
                    }
                });
                updatePageCounter(currentItem);
            }
        }
    }

    public void onResume() {
        // Nothing happens unless a game was started or the view was suspended; waiting is
        // cleared so that only one refresh follows.
        if (!waiting)
            waiting = false;
        else {
            waiting = false;
            progressBar.setVisibility(View.VISIBLE);
            loader.refreshLists();
        }
    }

    /**
     * Marks the view so that the next onResume reloads the lists.
     */
    public void suspend() {
        waiting = true;
    }

    /**
     * Gathers the presenter's refresh tasks and adds the pending list selection when there is one.
     */
    public ArrayList<Runnable> getPendingTasks() {
        ArrayList<Runnable> tasks = loader.getRefreshTasks();
        if (pendingRunnable != null)
            tasks.add(pendingRunnable);
        return tasks;
    }
}
