/*
 * Runs dictionary searches and shows each result as a list of cards. A search can come from an
 * intent (search, shared text or a viewed link), the search bar, a suggestion, the back key or
 * restored state. Each one goes through performSearch, which does one of three things: it queues a
 * retry while offline, shows a splash ad first, or starts a TranslationRequest. The response comes
 * back to showSearchResult. That method has showTranslationResult build the cards (words,
 * suggestions, Wikipedia results, one rotating extra card, related phrases, ads), and
 * showTranslationList binds them to the list. The built cards, their counter, the native-ad
 * layout, the ads manager and the recycled bitmaps are kept in the TranslationState task fragment.
 * onCreateOptionsMenu can rebind them from there, and showLoading releases them before every new
 * search.
 */
package com.elmerel.dictionary.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.activities.WebViewActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.AdapterHost;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.models.BaseTermOfTheDayModel;
import com.elmerel.common.models.CustomTypefaceSpan;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.ServerSettingsDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ClickActionListener;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.BottomBannerManager;
import com.elmerel.common.modules.MyTranslationTeaserManager;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SaveMultiChoiceTask;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SplashAdProvider;
import com.elmerel.common.nativeAds.FacebookNativeAdProvider;
import com.elmerel.common.nativeAds.AdSource;
import com.elmerel.common.nativeAds.NativeAdsManager;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.adapters.TranslationsAdapter;
import com.elmerel.dictionary.model.EntryList;
import com.elmerel.dictionary.model.ListItem;
import com.elmerel.dictionary.model.ServerInfo;
import com.elmerel.dictionary.model.TranslationEntry;
import com.elmerel.dictionary.model.TranslationResult;
import com.elmerel.dictionary.model.TutorialView;
import com.elmerel.dictionary.model.WikipediaResult;
import com.elmerel.dictionary.service.TranslationRequest;
import com.elmerel.dictionary.settings.ServiceConfig;
import com.elmerel.dictionary.translation.GameCardView;
import com.elmerel.dictionary.translation.MachineTranslationView;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The activity reads searchView, searchController, adManager, paused, mainLayout and bottomPanel
 * without declaring them, so they come from BaseDrawerActivity.
 */
@SuppressLint("NewApi")
public class DictionaryActivity extends BaseDrawerActivity {

	/**
	 * Set only by showTranslationList and null until a first list is bound; onResume,
	 * onActivityResult and resultListener check it for null before use.
	 */
	TranslationsAdapter translationAdapter;
	/**
	 * Last TranslationResult received by showSearchResult; reportNetworkError shows it again
	 * without the remove-ads card.
	 */
	TranslationResult currentResult;
	String logTag = "Dictionary Activity";
	/**
	 * State given to onCreate, used once by onCreateOptionsMenu to rerun the stored search and
	 * then set to null, so a later menu rebuild reads the intent instead.
	 */
	Bundle savedBundle;
	/**
	 * Empty after onCreate and onNewIntent, set to the query once performSearch actually starts a
	 * search; onResume and setActionBarBackground rerun it.
	 */
	private String currentQuery;
	private View messageLayout;
	private AppEventsLogger analyticsLogger;
	private BaseTermOfTheDayModel termOfTheDay;
	private String callerName;
	/**
	 * Read once per activity instance; true makes insertSearchAds add AdCardItem placeholders for
	 * the ads manager, false makes it add Facebook ad cards inline.
	 */
	private boolean nativeAdsEnabled = BritannicaAppliction.getInstance().settings.Config_use_mopub_native_ad;
	/**
	 * Login state seen when the last list was bound; onResume compares it with the current state
	 * to decide whether to search again.
	 */
	private boolean loggedIn;
	/**
	 * Taken from the intent's "fromNotification" extra; it turns off interstitials and makes the
	 * back key open the home screen.
	 */
	private boolean fromNotification = false;

    /**
     * The latest request; showSearchResult asks it whether it failed for lack of internet, so it
     * must be set before any response arrives.
     */
    private TranslationRequest searchTask;
	/**
	 * Retry queued while offline; a new one replaces the old one, so at most one retry per
	 * activity is registered, and getOnDestroyTasks hands it over at destroy time.
	 */
	private Runnable pendingSearchTask;
    static int instanceCount=0;
	private boolean activityCreated;

	/**
	 * Repeats the current search, if there is one.
	 */
	private boolean setActionBarBackground() {
		boolean reloadedCard = false;

		// Reruns the held query without resetting the category, counting a translation or showing
		// an interstitial; the method returns true when it started a search.
		if (currentQuery != "") {
			boolean resetCategory = false;
			boolean incrementCounter = false;
			boolean shouldShowInterstitialAd = false;

			search(currentQuery, resetCategory, incrementCounter, shouldShowInterstitialAd);
			reloadedCard = true;
		}

		return reloadedCard;
	}

	@Override
	protected Class<? extends TaskFragment> getTaskFragmentClass() {
		// Every cast of getTaskFragment() to TranslationState in this class relies on this return
		// value.
		return TranslationState.class;
	}

	@Override
	public TaskFragmentActivity.TaskFragmentFactory getTaskFactory() {
		return resultListener;
	}

	/**
	 * Lets the adapter's wotdProvider claim a finished task first and falls back to the factory's
	 * own resolve when the adapter is absent or the provider returns null.
	 */
	TaskFragmentActivity.TaskFragmentFactory resultListener = new TaskFragmentActivity.TaskFragmentFactory() {

		@Override
		public TaskClient resolve(TaskFragment task, long id) {
			TaskClient fragment;

			// Before the first list is bound there is no adapter, so only the fallback can resolve
			// the task.
			if(translationAdapter != null) {
				fragment = translationAdapter.wotdProvider.resolve(task, id);
			}
			else {
				fragment = null;
			}

			if(fragment == null) {
				fragment = super.resolve(task, id);
			}

			return fragment;
		}
	};

	/**
	 * Translation state.
	 */
	public static class TranslationState extends TaskFragment {

        /**
         * Cards of the last shown result; onCreateOptionsMenu binds them again instead of
         * repeating the search when they are present.
         */
        List<Object> items;
        /**
         * Counter passed to TranslationsAdapter together with items, and restored with them.
         */
        int adCount;
        /**
         * Built by showTranslationList for the current adapter; destroyed in releaseResources or
         * before a replacement is built.
         */
        private NativeAdsManager<Object> nativeAdController;
        /**
         * Image layout recorded by loadNativeAd; when it is non-null, showTranslationList builds
         * an ads manager for the new list.
         */
        private CommonTypes.ImageLayout nativeAdLayout;

        /**
         * Bitmaps pushed through pushBitmap and handed to every inline ad card of a result; they
         * are recycled when resources are released.
         */
        public Stack<Bitmap> bitmapStack = new Stack<Bitmap>();

        @Override
        public void onDestroy() {
            // Releasing before super.onDestroy makes sure the ads manager and bitmaps do not
            // outlive the fragment.
            releaseResources();
            super.onDestroy();
        }

