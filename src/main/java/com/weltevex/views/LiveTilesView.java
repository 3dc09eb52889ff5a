/*
 * Drives the home screen's live tiles. The constructor looks up each tile inside the given root
 * view, hides or shows tiles by language, offline, ads and settings flags, and wires click
 * listeners that log an analytics event and then ask the WordOfDayPresenter to navigate. The bind
 * methods and setTermOfTheDay later swap loading placeholders for quiz or term content, and they
 * store wordTitle, answerTitle and termOfTheDayModel for the listeners to read. The
 * termOfTheDayLoading flag pairs showTermOfTheDayLoading with hideTermOfTheDayLoading, and these
 * two also disable and re-enable every view under the root.
 */
package com.weltevex.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerel.common.adapter.AutoCompleteAdapter;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.BaseTermOfTheDayModel;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.EntranceAnimator;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SearchViewHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.resources.AppResources;
import com.weltevex.quiz2.Refreshable;
import com.weltevex.quiz2.WordListView;
import com.weltevex.quiz3.WordOfDayPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveTilesView implements Refreshable, WordListView {
    protected View rootView;
    /**
     * Title of the first multi-choice item, used only as the analytics label when the multi-choice
     * tile is clicked; stays empty until bindMultiChoiceTile succeeds.
     */
    private String wordTitle = "";

    /**
     * Correct answer of the item shown on the how-to-say tile, used only as that tile's analytics
     * label; empty until bindHowToSayTile succeeds.
     */
    private String answerTitle = "";

    protected RelativeLayout multiChoiceTileContent;
    protected RelativeLayout multiChoiceTile;
    protected RelativeLayout multiChoiceProgress;

    protected View howToSayContent;
    protected RelativeLayout howToSayProgress;
    protected TextView multiChoiceTeaser;
    protected RelativeLayout howToSayTile;
    protected View termOfTheDayTile;
    protected RelativeLayout contactUsTile;

    protected View myZoneTile;

    protected TextView multiChoiceCategory;
    protected TextView howToSayText;
    protected TextView howToSayCategory;

    protected RelativeLayout learnWordsTile;
    protected View gamesTile;

    protected View learnPlayLeftButton;
    protected View learnPlayRightButton;
    protected View learnPlayMiddleButton;

    private View quickQuizesContent;
    private View growVocabContent;
    private final View removeAdsTile;
    private View learnNewTile;

    private final View bottomContainer;

    /**
     * Null until setTermOfTheDay receives non-null data; the term-of-the-day click listener reads
     * it and is only attached after it is assigned.
     */
    private BaseTermOfTheDayModel termOfTheDayModel = null;
    protected WordOfDayPresenter presenter;
    /**
     * True between showTermOfTheDayLoading and hideTermOfTheDayLoading, so repeated calls of
     * either one do nothing until the other runs.
     */
    private boolean termOfTheDayLoading = false;



    private AutoCompleteTextView searchInput;
    private View searchButton;

    public Context context;

    /**
     * Every id looked up here must exist under the root view, because most results are used at
     * once and a missing one throws NullPointerException. The listener fields are declared below
     * but are initialized before this body runs, so they are non-null when passed here.
     */
    @SuppressLint("NewApi")
    public LiveTilesView(Context context, View view) {
        this.context = context;
        rootView = view;

        // View holder
        howToSayText = (TextView) rootView.findViewById(AppResources.ViewIds.txtWordHowToSay);

        multiChoiceTeaser = (TextView) rootView.findViewById(AppResources.ViewIds.txtWordMultiTeaser);

        howToSayCategory = (TextView) rootView.findViewById(AppResources.ViewIds.txtHowToSayCategory);

        multiChoiceCategory = (TextView) rootView.findViewById(AppResources.ViewIds.txtWordMultiCategory);


        howToSayTile =  (RelativeLayout) rootView.findViewById(AppResources.ViewIds.howTosayTitleContianer);
        multiChoiceTile = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.multiChoiceTileContianer);


        multiChoiceTileContent = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.live_tile_multi_choice);


        howToSayContent = rootView.findViewById(AppResources.ViewIds.live_tile_how_to_say);
        learnWordsTile = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.live_tile_learn_words);
        gamesTile = rootView.findViewById(AppResources.ViewIds.live_tile_games);
        myZoneTile = rootView.findViewById(AppResources.ViewIds.live_tile_my_zone);
        contactUsTile = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.live_tile_contact_us);
        termOfTheDayTile = rootView.findViewById(AppResources.ViewIds.live_tile_term_of_day);

        learnPlayLeftButton = rootView.findViewById(AppResources.ViewIds.live_tile_learn_play_left_btn);
        learnPlayMiddleButton = rootView.findViewById(AppResources.ViewIds.live_tile_learn_play_middle_btn);
        learnPlayRightButton = rootView.findViewById(AppResources.ViewIds.live_tile_learn_play_right_btn);

        quickQuizesContent = rootView.findViewById(AppResources.ViewIds.live_tile_quick_quizes_content);
        growVocabContent = rootView.findViewById(AppResources.ViewIds.live_tile_grow_voc_content);

        removeAdsTile = rootView.findViewById(AppResources.ViewIds.live_tile_remove_ads);

        bottomContainer = rootView.findViewById(AppResources.ViewIds.live_tile_bottom_container);

        searchInput = (AutoCompleteTextView)rootView.findViewById(AppResources.ViewIds.search_home_screen);

        searchButton = rootView.findViewById(AppResources.ViewIds.search_btn);
        searchButton.setOnClickListener(searchClickListener);
        howToSayProgress = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.howTosayTitleProgressbar);
        multiChoiceProgress = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.multiChoiceTileProgressbar);

        // The progress overlays stay visible until a bind method replaces them with content or
        // hides the whole tile.
        howToSayProgress.setVisibility(View.VISIBLE);
        multiChoiceProgress.setVisibility(View.VISIBLE);

        // Listeners
        gamesTile.setOnClickListener(gamesClickListener);
        learnWordsTile.setOnClickListener(wordListClickListener);


        myZoneTile.setOnClickListener(myZoneClickListener);

        contactUsTile.setOnClickListener(contactUsClickListener);

        // The left button gets its listener again in the language branch below, and only the last
        // setOnClickListener call counts.
        learnPlayLeftButton.setOnClickListener(learnPlayClickListener);
        learnPlayMiddleButton.setOnClickListener(learnPlayClickListener);
        quickQuizesContent.setOnClickListener(quickQuizClickListener);
        // The grow-vocabulary view's id matches none of the three buttons, so
        // learnPlayClickListener opens the word lists with no tab extra and sends no analytics
        // event for it.
        growVocabContent.setOnClickListener(learnPlayClickListener);


        learnNewTile = rootView.findViewById(AppResources.ViewIds.live_tile_learn_new);

        // Outside Hebrew, the left and right buttons open the word-list screen on the game or list
        // tab. In Hebrew, they open games and My Zone, and the standalone My Zone tile is hidden
        // while the right button still reaches it.
        if(AppConstants.localLanguage != Language.Hebrew) {
            learnPlayLeftButton.setOnClickListener(learnPlayClickListener);
            learnPlayRightButton.setOnClickListener(learnPlayClickListener);
        }
        else //Hebrew
        {
            learnPlayLeftButton.setOnClickListener(gamesClickListener);
            learnPlayRightButton.setOnClickListener(myZoneClickListener);
            myZoneTile.setVisibility(View.GONE);

        }

        if(AppConstants.localLanguage == Language.Hebrew) {

            learnNewTile.setVisibility(View.GONE);
        }

        // This replaces the wordListClickListener set above. Because the tile's id matches no
        // learn/play button, a click opens WordListMetaDataActivity without a tab extra.
        learnWordsTile.setOnClickListener(learnPlayClickListener);

        termOfTheDayTile.setVisibility(AppConstants.isOfflineDictionary ? View.GONE : View.VISIBLE);

        // With the flag off the how-to-say section keeps whatever visibility the layout gives it.
        if(AppConstants.homeScreenShowHowToSay)
            howToSayContent.setVisibility(View.VISIBLE);

        //Entrance Animator
        EntranceAnimator entranceAnimator = new EntranceAnimator(100, 600, 700, this.rootView);

        // Views are registered now, but the animation only starts at the end of the constructor,
        // after visibility, listeners and ripples are set.
        entranceAnimator.addViews(AppConstants.homeViewAnimationList);


        // The remove-ads tile is active only when ads are enabled and the language is not Hebrew.
        // The click casts context to Activity, so the tile needs an Activity context.
        if (Utilities.isAdsEnabled() && AppConstants.localLanguage != Language.Hebrew) {
            removeAdsTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.removeAdsClick, Analytics.EventNames.liveTileClick);
                    Utilities.startPurchase((Activity) context);
                }
            });
        } else {
            removeAdsTile.setVisibility(View.GONE);

        }

        boolean shouldAutoFocusSearch = false;

        // Auto-focus setup applies only when the search section is visible and the context is an
        // Activity.
        shouldAutoFocusSearch = rootView.findViewById(AppResources.ViewIds.live_tile_search).getVisibility() == View.VISIBLE && context instanceof Activity;

        int appLoadCounter = SharedPrefs.getInt("PREF_APP_LOAD_COUNTER_KEY", 0);

        // The welcome tip is hidden when search is set up, or once the stored load counter passes
        // the limit. For example, with a limit of 5, a counter of 6 hides it, while a counter of 5
        // keeps it unless search applies.
        if (shouldAutoFocusSearch || appLoadCounter > AppConstants.stopWelcomeTipAfterTimes) {
            rootView.findViewById(AppResources.ViewIds.live_tile_first_time_tip).setVisibility(View.GONE);
        }

        if (shouldAutoFocusSearch) {
            setupSearchAutocomplete();
        }

        // The presenter is created only after all views and listeners are ready, since it receives
        // this view as its callback target.
        presenter = new WordOfDayPresenter(this, false, true, context);


        context.getResources().getColorStateList(AppResources.color.forgot_pass_link);
        context.getResources().getColorStateList(AppResources.color.forgot_pass_link);

        List<View> rippleViews = Arrays.asList(
                rootView.findViewById(AppResources.ViewIds.live_tile_term_of_day_content),
                rootView.findViewById(AppResources.ViewIds.live_tile_my_zone_content),
                rootView.findViewById(AppResources.ViewIds.live_tile_games_content),
                learnPlayLeftButton,
                learnPlayMiddleButton,
                learnPlayRightButton,
                quickQuizesContent,
                growVocabContent,
                rootView.findViewById(AppResources.ViewIds.live_tile_remove_ads_content)
        );

        // Every view in the list gets the card ripple style. Arrays.asList gives a fixed-size
        // list, so views cannot be added to it later.
        Utilities.RippleHelper.applyRipple(context, rippleViews, Utilities.RippleHelper.RippleStyle.Card);

        entranceAnimator.start();

        // In landscape, learnNewTile takes the My Zone tile's bottom edge as its height. For
        // example, if the tile is laid out with bottom 480, learnNewTile becomes 480 pixels tall
        // at its current width.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            myZoneTile.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Log.i("LiveTilesView", "TOTD bottom: " + bottom);

                    // Layout passes that report a bottom of 0 are ignored. The listener removes
                    // itself after the first positive value, so the resize happens once.
                    if (bottom > 0) {
                        // The new LinearLayout params replace any earlier layout params, margins
                        // included, and the width is read at callback time.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(learnNewTile.getWidth(), bottom);
                        learnNewTile.setLayoutParams(params);
                        myZoneTile.removeOnLayoutChangeListener(this);
                    }
                }
            });
        }
    }

    /**
     * Attached only by a successful bindMultiChoiceTile, so wordTitle already holds the first
     * item's title when this runs.
     */
    private View.OnClickListener multiChoiceClickListener = new View.OnClickListener() {
        public void onClick(final android.view.View view) {
            Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.multiChoiceAction, Analytics.EventNames.liveTileClick + " - " + wordTitle);
            presenter.navigateTo(CommonTypes.NavigationAction.MultiChoiceActivity, context);
        }
    };

    /**
     * setTermOfTheDay assigns termOfTheDayModel before attaching this listener, so the model is
     * non-null on click.
     */
    private View.OnClickListener termOfTheDayClickListener = new View.OnClickListener(){
        public void onClick(final android.view.View view) {

            Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.wotdClick, termOfTheDayModel.getTermToSearch());
            presenter.showWordOfDay(context, termOfTheDayModel.getTermToSearch());
        }
    };

    /**
     * Attached only by a successful bindHowToSayTile; logs the shown answer and opens the quiz tab
     * screen.
     */
    private View.OnClickListener howToSayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.wordListAction, Analytics.EventNames.liveTileClick + " - " + answerTitle);

            presenter.navigateTo(CommonTypes.NavigationAction.QuizTabActivity, context);
        }
    };

    /**
     * Fills the multi-choice tile from the first item of the model's list. When there is no
     * connection the model is never read, so a null model is allowed in that case.
     */
    public void bindMultiChoiceTile(final QuizListItemsModel model, boolean noConnection) {
        try {

            // On no connection or an empty list, the tile's parent container is hidden, not the
            // tile alone, so the progress overlay inside disappears with it.
            if(noConnection || model.ListDictionaryItem.size() <= 0)

            {
                if(multiChoiceTile.getParent() != null)
                    ((View)multiChoiceTile.getParent()).setVisibility(View.GONE);


                return;
            }

            multiChoiceTile.setVisibility(View.VISIBLE);
            multiChoiceProgress.setVisibility(View.GONE);


            // The teaser reads as the "what is" string, a space, then the title with a question
            // mark.
            wordTitle = model.ListDictionaryItem.get(0).Title;
            multiChoiceTeaser.setText(Utilities.createColoredSpan(context.getString(AppResources.string.liveTileWhatIs), " " , wordTitle + "?", context.getResources().getColor(AppResources.color.link_text_color)));

            // The category comes from the presenter's wotdList. Any exception here, such as a null
            // list, falls to the catch, which hides only the tile and leaves its parent visible.
            String categoryName = presenter.wotdList.getName(true);
            multiChoiceCategory.setText(Utilities.createColoredSpan(context.getString(AppResources.string.liveTilePlayInCategory), " " , categoryName, context.getResources().getColor(AppResources.color.link_text_color)));
            multiChoiceTileContent.setOnClickListener(multiChoiceClickListener);
        } catch (Exception ex) {
            Log.e("onMultiChoiceTileItemsLoad", Utilities.getExceptionText(ex));
            multiChoiceTile.setVisibility(View.GONE);

        }
    }

    /**
     * Same flow as bindMultiChoiceTile, but it shows a randomly chosen item and uses the
     * presenter's fallbackList for the category.
     */
    public void bindHowToSayTile(QuizListItemsModel model, boolean noConnection)
    {
        try {
            if(noConnection || model.ListDictionaryItem.size() <= 0)
            {
                if(howToSayTile.getParent() != null)
                    ((View)howToSayTile.getParent()).setVisibility(View.GONE);
                return;
            }
            howToSayProgress.setVisibility(View.GONE);
            howToSayTile.setVisibility(View.VISIBLE);

            // Moving a random item to index 0 makes the get(0) below pick a random question. The
            // model's list is reordered in place.
            model.moveRandomItemToTopOfList();
            answerTitle = model.ListDictionaryItem.get(0).CorrecttAnswer;
            howToSayText.setText(Utilities.createColoredSpan(context.getString(AppResources.string.liveTileHowToSay), " ", answerTitle + "?", context.getResources().getColor(AppResources.color.link_text_color)));
            String categoryName = presenter.fallbackList.getName(true);
            howToSayCategory.setText(Utilities.createColoredSpan(context.getString(AppResources.string.liveTileHowToSayCategory), " ", categoryName, context.getResources().getColor(AppResources.color.link_text_color)));
            howToSayContent.setOnClickListener(howToSayClickListener);
        }
        catch(Exception ex) {
            Log.e("onHowToSayTileItemsLoad", Utilities.getExceptionText(ex));
            howToSayTile.setVisibility(View.GONE);
        }
    }

    /**
     * Public so it can be reused outside this class. Here it is set on learnWordsTile only until
     * the constructor replaces it with learnPlayClickListener.
     */
    public View.OnClickListener wordListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.learnWordsListAction, Analytics.EventNames.liveTileClick);

            presenter.navigateTo(CommonTypes.NavigationAction.WordListMetaDataActivity, context);
        }
    };

    /**
     * Dispatches on the clicked view's id. Each of the three learn/play buttons logs its own event
     * and adds an ACTIVITY_OPENED_WITH_TAB_INTENT extra naming a tab. Any other view, such as the
     * grow-vocabulary content or learnWordsTile, leaves the configurer null. In Hebrew, only the
     * middle button reaches this listener.
     */
    public View.OnClickListener learnPlayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Navigator.IntentCallback configurer = null;

            if (v.getId() == AppResources.ViewIds.live_tile_learn_play_left_btn) {
                Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.gameWordListAction, Analytics.EventNames.liveTileClick);

                configurer = new Navigator.IntentCallback() {

                    @Override
                    public void onIntentReady(Intent intent) {
                        intent.putExtra("ACTIVITY_OPENED_WITH_TAB_INTENT", "GameTab");

                    }
                };
            } else if (v.getId() == AppResources.ViewIds.live_tile_learn_play_middle_btn) {
                Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.flashCardAction, Analytics.EventNames.liveTileClick);

                configurer = new Navigator.IntentCallback() {

                    @Override
                    public void onIntentReady(Intent intent) {
                        intent.putExtra("ACTIVITY_OPENED_WITH_TAB_INTENT", "FlashcardsTab");

                    }
                };
            } else if (v.getId() == AppResources.ViewIds.live_tile_learn_play_right_btn) {
                Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.wordListAction, Analytics.EventNames.liveTileClick);

                configurer = new Navigator.IntentCallback() {

                    @Override
                    public void onIntentReady(Intent intent) {
                        intent.putExtra("ACTIVITY_OPENED_WITH_TAB_INTENT", "ListTab");

                    }
                };
            }

            // All branches open the same word-list screen; only the tab extra differs, and a null
            // configurer adds none.
            presenter.navigateTo(CommonTypes.NavigationAction.WordListMetaDataActivity, context, configurer);
        }
    };

    private View.OnClickListener contactUsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.contactUsAction, Analytics.EventNames.liveTileClick);

            presenter.navigateTo(CommonTypes.NavigationAction.ContactUsActivity, context);
        }
    };

    private View.OnClickListener gamesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.gameWordListAction, Analytics.EventNames.liveTileClick);

            presenter.navigateTo(CommonTypes.NavigationAction.QuizGameActivtiy, context);
        }
    };

    /**
     * Unlike the other tile listeners, this one sends the event without the live-tile event name.
     */
    private View.OnClickListener quickQuizClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.quickQuizzesClick);

            presenter.navigateTo(CommonTypes.NavigationAction.QuickQuizesMetaActivity, context);
        }

    };


    private View.OnClickListener myZoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Analytics.sendEvent(Analytics.ScreenNames.homeScreen, Analytics.ActionNames.myZoneAction, Analytics.EventNames.liveTileClick);

            presenter.navigateTo(CommonTypes.NavigationAction.MyZoneActivity, context);
        }
    };

    /**
     * Runs only when the constructor found the search section visible with an Activity context. It
     * attaches the autocomplete adapter and search handling to the home search box.
     */
    private void setupSearchAutocomplete() {
        AutoCompleteAdapter adapter =  new AutoCompleteAdapter(context, AppResources.layout.list_item_autocomplete, AppConstants.autocompleteUrl, null);

        searchInput.setAdapter(adapter);

        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The multi-line flag, no horizontal scrolling and setLines(4) make long queries wrap in a
        // box four lines tall, with overflow ellipsized at the end.
        searchInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        searchInput.setHorizontallyScrolling(false);
        searchInput.setEllipsize(TextUtils.TruncateAt.END);
        searchInput.setLines(4);


        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The suggestion text is read from the adapter's cursor at the tapped position, so
                // the adapter must be a CursorAdapter. The query is then sent with the
                // "autocomplete" source tag.
                String text = SearchViewHelper.getSuggestionText(i, (CursorAdapter) searchInput.getAdapter());

                searchInput.setText(text);
                SearchViewHelper.callDictionary(text, searchInput, context, "autocomplete");

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action triggers a lookup. Returning false lets the editor
                // still apply its default handling afterward.
                boolean callDictionary = actionId == EditorInfo.IME_ACTION_SEARCH;

                if (callDictionary) {
                    SearchViewHelper.callDictionary(searchInput.getText().toString(), searchInput, context, null);
                }

                return false;
            }
        });



        // Focus moves from the text field to the enclosing search container, so the field does not
        // start focused.
        searchInput.clearFocus();


        rootView.findViewById(AppResources.ViewIds.live_tile_search).requestFocus();
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = searchInput.getText().toString();

            // Only empty text is skipped; the text is not trimmed, so a query of spaces is still
            // sent.
            if (!text.isEmpty()) {
                SearchViewHelper.callDictionary(text, searchInput, context, null);
            }
        }
    };


    @Override
    public void clearLevels() {
        // The argument is true here and false in loadLevels; neither does anything when the home
        // screen's how-to-say setting is off.
        if (AppConstants.homeScreenShowHowToSay) {
            presenter.onListsLoaded(true);
        }
    }

    /**
     * Null data hides the tile. Otherwise the model is stored before the tile is shown and its
     * click listener attached.
     */
    public void setTermOfTheDay(BaseTermOfTheDayModel data) {
        if (data == null) {
            termOfTheDayTile.setVisibility(View.GONE);
            termOfTheDayTile.invalidate();
            return;
        }

        termOfTheDayModel = data;

        showTermOfTheDayTile();

        Utilities.setTermOfTheDayText(data, (TextView) termOfTheDayTile.findViewById(AppResources.ViewIds.txtWordtermofDay));
        termOfTheDayTile.setOnClickListener(termOfTheDayClickListener);
    }

    @Override
    public void setLists(List<WordListsMetaDataModel> lists) {
        // Intentionally a no-op; the lists are not used by this view.
        return;
    }

    /**
     * Ends any term-of-the-day loading state, which re-enables the root's views, before clearing
     * the search text.
     */
    public void resetSearch() {
        hideTermOfTheDayLoading();
        searchInput.setText("");
    }

    @Override
    public void loadLevels() {
        if (AppConstants.homeScreenShowHowToSay) {
            presenter.onListsLoaded(false);
        }
    }

    @Override
    public String getTitle() {
        // Always null; this view has no title.
        return null;
    }

    @Override
    public void reload() {
        presenter.reload();
    }

    @Override
    public void onDataLoaded() {

    }

    public boolean isSearchActive() {
        // The answer is whatever the presenter reports as loaded.
        return presenter.isLoaded();
    }

    /**
     * Switches the tile from its loading look to content: the progress bar and category are
     * hidden, and the title and learn-words icon are shown.
     */
    private void showTermOfTheDayTile() {
        termOfTheDayTile.setVisibility(View.VISIBLE);
        termOfTheDayTile.findViewById(AppResources.ViewIds.termofDayTitleProgressbar).setVisibility(View.GONE);
        termOfTheDayTile.findViewById(AppResources.ViewIds.CategoryContianer).setVisibility(View.GONE);
        ((View)termOfTheDayTile.findViewById(AppResources.ViewIds.termofDayTitleContianer)).setVisibility(View.VISIBLE);
        termOfTheDayTile.findViewById(AppResources.ViewIds.icontermofDayLearnWords).setVisibility(View.VISIBLE);
    }
    public void hideTermOfTheDay() {
        termOfTheDayTile.setVisibility(View.GONE);
    }

    /**
     * Disables every view under the root, not only this tile, until hideTermOfTheDayLoading runs.
     * While loading, the txt_loading view is hidden and the progress bar is shown.
     */
    public void showTermOfTheDayLoading() {
        if (!termOfTheDayLoading) {
            termOfTheDayTile.findViewById(AppResources.ViewIds.termofDayTitleProgressbar).setVisibility(View.VISIBLE);
            termOfTheDayTile.findViewById(AppResources.ViewIds.txt_loading).setVisibility(View.GONE);
            termOfTheDayTile.findViewById(AppResources.ViewIds.include_progress_bar).setVisibility(View.VISIBLE);
            termOfTheDayTile.findViewById(AppResources.ViewIds.CategoryContianer).setVisibility(View.GONE);
            ((View)termOfTheDayTile.findViewById(AppResources.ViewIds.termofDayTitleContianer)).setVisibility(View.GONE);
            termOfTheDayTile.findViewById(AppResources.ViewIds.icontermofDayLearnWords).setVisibility(View.GONE);
            Utilities.setEnabledRecursive((ViewGroup)this.rootView, false);
            termOfTheDayLoading = true;
        }
    }

    /**
     * Reverses showTermOfTheDayLoading and re-enables every view under the root, including any
     * that were disabled before loading began.
     */
    public void hideTermOfTheDayLoading() {
        if (termOfTheDayLoading) {
            termOfTheDayTile.findViewById(AppResources.ViewIds.termofDayTitleProgressbar).setVisibility(View.GONE);
            termOfTheDayTile.findViewById(AppResources.ViewIds.txt_loading).setVisibility(View.VISIBLE);
            termOfTheDayTile.findViewById(AppResources.ViewIds.include_progress_bar).setVisibility(View.GONE);
            termOfTheDayTile.findViewById(AppResources.ViewIds.CategoryContianer).setVisibility(View.GONE);
            ((View)termOfTheDayTile.findViewById(AppResources.ViewIds.termofDayTitleContianer)).setVisibility(View.VISIBLE);
            termOfTheDayTile.findViewById(AppResources.ViewIds.icontermofDayLearnWords).setVisibility(View.VISIBLE);
            Utilities.setEnabledRecursive((ViewGroup)this.rootView, true);
            termOfTheDayLoading = false;
        }
    }

    public ArrayList<Runnable> getPendingRunnables() {
        // Returns the presenter's own list of refresh tasks; stopUpdates passes it on for removal.
        return presenter.getRefreshTasks();
    }

    /**
     * Drops the presenter's queued retries, so a reconnect while the screen is stopped does not
     * reload the tiles.
     */
    public void stopUpdates() {
        Utilities.removePendingRunnables(getPendingRunnables());
    }
}