        /**
         * Runs before each search (through showLoading) and on destroy. Clearing nativeAdLayout
         * lets the next result record its own layout.
         */
        private void releaseResources() {
            if (nativeAdController != null) {
                nativeAdController.destroy();
                nativeAdController = null;
            }
            nativeAdLayout = null;

            // Bitmaps that another holder has already recycled are skipped, because recycle is
            // called only when isRecycled is false.
            while (!bitmapStack.isEmpty()) {
                Bitmap b = bitmapStack.pop();
                if (!b.isRecycled()) {
                    b.recycle();
                }
            }

            // Has to run before items is set to null, because it walks items to find the ad hosts.
            destroyNativeAds();
            items = null;
            adCount = 0;
        }

        /**
         * Clears the cache of every AdapterHost card in items; AdCardItem's clearCache does
         * nothing, and a null items list is skipped.
         */
        private void destroyNativeAds() {
            if (items != null) {
                for (Object o : items) {
                    if (o instanceof AdapterHost) {
                        ((AdapterHost) o).clearCache();
                    }
                }
            }
        }
    }

    private AdapterHost setBusy2(boolean isImageVisible) {
        // Picks the Facebook dictionary unit and the matching layout from the flag. addAdCard
        // passes the negation of its own flag, so a to-English result ends up here with false and
        // gets the without-image unit.
        ServerSettingsDataModel settings = BritannicaAppliction.getInstance().settings;
        String adUnitId = isImageVisible ? settings.Config_facebook_native_ad_unit_dictionary_with_image : settings.Config_facebook_native_ad_unit_dictionary_without_image;
        CommonTypes.ImageLayout imageLayout = isImageVisible ? CommonTypes.ImageLayout.WITH_MAIN_IMAGE : CommonTypes.ImageLayout.WITHOUT_MAIN_IMAGE;

        return new FacebookNativeAdProvider(this, imageLayout, adUnitId);
    }

    /**
     * Returns adCount plus one. Without native ads a Facebook ad card is inserted and fed the
     * fragment's recycled bitmaps; with them an empty placeholder card stands in for an ad
     * position of the ads manager.
     */
    private int addAdCard(int relativePosition, int adCount, List<Object> cardsList, boolean isImageVisible, int adPosition) {
        // Both branches add exactly one card at relativePosition and return adCount + 1. Only the
        // kind of card differs, as chosen by nativeAdsEnabled.
        if (!nativeAdsEnabled) {
            // All inline ad cards of one result share the fragment's bitmap stack.
            Stack<Bitmap> stack= ((TranslationState) getTaskFragment()).bitmapStack;
            AdapterHost adMobCard2 = setBusy2(!isImageVisible);
            adMobCard2.setRecycledBitmaps(stack);
            cardsList.add(relativePosition, adMobCard2);
            adCount++;
        } else {
            // The placeholder keeps adPosition so that refreshAdAt can later add its final index
            // to it.
            cardsList.add(relativePosition, new AdCardItem(!isImageVisible, adPosition));
            adCount++;
        }
        return adCount;
    }

    /**
     * Called only from AdCardItem.refreshAdAt; it records the layout for the fragment and does
     * nothing else.
     */
    private void loadNativeAd(int position, boolean isImageVisible) {
        TranslationState taskFragment = (TranslationState) getTaskFragment();

        // The layout is taken from the first call of each result; releaseResources clears it.
        // showTranslationList builds the ads manager from it, which puts an ad at each of these
        // positions (2, 6, 10, ...: the first at row 2, then one after every 3 rows).
        if (taskFragment.nativeAdLayout == null) {
            // The flag here is the one the AdCardItem stored, which addAdCard already negated.
            CommonTypes.ImageLayout imageLayout = isImageVisible ? CommonTypes.ImageLayout.WITH_MAIN_IMAGE : CommonTypes.ImageLayout.WITHOUT_MAIN_IMAGE;

            taskFragment.nativeAdLayout = imageLayout;
        }
    }

    /**
     * Placeholder card for native ads. It draws an empty view, ignores the adapter, bitmap and
     * cache calls, and only carries its ad position and image flag.
     */
    private class AdCardItem implements AdapterHost {
        int adPosition;
		boolean withMainImage;

		AdCardItem(boolean withMainImage, int adPosition) {
            this.withMainImage = withMainImage;
			this.adPosition = adPosition;
		}

		/**
		 * Adds the card's index in the finished list to its adPosition; for example, adPosition 2
		 * at index 4 gives 6.
		 */
		void refreshAdAt(int relativePosition) {
			DictionaryActivity.this.loadNativeAd(adPosition + relativePosition, withMainImage);
		}

		@Override
		public View getView() {
			// A fresh blank View each time, so the placeholder shows nothing itself.
			return new View(DictionaryActivity.this);
		}

        @Override
        public void setAdapter2(BaseAdapter adapter) {
        }

        @Override
        public void setRecycledBitmaps(Stack<Bitmap> bitmaps) {
        }

        @Override
        public void clearCache() {
        }
    }

	@Override
	protected String attachTaskFragment() {
		return "";
	}

    /**
     * Bumps both the per-count and the total translation counters by one. Being static
     * synchronized, it shares the class lock with the two readers below.
     */
    private static synchronized void incrementTranslations() {
        SharedPrefs.incrementInt(AppConstants.numOfTranslationsPrefKey, 1);
        SharedPrefs.incrementInt(AppConstants.totalNumOfTranslationsPrefKey, 1);
    }

    /**
	 * Returns the stored number of translations.
	 */
	private static synchronized int updateAdapter() {
		// Reads the count used for the interstitial and the remove-ads card; a missing key reads
		// as 1.
		int savedTranslationsNumber = 0;
		savedTranslationsNumber = SharedPrefs.getInt(AppConstants.numOfTranslationsPrefKey, 1);
		return savedTranslationsNumber;
	}

	/**
	 * Returns the stored total number of translations.
	 */
	private static synchronized int showLogoutDialog() {

		// Reads the total count, which also reads as 1 when missing; performSearch shows the
		// remove-ads dialog only when it equals 8.
		int savedTranslationsNumber = 0;
		savedTranslationsNumber = SharedPrefs.getInt(AppConstants.totalNumOfTranslationsPrefKey, 1);
		return savedTranslationsNumber;
	}

	/**
	 * Shows the dialog that offers to remove the ads.
	 */
	private void showRemoveAdsDialog() {
		String iconFontName = getResources().getString(R.string.britannica_font_remove_ads);
		// One listener serves both buttons: performAction and getEventName tell them apart by the
		// view tag, with 0 for the remove button and any other value for no thanks.
		ClickActionListener listener = new ClickActionListener() {

			@Override
			public void performAction(View v) {
				// equals(0) compares against a boxed Integer 0, so only an Integer tag of 0 starts
				// the purchase.
				if (v.getTag().equals(0)) {
					Utilities.startPurchase(DictionaryActivity.this);
				}
			}

			@Override
			public String getEventCategory(View button) {
				return "RemoveAds";
			}

			@Override
			public String getEventName(View button) {
				String eventName = button.getTag().equals(0) ?
						"dialog remove ads click" :
						"dialog remove ads no thanks click";
				return eventName;
			}

            @Override
            public String getEventLabel(View v) {
                return "DictionaryActivity";
            }
        };

		boolean enabled = true;
		// Tag 0 is the value the listener treats as the remove-ads button.
		int removeAdsButtonTag = 0;
		PopupDialog.ButtonSpec removeAdsButtonSpec = new PopupDialog.ButtonSpec(listener, getString(R.string.remove_ads_dialog_remove_btn), enabled, removeAdsButtonTag, true);

		enabled = true;
		// Tag 1 takes the "no thanks" path in getEventName and does nothing in performAction.
		int noThanksButtonTag = 1;
		PopupDialog.ButtonSpec noThanksButtonSpec = new PopupDialog.ButtonSpec(listener, getString(R.string.remove_ads_dialog_no_thanks_btn), enabled, noThanksButtonTag, true);

		String eventName = "remove ads dialog shown";
		PopupDialog.EventInfo eventInfo = new PopupDialog.EventInfo(eventName, "DictionaryActivity");

		PopupDialog dialog = new PopupDialog(this,
				iconFontName,
				getString(R.string.remove_ads_dialog_title),
				getString(R.string.remove_ads_dialog_text),
				eventInfo,
				removeAdsButtonSpec,
				noThanksButtonSpec);

		dialog.show();
	}

    @Override
    protected boolean shouldShowInterstitial() {
        // An activity opened from a notification never shows an interstitial, whatever the
        // superclass decides.
        return !fromNotification && super.shouldShowInterstitial();
    }

    /**
	 * Adds the word cards of the result.
	 * Returns the updated card counter.
	 */
	private int addTranslationCards(TranslationResult translationResult, int adCount, List<Object> cardsList) {
		// From-English results save the words as lookups, add them and count once, then add the
		// second-language words and count again when there are any. For example, 3 words plus 2
		// second-language words add 5 cards and raise the counter by 2. To-English results add the
		// words without saving them. Any other type adds nothing.
		if (translationResult.getTranslationType().equals(getString(R.string.TRANSLATION_TYPE_FROM_ENGLISH))) {
			List<TranslationEntry> resultsList = translationResult.getWords();
			saveLookups(resultsList);
			cardsList.addAll(resultsList);
			adCount++;

			List<TranslationEntry> resultsList_L2 = translationResult.getWords_L2();
			if (resultsList_L2 != null && resultsList_L2.size() > 0) {
				cardsList.addAll(resultsList_L2);
				adCount++;
			}
		} else if (translationResult.getTranslationType().equals(getString(R.string.TRANSLATION_TYPE_TO_ENGLISH))) {
			List<TranslationEntry> resultsList = translationResult.getWords();
			cardsList.addAll(resultsList);
			adCount++;
		}
		return adCount;
	}

	/**
	 * Inserts native ad cards into the list when ads are enabled.
	 */
	private int insertSearchAds(TranslationResult translationResult, List<Object> cardsList, int adCount) {
		// Places the first ad at index 1, then one at 3i+1 while that index is below the growing
		// size, so ads land at 1, 4, 7 with two content cards between them. For example, 6 cards
		// become 7 after index 1, 8 after index 4, 9 after index 7, and then 10 < 9 stops the
		// loop: 3 ads with adPositions 1, 2 and 3.
		int nativeAdsShowAfterXSearches = SharedPrefs.getInt("SEARCHES_WITHOUT_NATIVE_ADS", 0);
		int nativeAdsShowSettings = BritannicaAppliction.getInstance().settings.Config_Ads_Show_Facebook_Ad_After_X_Searches;

        if (Utilities.isAdsEnabled()) {
            boolean isToEnglish = translationResult.getTranslationType().equals(getString(R.string.TRANSLATION_TYPE_TO_ENGLISH));
			int adPosition = 1;
			adCount = addAdCard(adPosition, adCount, cardsList, isToEnglish, adPosition);

			// one more ad after every third card
			for (int i = 1; (3 * i) + 1 < cardsList.size(); i++) {
                adCount = addAdCard((3 * i) + 1, adCount, cardsList, isToEnglish, i + 1);
			}

			// After a search with ads the counter is stored as -1; showSearchResult increments it
			// right after showTranslationResult returns, so it reads 0 after that search.
			nativeAdsShowAfterXSearches = -1;
			SharedPrefs.putInt("SEARCHES_WITHOUT_NATIVE_ADS", nativeAdsShowAfterXSearches);
		}
		return adCount;
	}

	/**
	 * Handles the intent that opened the activity.
	 */
	private void handleIncomingIntent(Intent intent, Bundle outBundle) {

		// With saved state, the stored current search (or the newest entry in LastSearches) is
		// rerun without counting or an interstitial. Returning here skips reading the intent, so
		// fromNotification, callerName and termOfTheDay keep their current values. If neither
		// query exists, the intent is handled as usual.
		if (outBundle != null) {
			String query = ApplicationData.getInstance().currentDictionrySearch;
			if(query == null) {
				query = ApplicationData.getInstance().LastSearches.GetCurrentSearch();
			}

			if (query != null) {
				search(query, false, false, false);
				return;
			}

		}

		String action = intent.getAction();
		String type = intent.getType();
		// Read before the action checks, so shouldShowInterstitial and onBackPressed see it for
		// every intent handled past this point.
		fromNotification = intent.getBooleanExtra("fromNotification", false);
		// Interstitials are allowed by default and can be turned off with this extra.
		boolean shouldShowInterstitial = intent.getBooleanExtra("WITH_INTERSTITAL_AD_INTENT_EXTRA", true);
		callerName = intent.getStringExtra("caller");
		Log.d(logTag, "action: " + action + " type: " + type);
		termOfTheDay = (BaseTermOfTheDayModel) intent.getSerializableExtra("wotd");

		// A search intent with no query falls back to the same stored search used for saved state;
		// this search is counted.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (query == null) {
				query = ApplicationData.getInstance().currentDictionrySearch;
				if(query == null) {
					query = ApplicationData.getInstance().LastSearches.GetCurrentSearch();
				}
			}
            boolean incrementSearchCounter = true;

            search(query, false, incrementSearchCounter, shouldShowInterstitial);

			if (fromNotification) {
				Analytics.sendEvent(Analytics.ScreenNames.notifications, "NotificationClicked", query);
			}
		} else if (Intent.ACTION_SEND.equals(action) && type.equals("text/plain")) {
			ApplicationData.getInstance().appIsOpenedByLink = true;
			String query = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (query != null) {
				SharedPrefs.putBoolean(TutorialView.SHOULD_HIDE_TUTORIAL, true);
				Analytics.sendEvent2(Analytics.ActionNames.shareTextToDictionary, Analytics.EventNames.query + query);
				search(query, false, true, false);
			}
		} else if (Intent.ACTION_VIEW.equals(action)) {
			ApplicationData.getInstance().appIsOpenedByLink = true;
			Uri uri = intent.getData();
			// Paths containing "/pages/" followed by at least one character are opened in
			// WebViewActivity, and this activity finishes instead of searching.
			if (uri.getPath().matches(".*\\/pages\\/.+")) {
				Intent in = new Intent();
				in.setData(uri);
				in.setClass(this, WebViewActivity.class);
				startActivity(in);
				finish();
				return;
			}

			boolean isSearchQuery = false;
			// The presence of a "dl" parameter only changes the analytics action; both branches
			// below run the same search.
			String dl = uri.getQueryParameter(("dl"));
			if (dl != null) {
				isSearchQuery = true;
			}
			// The query is the last path segment with a literal "?dl=1" removed and then
			// URL-decoded; a null segment becomes empty.
			String query = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().replace("?dl=1", "");
			try {
				query=URLDecoder.decode(query, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String action1 = isSearchQuery ? Analytics.ActionNames.openUrlWithDictionarySeo : Analytics.ActionNames.openUrlWithDictionary;
            if (Utilities.isNullOrEmpty(query)) {
                // Links with no usable segment search "application".
                query = "application";
            }
            Analytics.sendEvent(Analytics.ScreenNames.dictionary, action1, Analytics.EventNames.queryAlternate + query);
			if (isSearchQuery) {
				search(query, false, true, false);
			} else {
				search(query, false, true, false);
			}
		}
	}

	/**
	 * Adds an extra card to the list in a round robin manner.
	 */
	private void addExtraCard(TranslationResult translationResult, boolean shouldAddRemoveAdsCard, List<Object> cardsList, boolean isSingleFrom, MyTranslationTeaserManager.TeaserPresenter teaserPresenter, String resultType) {
		// Rotates through six slots (0 to 5), starting at the stored one. A slot either adds its
		// card and stops the loop, or is skipped. The pointer moves on after every slot, including
		// the one that added a card, so the next search starts one past it. Slot 4 always adds a
		// card, so the loop ends within six passes. For example, if the stored value is 3 and the
		// result is not a match, slot 3 is skipped, slot 4 adds the game card, and 5 is stored.
		int nextCardToAdd = SharedPrefs.getInt("extraCardToAdd", 0);
		boolean done = false;
		while (!done) {
			boolean extraCardAdded = false;

			switch (nextCardToAdd) {
				case 0:
					// The remove-ads card is offered only on searches where showSearchResult set
					// the flag; otherwise this slot is skipped.
					if (shouldAddRemoveAdsCard) {
						addRemoveAdsCard(cardsList);
						extraCardAdded = true;
						done = true;
					}
					break;

				case 1:
					TutorialView v1 = new TutorialView(this);
					if (v1.shouldShow()) {
						extraCardAdded = true;
						done = true;
						cardsList.add(v1);
					}

					break;

				case 2:
				// The teaser ends the loop in both slots, but only slot 5 counts it as an added
				// card for the refresh below.
				case 5:
					if (teaserPresenter != null) {
						cardsList.add(teaserPresenter);
						done = true;
						if (nextCardToAdd == 5) {
                            extraCardAdded = true;
                        }
					}
					break;

				case 3:
					// The favorite tip is tried only for matched from-English results, and ends
					// the loop only if a tip card was actually produced.
					if (resultType.equalsIgnoreCase(getString(R.string.SERVICE_URL_TAG_RESULTTYPE_MATCH)) && translationResult.getTranslationType().equals(getString(R.string.TRANSLATION_TYPE_FROM_ENGLISH))) {
						if (addFavoriteTip(cardsList, translationResult)) {
							done = true;
						}
					}
					break;

				case 4:
					extraCardAdded = true;
					done = true;
					cardsList.add(new GameCardView());
					break;
			}

			// The teaser manager is refreshed after slots 0, 1, 4 and 5 add a card; slots 2 and 3
			// do not refresh it.
			if (extraCardAdded) {
				MyTranslationTeaserManager.getInstance().refresh(this);
			}

			nextCardToAdd++;
			nextCardToAdd %= 6;
		}

		SharedPrefs.putInt("extraCardToAdd", nextCardToAdd);
	}

	/**
	 * Hides the message layout and shows the translation list.
	 */
	public void getHeader() {

		// Any failure, such as views not being found yet, is logged and ignored.
		try {
			messageLayout.setVisibility(View.GONE);
			((ListView) findViewById(R.id.translationResultsList)).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.e(logTag, "Error on clearAllButTraslationList. Exception='" + e.toString() + "'");
		}
	}

	/**
	 * Releases the previous results and clears the translation list.
	 */
	public void showLoading() {
		// Old ads and bitmaps are released first, then the adapter is detached so the list stops
		// showing cards whose resources were just freed.
		try {
			TranslationState taskFragment = (TranslationState) getTaskFragment();
            taskFragment.releaseResources();
			((ListView) findViewById(R.id.translationResultsList)).setAdapter(null);
			messageLayout.setVisibility(View.GONE);
			((ListView) findViewById(R.id.translationResultsList)).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.e(logTag, "Error on clearAllButMachineTranslate. Exception='" + e.toString() + "'");
		}
	}

	private void showErrorMessage(String msgStr, int fontResId) {

		// Hide all else;
		getHeader();
		ListView listView = (ListView) findViewById(R.id.translationResultsList);
		listView.setVisibility(View.GONE);
		TextView txtMessage = (TextView) messageLayout.findViewById(R.id.txtInfo);
		TextView msgTipTextView = (TextView) messageLayout
                .findViewById(R.id.specialCharsInfoIcon);
		messageLayout.setVisibility(View.VISIBLE);
		txtMessage.setVisibility(View.VISIBLE);
		txtMessage.setLineSpacing(2, 1);
		txtMessage.setText(msgStr);
		txtMessage.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		txtMessage.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		txtMessage.setTextColor(getResources().getColor(R.color.popup_title_color));
		txtMessage.setTextColor(getResources().getColor(R.color.error_msg_icon_color));
		msgTipTextView.setText(getResources().getString(fontResId));
		// 37dp is turned into pixels here and set in pixel units so the text size is not scaled a
		// second time.
		msgTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(this, 37)); //37dp
		msgTipTextView.setTextColor(getResources().getColor(R.color.error_msg_icon_color));
		float paddingPx = Utilities.dpToPx(this, 22); //22dp;
		// Top and bottom padding become 22dp in pixels; the side padding is left as it is.
		messageLayout.setPadding(messageLayout.getPaddingLeft(), (int)paddingPx, messageLayout.getPaddingRight(), (int)paddingPx);
		// When getLocalSettings() returns 5, the text's left padding takes the layout's right
		// padding; otherwise its right padding takes the layout's left padding.
		boolean isHebrew = AppConstants.getLocalSettings() == 5;
		float leftPadding = isHebrew ? messageLayout.getPaddingRight() : txtMessage.getPaddingLeft();
		float rightPadding = isHebrew ? txtMessage.getPaddingRight() : messageLayout.getPaddingLeft();
		txtMessage.setPadding((int)leftPadding, txtMessage.getPaddingTop(), (int)rightPadding, txtMessage.getPaddingBottom());
	}

	/**
	 * Searches for the given query.
	 */
	private void search(String query, boolean fromSearchBar, boolean shouldInstrement, boolean isIntrementManger) {
		// Plain searches carry no suggestion meaning.
		performSearch(query, fromSearchBar, shouldInstrement, isIntrementManger, null);
	}

	private void performSearch(final String query, final boolean fromSearchBar, final boolean shouldInstrement, final boolean isIncrementManager, final String suggestionMeaning) {
		// Runs before the network check, so the previous results are released and the list is
		// cleared even when the search cannot start.
		showLoading();
		try {
			Utilities.hideSoftKeyboard(this);

			if (!Utilities.isNetworkAvailable()) {
				// Only one offline retry is kept: the old runnable is removed before a new one
				// with the same arguments is registered.
				if (pendingSearchTask != null) {
					Utilities.removePendingRunnable(pendingSearchTask);
				}
				pendingSearchTask = new Runnable() {
					@Override
					public void run() {
						performSearch(query, fromSearchBar, shouldInstrement, isIncrementManager, suggestionMeaning);
					}
				};
				Utilities.addPendingRunnable(pendingSearchTask);
				showErrorMessage(getString(R.string.msg_no_network), R.string.britannica_font_no_internet);
			} else {

				// The search waits until the teaser manager is ready. A null or empty query does
				// nothing past this point, which leaves the cleared list.
				MyTranslationTeaserManager.getInstance().runWhenReady(new Runnable() {

					@Override
					public void run() {
						if (query != null && query.length() > 0) {
							if (fromSearchBar) {
								Analytics.category = Analytics.ScreenNames.dictionary;
							}

							Analytics.action = Analytics.ActionNames.dictionaryAction;
							logSearchEvent(query);
							// The suggestion listener is detached while the query is set;
							// showTranslationResult puts it back in its finally block.
							searchView.setOnSuggestionListener(null);
							searchView.clearFocus();
							searchView.setQuery(query, false);
							currentQuery = query;
							Utilities.hideSoftKeyboard(DictionaryActivity.this);
							searchView.clearFocus();
							// An interstitial needs all three: the caller asked for it, ads are
							// enabled, and an ad manager exists.
							boolean showInterstitialAd = isIncrementManager && Utilities.isAdsEnabled() && adManager != null;

							if (showInterstitialAd) {
								int showInterstitialAfterXSearches = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_AfterXTranslations_ShowAfterXTranslations;
								// A setting of -1 turns the interstitial off. Otherwise it shows
								// when the stored count is a multiple of the setting, for example
								// a count of 6 with a setting of 3.
								if (showInterstitialAfterXSearches != -1) {

									int num = updateAdapter();
									if (num % showInterstitialAfterXSearches == 0) {
										SplashAdProvider.SplashAdCallback callback = new SplashAdProvider.SplashAdCallback() {

											@Override
											public void onAdShown() {
											}

											@Override
											public boolean isActivityPaused() {
												return paused;
											}

											@Override
											public void onSplashFinished(SplashAdProvider.AdLoadStatus adStatus) {
												// The search is repeated with the interstitial flag
												// off, so the same search cannot show a second
												// splash. shouldInstrement is passed on unchanged,
												// so the translation is still counted once.
												boolean isIncrementMangerNew = false;
												performSearch(query, fromSearchBar, shouldInstrement, isIncrementMangerNew, suggestionMeaning);
												// This balances the setProgressVisible(true) made
												// before the splash. The rerun and showSearchResult
												// make their own matching pair, so progressCount
												// goes back to zero.
												setProgressVisible(false);
											}
										};

										SplashAdProvider.getInstance().showSplashAd(callback);
										setProgressVisible(true);
										// The request is deferred to onSplashFinished, so no translation
										// request starts while the ad is up.
										return;
									}
								}


							}

							// The results stay hidden and the progress bar shows until
							// showSearchResult receives the response.
							findViewById(R.id.resultsLayout).setVisibility(View.INVISIBLE);
							setProgressVisible(true);

							// A new request replaces the field for each search, and
							// showSearchResult checks this latest one for a no-internet error.
							searchTask = new TranslationRequest(DictionaryActivity.this, query, suggestionMeaning);
                            searchTask.execute();

							// Counted searches bump both counters only after the request has
							// started. The dialog appears only on the search that brings the total
							// to exactly 8.
							if (shouldInstrement) {
								incrementTranslations();
								boolean adsEnabled = Utilities.isAdsEnabled();
								if (adsEnabled) {
									int logoutPerTranslationXNumOfSearches = showLogoutDialog();
									if (logoutPerTranslationXNumOfSearches == 8) {
										showRemoveAdsDialog();
									}
								}
							}
						}
					}
				});

			}

		} catch (Exception ex) {
			Log.e(logTag, "Error on search function. input json='" + query + "'. Exception='" + ex.toString() + "'");
		}
	}

	/**
	 * Adds remove ads card to card list.
	 */
	private void addRemoveAdsCard(List<Object> cardsList) {
		// Builds the remove-ads card; tapping it starts a purchase and reports the fixed RemoveAds
		// event names.
		String title = getString(R.string.remove_ads_title);
		CharSequence text = Utilities.fromHtmlWithLinkColor(getString(R.string.remove_ads_text), this);

		ListItem removeAdsListItem = new ListItem(R.layout.no_ads_tip_item, title, text, getResources().getString(R.string.britannica_font_remove_ads), getResources().getDrawable(R.drawable.no_ads), new ClickActionListener() {

			@Override
			public void performAction(View v) {
				Utilities.startPurchase(DictionaryActivity.this);
			}

			@Override
			public String getEventCategory(View button) {
				return "RemoveAds";
			}

			@Override
			public String getEventName(View button) {
				return "DictionaryCardRemoveClick";
			}

            @Override
            public String getEventLabel(View v) {
                return "DictionaryActivity";
            }
        });

		cardsList.add(removeAdsListItem);
	}

	/**
	 * Binds the cards to the translation list.
	 */
	private void showTranslationList(List<Object> cardsList, int adCount) {

		// Remembered so that onResume can tell whether the login state has changed since this list
		// was bound.
		loggedIn = ApplicationData.getInstance().getUserDetails().isLoggedInUser();

		translationAdapter = new TranslationsAdapter(DictionaryActivity.this, adCount, cardsList);

		ListView translationList = (ListView) findViewById(R.id.translationResultsList);
		// The top padding comes from translations_margin_top, and the right padding is set to 0.
		translationList.setPadding(translationList.getPaddingLeft(), this.getResources().getDimensionPixelSize(R.dimen.translations_margin_top), 0, translationList.getPaddingBottom());

		if (translationAdapter != null) {
			final TranslationState taskFragment = (TranslationState) getTaskFragment();

			// With native ads, an ads manager is built for this adapter (one kept for an earlier
			// adapter, as after a rotation, is destroyed first) and puts the ads into it. The ad
			// units follow the image layout.
			if (taskFragment != null && taskFragment.nativeAdLayout != null) {
				// An ads manager kept from an earlier adapter is destroyed before it is replaced.
				if (taskFragment.nativeAdController != null) {
					taskFragment.nativeAdController.destroy();
				}
				boolean hasMainImage = taskFragment.nativeAdLayout == CommonTypes.ImageLayout.WITH_MAIN_IMAGE;
				String adUnitId = hasMainImage ? BritannicaAppliction.getInstance().settings.Config_mopub_native_ad_unit_dictionary_with_image : BritannicaAppliction.getInstance().settings.Config_mopub_native_ad_unit_dictionary_without_image ;
				String facebookAdUnitId = hasMainImage ? BritannicaAppliction.getInstance().settings.Config_facebook_native_ad_unit_dictionary_with_image : BritannicaAppliction.getInstance().settings.Config_facebook_native_ad_unit_dictionary_without_image;
				taskFragment.nativeAdController = new NativeAdsManager<Object>(this, translationAdapter, translationList, cardsList, taskFragment.nativeAdLayout, false, true,
						new NativeAdsManager.AdSources(null, new AdSource(AdSource.Network.FACEBOOK, facebookAdUnitId), new AdSource(AdSource.Network.MOPUB, adUnitId)), 0, 2);
				// The adapter is attached before loadAds runs, so the manager loads into a list
				// that already has its adapter.
				translationList.setAdapter(translationAdapter);
				taskFragment.nativeAdController.loadAds();
			} else {
				translationList.setAdapter(translationAdapter);
			}

			// Focus moves to the list, which keeps the search view from holding it.
			translationList.requestFocus();
		} else {
			showErrorMessage(getString(R.string.msg_no_result_translation), R.string.britannica_font_info);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Clears the held query and handles the new intent without saved state. setIntent runs
		// afterwards so a later getIntent sees this intent.
		currentQuery = "";
		handleIncomingIntent(intent, null);
		this.setIntent(intent);

		Analytics.sendScreenView(getClass().getName());
	}

	/**
	 * Adds the favorite tip.
	 */
	private boolean addFavoriteTip(List<Object> cardsList, TranslationResult translationResult) {
		// The tip is shown while the stored counter is below 2. The counter goes up even when
		// createInfoTip returns no card for a multi-word query, so both chances can be used up
		// without a tip being shown.
		boolean tipWasAdded = false;
		final int numOfTimes = 2;

		int state = SharedPrefs.getIntOrMissing("favorite_click_counter");

		if (state < numOfTimes) {
			state += 1;
			SharedPrefs.putInt("favorite_click_counter", state);
			CharSequence text = getString(R.string.tip_star_text);
			Spannable spannable;

			String placeholder = getString(R.string.britannica_font_star_placeholder);
			// Only the first placeholder gets the special-characters typeface. replace swaps every
			// occurrence, but the span starts at the first one's index and covers the glyph's
			// length.
			int placeholderIndex = text.toString().indexOf(placeholder);
			// Without a placeholder the text is used as it is, with no span.
			if (placeholderIndex != -1) {
				String strottlineText = text.toString().replace(placeholder, AppConstants.favoriteUnmarkedFont);
				spannable = new SpannableString(strottlineText);

				int replaceLength = AppConstants.favoriteUnmarkedFont.length();
				int index = placeholderIndex;

				Typeface specialCharsTypeface = Utilities.getSpecialCharsTypeface(this);
				CustomTypefaceSpan span = new CustomTypefaceSpan("", specialCharsTypeface);
                spannable.setSpan(span, index, index + replaceLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
				spannable = new SpannableString(text.toString());
			}

			List<ListItem> cards = createInfoTip(translationResult, spannable,
					getString(R.string.tip_star_icon));

			// Reports success only when a card was actually produced, which lets addExtraCard's
			// slot 3 try the next slot otherwise.
			tipWasAdded = cards.size() > 0;
			cardsList.addAll(cards);
		}
		return tipWasAdded;
	}

	/**
	 * Adds the alternate, revise and correction cards.
	 * Returns the updated card counter.
	 */
	private int addSuggestionCards(TranslationResult translationResult, int adCount, List<Object> cardsList) {
		// When all six suggestion lists are null, an error is shown and the counter is left
		// unchanged. Otherwise the counter goes up once, however many lists are added.
		if (translationResult.getCorrectionList() == null && translationResult.getAlternateList() == null && translationResult.getReviseList() == null
				&& translationResult.getAlternateListL2() == null && translationResult.getCorrectionListL2() == null && translationResult.getReviseListL2() == null) {
			showErrorMessage(getString(R.string.msg_no_result_translation), R.string.britannica_font_info);
		} else {
			adCount++;
			String type = translationResult.getTranslationType();
			if (translationResult.getAlternateList() != null) {
				// Alternates go to the front, and the second-language alternates then go in front
				// of them. The end order is: second-language alternates, alternates, any cards
				// already present, revise, correction, second-language correction, second-language
				// revise.
				cardsList.add(0, translationResult.getAlternateList());
			}
			if (translationResult.getReviseList() != null) {
				cardsList.add(translationResult.getReviseList());
			}
			if (translationResult.getCorrectionList() != null) {
				cardsList.add(translationResult.getCorrectionList());
			}
			if (translationResult.getAlternateListL2() != null) {
				cardsList.add(0, translationResult.getAlternateListL2());
			}
			if (translationResult.getCorrectionListL2() != null) {
				cardsList.add(translationResult.getCorrectionListL2());
			}
			if (translationResult.getReviseListL2() != null) {
				cardsList.add(translationResult.getReviseListL2());
			}
		}
		return adCount;
	}

	/**
	 * Adds to the fragment's stack, which is recycled in releaseResources.
	 */
	public void pushBitmap(Bitmap b) {
		((TranslationState) getTaskFragment()).bitmapStack.push(b);
	}

	@Override
	protected void createSearchBar(Menu menu) {
		super.createSearchBar(menu);
		// The search field is shown expanded rather than as an icon.
		searchView.setIconified(false);
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {

			Log.d(logTag, "Performing on pause action");

		} catch (Exception ex) {
			Log.d(logTag, "Exception on onPause. exception='" + ex.toString() + "'");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A search is rerun only if the login state changed since the list was bound, an adapter
		// exists and a query is held. loggedIn is updated only in that case.
		boolean loggedInNow = ApplicationData.getInstance().getUserDetails().isLoggedInUser();
		boolean notifyLogout = loggedIn != loggedInNow;
		if (notifyLogout && translationAdapter != null && !currentQuery.equals("")) {
			loggedIn = loggedInNow;
			setActionBarBackground();
		}

		Log.d(logTag, "Performing on resume action");
	}

	@Override
	protected void createBottomPanel() {
		LayoutInflater inflater = getLayoutInflater();
		// The bottom banner is built from the service config's DFP tag and custom banner URL.
		String contextualString = ServiceConfig.dfpTag;
		String schemeString = ServiceConfig.adsCustomBottomBannerUrl;

		bottomPanel = new BottomBannerManager(this, mainLayout, inflater, contextualString, schemeString);
	}

	@Override
	protected void onLogoutComplete() {
		// After logout the current search is rerun without counting it and without an
		// interstitial.
		setActionBarBackground();
	}

	/**
	 * Create and setup the translation search bar options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The search view is used below, so the work starts here, after the menu is built, rather
		// than in onCreate.
		boolean result = super.onCreateOptionsMenu(menu);

		TranslationState taskFragment = (TranslationState) getTaskFragment();

		// restore the cards kept in the task fragment
		List<Object> list = taskFragment.items;
		// Cards kept in the fragment are bound again without a new request; without them, the
		// intent or saved state decides what to search.
		int adCount = taskFragment.adCount;

		if (list != null) {
			showTranslationList(list, adCount);
			searchView.clearFocus();
		} else {
			handleIncomingIntent(getIntent(), savedBundle);
			// Cleared so that a later menu rebuild does not repeat the saved-state search.
			savedBundle = null;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		boolean finish = true;

		Log.d(logTag, "onBackPressed Called");
		// The previous search in the history is rerun as a search-bar search, not counted and with
		// no interstitial, and the activity stays open.
		String searchFromStack = ApplicationData.getInstance().LastSearches.GetPredecessorSearch();
		if (searchFromStack != null) {
			finish = false;
			boolean shouldInstrement = false;
			boolean shouldShowInterstitialAd = false;
			searchFromSuggestion(searchFromStack, shouldInstrement, shouldShowInterstitialAd, null);

		}

		if (finish) {
			// When opened from a notification, the back key opens the home screen and finishes
			// with no transition animation instead of going back.
			if (fromNotification) {
				Navigator.IntentCallback onClickIntentConfigurer = new Navigator.IntentCallback() {

					@Override
					public void onIntentReady(Intent intent) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					}
				};

				Navigator.navigateTo(CommonTypes.NavigationAction.HomeActivity, DictionaryActivity.this, onClickIntentConfigurer);

				finish();
				overridePendingTransition(0, 0);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(logTag, "Performing on stop action");
	}

	@Override
	public void onDestroy() {

		// History and the current search are cleared only when the activity is really finishing.
		// When it is recreated they are kept, so handleIncomingIntent's saved-state branch can
		// find them.
		if (isFinishing()) {
			ApplicationData.getInstance().LastSearches.DeleteAll();
			ApplicationData.getInstance().currentDictionrySearch = null;
		}

		super.onDestroy();
	}

	/**
	 * Counts nested show requests. For example, two shows and one hide leave the bar visible, and
	 * the second hide (count back to 0) removes it.
	 */
	int progressCount = 0;

	public void setProgressVisible(Boolean visible) {
		setProgressVisible(visible, null);
	}

	/**
	 * Sets or unsets the progress with a text.
	 * @param visible - true or false
	 * @param messageText optional text to display with progress.
	 */
	public void setProgressVisible(Boolean visible, String messageText) {
		// A show updates the optional message and increments the count; a hide decrements it and
		// hides the bar only at zero or below.
		LinearLayout progressBarChild = (LinearLayout) findViewById(R.id.progressBar);

		if (visible) {
			TextView textview = (TextView) progressBarChild.findViewById(R.id.progressBarTextView);
			if (messageText != null) {
				textview.setText(messageText);
				textview.setVisibility(View.VISIBLE);
			} else {
				textview.setVisibility(View.GONE);
			}

			progressCount++;
			progressBarChild.setVisibility(View.VISIBLE);
		} else {
			progressCount--;
			if (progressCount <= 0) {
				progressBarChild.setVisibility(View.GONE);
			}

		}
	}

	private void logSearchEvent(String searchString) {
		// The logger is created lazily in case this runs before onCreate set it.
		if (analyticsLogger == null) {
			analyticsLogger = AppEventsLogger.newLogger(this);
		}
		Bundle parameters = new Bundle();
		parameters.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
		analyticsLogger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, parameters);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws the list on any returned result, with no check on the request code.
		if (translationAdapter != null)
			translationAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The content view must be set before the findViewById calls that follow.
		activityCreated = true;

		setContentView(R.layout.activity_dictionary);

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		currentQuery = "";
		analyticsLogger = AppEventsLogger.newLogger(this);

		messageLayout = findViewById(R.id.msgLayout);
		// Saved state is kept until onCreateOptionsMenu, where the search view exists.
		savedBundle = savedInstanceState;
	}

	@Override
    protected void reportNetworkError() {
        // A network error redraws the last result without the remove-ads card.
        showTranslationResult(currentResult, false);
    }

	public void showSearchResult(Object response) {
		try {
            // The no-internet error is checked before the response. A String response is
            // shown as an error message.
            if (searchTask.isNoInternetError()) {
                showErrorMessage(getString(R.string.msg_service_unavailable), R.string.britannica_font_info);
            } else if (response != null) {
				if (response instanceof TranslationResult) {
					currentResult = (TranslationResult) response;
					TranslationResult translationResult = (TranslationResult) response;

					Analytics.sendEvent(getCurrentScreenName(), Analytics.ActionNames.dictionaryAction, Analytics.EventNames.dictionaryTranslate + translationResult.getTranslationType() + ":" + translationResult.getQuery() + (callerName == null ? "" : "{" + callerName + "}"));
					updateScreenName(this);

					boolean showRemoveAds = false;
					boolean adsEnabled = Utilities.isAdsEnabled();
					if (adsEnabled) {
						// The remove-ads flag is set when the stored count is a multiple of
						// removeAdsEveryXSearches. It only has an effect when addExtraCard's
						// rotation reaches slot 0.
						int num = updateAdapter();
						showRemoveAds = num % AppConstants.removeAdsEveryXSearches == 0;
					}

					showTranslationResult(translationResult, showRemoveAds);
                    // The query taken from the result goes into LastSearches, which the back key
                    // and restored state read.
                    ApplicationData.getInstance().LastSearches.AddNewSearch(translationResult.getQuery());

                    // Incremented after showTranslationResult, so a search that placed ads, which
                    // stored -1, ends at 0.
                    int searchesWithoutNativeAds = SharedPrefs.getInt("SEARCHES_WITHOUT_NATIVE_ADS", 0);
                    searchesWithoutNativeAds++;
                    SharedPrefs.putInt("SEARCHES_WITHOUT_NATIVE_ADS", searchesWithoutNativeAds);
                } else if (response instanceof String) {
					// A String response is shown as the error text.
					showErrorMessage((String) response, R.string.britannica_font_info);
				}
			}

			// Runs for every response, including errors, and balances the progress shown when the
			// request started.
			setProgressVisible(false);
			findViewById(R.id.resultsLayout).setVisibility(View.VISIBLE);
			searchView.clearFocus();
			Utilities.hideSoftKeyboard(this);
		} catch (Exception ex) {
			Log.e(logTag, "Error on PostTranslationService function. Exception='" + ex.toString() + "'");
		}
	}

    /**
     * Searches for the given query as if it was entered in the search bar.
     */
    public void searchFromSuggestion(String query, boolean shouldInstrement, boolean isIncrementManager, String suggestionMeaning) {
        // Passes true for fromSearchBar, which sets the analytics category to the dictionary
        // screen.
        performSearch(query, true, shouldInstrement, isIncrementManager, suggestionMeaning);
    }

    @Override
    protected ArrayList<Runnable> getOnDestroyTasks() {
        // The pending offline retry is added to the destroy tasks when there is one.
        ArrayList<Runnable> tasks = super.getOnDestroyTasks();
        if (pendingSearchTask != null) {
            tasks.add(pendingSearchTask);
        }
        return tasks;
    }

    /**
	 * Shows the given translation result.
	 *
	 * @param translationResult
	 *            the translation result
	 */
	public void showTranslationResult(TranslationResult translationResult, boolean shouldShowRemoveAdsCard) {
		try {
			// The build order is: term of the day (Hebrew only), machine translation with its
			// words, cards for the result type, Wikipedia, one extra card, related phrases, the
			// Spanish reverse list, then ads over the whole list.
			List<Object> cardsList = new ArrayList<Object>(0);

			if (AppConstants.localLanguage == Language.Hebrew && termOfTheDay != null) {
				cardsList.add(termOfTheDay);
			}

			MyTranslationTeaserManager.TeaserPresenter teaserPresenter = MyTranslationTeaserManager.getInstance().createTeaser(Analytics.ScreenNames.dictionary);

			// Each group of cards that is added raises this counter, which then goes to
			// TranslationsAdapter.
			int adCount = 0;
			String resultType = translationResult.getResultType();
			EntryList reverseTranslationList = null;

			ServerInfo info = translationResult.getMachineTranslateObject();
			boolean isSearchManagerAction = false;
			boolean shouldCardOpen  = false;
			if (translationResult.shouldUseMachineTranslate() && info != null) {
				cardsList.add(0, new MachineTranslationView(info, translationResult.getQuery()));
				adCount = addTranslationCards(translationResult, 0, cardsList);
				Analytics.sendEvent(Analytics.category, Analytics.ActionNames.dictionaryMachineTranslateAction, Analytics.EventNames.dictionaryMachineTranslateEvent + translationResult.getQuery(), translationResult.getQuery().length());
			}
			if (resultType.equalsIgnoreCase(getString(R.string.SERVICE_URL_TAG_RESULTTYPE_MATCH))) {
				adCount = addTranslationCards(translationResult, adCount, cardsList);
				// A match with exactly one word sets shouldCardOpen, which is passed to
				// addExtraCard.
				isSearchManagerAction = translationResult.getWords().size() == 1;
				shouldCardOpen = isSearchManagerAction;

				if (AppConstants.localLanguage == Language.Spanish) {
					reverseTranslationList = new EntryList(translationResult.getReverseTranslationList());
				}
			} else if (resultType.equalsIgnoreCase(getString(R.string.SERVICE_URL_TAG_RESULTTYPE_SUGGESTIONS))) {
				adCount = addSuggestionCards(translationResult, adCount, cardsList);
			} else if (resultType.equalsIgnoreCase(getString(R.string.SERVICE_URL_TAG_RESULTTYPE_NORESULT))) {

				// A no-result answer shows the error only when no machine translation is used;
				// otherwise the machine translation card remains.
				if (!translationResult.shouldUseMachineTranslate()) {
					Analytics.action = Analytics.ActionNames.dictionaryAction;
					Analytics.sendEvent(Analytics.EventNames.dictionaryNoResultTranslate + translationResult.getQuery());
					String errorMessage = getString(R.string.msg_no_result_translation);
					showErrorMessage(errorMessage, R.string.britannica_font_info);
				}
			}

			List<WikipediaResult> wikipediaList = translationResult.getWikipediaResultsList();
			// Wikipedia cards are skipped in the offline dictionary and counted once as a group.
			if (wikipediaList.size() > 0 && !AppConstants.isOfflineDictionary) {
				cardsList.addAll(wikipediaList);
				adCount++;
			}
			addExtraCard(translationResult, shouldShowRemoveAdsCard, cardsList, shouldCardOpen, teaserPresenter, resultType);
			
			if ((translationResult.RelatedPharsesList != null) && (translationResult.RelatedPharsesList.RelatedPharses.size() > 0)) {
				cardsList.add(translationResult.RelatedPharsesList);
			}
			if (reverseTranslationList != null) {
				cardsList.add(reverseTranslationList);
			}

			// Ads are placed last, so their indexes are computed over the final content.
			adCount = insertSearchAds(translationResult, cardsList, adCount);

            if (nativeAdsEnabled) {
                // Each AdCardItem reports an ad position from its index in the finished list, the
                // first one also the ads layout. For example, the card with adPosition 1 at index 1
                // reports position 2.
                for (int i = 0; i < cardsList.size(); i++) {
                    Object o = cardsList.get(i);

                    if (o instanceof com.elmerel.dictionary.activities.DictionaryActivity.AdCardItem) {
                        ((com.elmerel.dictionary.activities.DictionaryActivity.AdCardItem) o).refreshAdAt(i);
                    }
                }
            }
			((TranslationState) getTaskFragment()).items = cardsList;
			((TranslationState) getTaskFragment()).adCount = adCount;
			showTranslationList(cardsList, adCount);

		} catch (Exception ex) {
			Log.e(logTag, "Error on BindTranslationResult function. Exception='" + ex.toString() + "'");
		} finally {
			// Puts back the suggestion listener that performSearch detached, even when building
			// the cards failed.
			searchView.setOnSuggestionListener(searchController);
		}
	}

    @Override
    protected String resumeTracking() {
        return "";
    }

	public List<ListItem> createInfoTip(TranslationResult result, Spannable text, String icon) {
		List<ListItem> listItem = new ArrayList<ListItem>();

		// Only single-word queries get a tip; any query containing a space yields an empty list.
		if (!result.getQuery().contains(" ")) {
			listItem.add(new ListItem(R.layout.info_tip_item, null, text, icon, null, null));
		}

		return listItem;
	}

	private void saveLookups(List<TranslationEntry> resultsList) {
		// The entry ids are recorded locally on every call; logged-in users also have the lookups
		// sent through SaveMultiChoiceTask.
		ArrayList<Integer> prevTranslations = new ArrayList<Integer>();

		for (TranslationEntry entry : resultsList) {
			prevTranslations.add(Integer.valueOf(entry.getId()));
		}
		ApplicationData.getInstance().addPreviousTranslations(prevTranslations);

		if (ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
			new SaveMultiChoiceTask(true, "lookups", buildLookupsJson(resultsList), null, 0L).execute();
		}
	}

	private String buildLookupsJson(List<TranslationEntry> resultsList) {
		// Builds {"entries":[{"ID":"id","title":"text"},...]}, with commas only between entries.
		// The title is the first display text of the first meaning group, quoted by
		// JSONObject.quote. An empty list gives {"entries":[]}, and any exception returns an empty
		// string.
		String ans = "";
		boolean first = true;
		try {
			StringBuilder lookups = new StringBuilder();
			lookups.append("{\"entries\":[");
			for (TranslationEntry entry : resultsList) {
				String display_text = entry.getInputLanguageMeanings().get(0).get(0).getDisplayText();

				if (!first) {
					lookups.append(",");
				} else {
					first = false;
				}
				lookups.append("{\"ID\":\"" + entry.getId() + "\",");
				lookups.append("\"title\":" + JSONObject.quote(display_text) + "}");
			}

			lookups.append("]}");
			ans = lookups.toString();
		} catch (Exception e) {
			Log.e("Dictionary Save lookup ", "create json", e);
		}

		return ans;
	}
}
