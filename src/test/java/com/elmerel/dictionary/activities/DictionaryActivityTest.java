/*
 * Runs the dictionary screen's features end to end. DictionaryHost opens or feeds
 * DictionaryActivity and reads what it shows, while LocalServer answers translation, autocomplete,
 * login, list, sound and wiki requests and records each one. Most tests open the screen, start a
 * search with an intent from search(), wait through DictionaryHost.showsText, then act on a card
 * and check the next started intent, a dialog or the server's state. Two users are registered for
 * the whole class, and each login test uses a different one, so their private lists stay apart.
 */
package com.elmerel.dictionary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elmerel.common.activities.LoginActivity;
import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.MyTranslationTeaserManager;
import com.elmerel.dictionary.model.EntryList;
import com.elmerel.dictionary.model.RelatedPhrases;
import com.elmerel.dictionary.model.WikipediaResult;
import com.elmerel.dictionary.service.TranslationRequest;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.wordgames.AppHost;
import com.weltevex.wordgames.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.LocalServer;

/** The dictionary's jobs, each from the screen the user reaches, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
        server.addUser("ana", "ana@local.test", "secret1");
        server.addUser("bea", "bea@local.test", "secret2");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void device() {
        DictionaryHost.device();
    }

    @Test
    public void typedSearchShowsTranslationCardsAndATappedWordSearchesAgain() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();

        // Passing true submits the query as a pressed search key; followSearch then lets the
        // resulting search reach the screen.
        DictionaryHost.searchBar(activity).setQuery("casa", true);
        DictionaryHost.followSearch(screen);
        assertTrue(DictionaryHost.showsText(activity, "house"));
        assertTrue(server.requests().contains("POST /dictionary/GetTranslation/"));

        // the Spanish word's card lists the English words; tapping one looks it up in English
        TextView meanings = DictionaryHost.textView(activity.findViewById(R.id.linearLayoutOutputMeanings), "house");
        // Each English word in the card is a ClickableSpan; the first span is the one expected to
        // be "house", and clicking it must bring up the English entry with its own translations.
        ClickableSpan[] spans = ((Spanned) meanings.getText()).getSpans(0, meanings.length(), ClickableSpan.class);
        spans[0].onClick(meanings);
        assertTrue(DictionaryHost.showsText(activity, "casa, hogar"));
        assertTrue(AppHost.visibleText(activity.findViewById(R.id.translationResultsList)).contains("house noun"));
    }

    @Test
    public void autocompleteSuggestionFromTheSearchBarOpensItsTranslation() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        SearchView bar = DictionaryHost.searchBar(activity);

        // Passing false only types the text; the suggestions must come from the server's
        // autocomplete endpoint for that prefix.
        bar.setQuery("wi", false);
        assertTrue(AppHost.waitFor(() -> bar.getSuggestionsAdapter().getCount() > 0, 10));
        assertTrue(server.requests().contains("GET /autocomplete/wi"));
        AutoCompleteTextView box = DictionaryHost.find(bar, AutoCompleteTextView.class);
        // Calling the listener with null views and position 0 picks the first suggestion, the same
        // path a tap on the dropdown takes.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);

        DictionaryHost.followSearch(screen);
        // The search that follows a suggestion must name "autocomplete" as its caller extra.
        assertEquals("autocomplete", activity.getIntent().getStringExtra("caller"));
        assertTrue(DictionaryHost.showsText(activity, "ventana"));
    }

    @Test
    public void voiceSearchResultFromTheRecogniserSearchesTheChosenPhrase() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();

        // The speech menu opens a language dialog; its English button must start the recogniser
        // with en-US, and the test returns the result by hand with two candidates.
        shadowOf(activity).clickMenuItem(R.id.action_speech);
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_english_button).performClick();
        ShadowActivity.IntentForResult recognise = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.intent.getAction());
        assertEquals("en-US", recognise.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("tree", "three")));
        shadowOf(activity).receiveResult(recognise.intent, Activity.RESULT_OK, heard);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.voice_rec_list);
        // The choices dialog lists the candidates; picking row 0 searches "tree".
        shadowOf(choices).performItemClick(0);

        DictionaryHost.followSearch(screen);
        assertTrue(DictionaryHost.showsText(activity, "árbol"));
    }

    @Test
    public void lookupsAreSavedForTheUserAndAfterALoginFromTheTeaser() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        // The first lookup is made as a guest; after the login the server's lookups list must
        // already hold 1014, and after the second search both 1014 and 1001.
        screen.newIntent(search("tree"));
        assertTrue(DictionaryHost.showsText(activity, "árbol"));

        // the teaser's quiz sends a guest to the login screen with its extras
        Intent fromTeaser = new Intent(activity, LoginActivity.class)
                .putExtra("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER", true)
                .putExtra("EXTREA_MY_TRANSLATION_TEASER_TITLE", "tree");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromTeaser).setup().get();
        ((TextView) login.findViewById(R.id.login_drupal_user)).setText("bea@local.test");
        ((TextView) login.findViewById(R.id.login_drupal_pass)).setText("secret2");
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        // The login screen finishing is the sign that the login went through.
        assertTrue(AppHost.waitFor(login::isFinishing, 10));
        assertTrue(server.privateList("bea", "lookups").contains(1014));

        screen.newIntent(search("house"));
        assertTrue(DictionaryHost.showsText(activity, "casa, hogar"));
        assertTrue(AppHost.waitFor(() -> server.privateList("bea", "lookups").containsAll(Arrays.asList(1014, 1001)), 10));
    }

    @Test
    public void teaserQuizOnAGuestsLookupsOpensTheQuizScreen() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        // ten words looked up at once (a machine translation, word by word) make enough lookups
        screen.newIntent(search("house door window table chair kitchen book water bread apple"));
        assertTrue(DictionaryHost.showsText(activity, "casa puerta ventana"));
        screen.newIntent(search("dog"));
        assertTrue(DictionaryHost.showsText(activity, "perro"));
        // Eleven lookups in all make the screen fetch the anonymous quiz; scrolling then brings
        // the teaser row into view, so its buttons exist.
        assertTrue(server.requests().contains("POST /mw/GetQuizAnonymous/"));

        DictionaryHost.scrollTo(activity, MyTranslationTeaserManager.TeaserPresenter.class);
        assertTrue(DictionaryHost.showsText(activity, activity.getString(R.string.my_translations_teaser_title)));
        // The share button must write the quiz picture to images/quiz.png in the cache directory
        // and share it as image/png through the app's FileProvider content URI.
        activity.findViewById(R.id.shareBtn).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/png", shared.getType());
        assertEquals(Uri.parse("content://com.weltevex.wordgames.fileprovider/images/quiz.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new java.io.File(activity.getCacheDir(), "images/quiz.png").length() > 0);

        activity.findViewById(R.id.btn1).performClick();

        // The quiz screen starts asynchronously, so the test polls peekNextStartedActivity before
        // taking the intent; the teaser title it carries must equal the first quiz item's title.
        assertTrue(AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10));
        Intent quiz = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizTabActivity.class.getName(), quiz.getComponent().getClassName());
        assertTrue(quiz.getBooleanExtra("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER", false));
        assertEquals(quiz.getStringExtra("EXTREA_MY_TRANSLATION_TEASER_TITLE"),
                ApplicationData.getInstance().CurrentMultiChoiceItems.ListDictionaryItem.get(0).Title);
    }

    @Test
    public void favouriteStarSendsAGuestToLoginAndChangesAUsersListOnTheServer() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        screen.newIntent(search("house"));
        assertTrue(DictionaryHost.showsText(activity, "casa, hogar"));

        // A guest's star changes no list: it opens LoginDialogActivity with the word's id, 1001,
        // in the extra.
        activity.findViewById(R.id.viewIsFavorite).performClick();
        Intent loginDialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), loginDialog.getComponent().getClassName());
        assertEquals(1001, loginDialog.getIntExtra("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID", 0));

        // back from logging in, the screen searches again and binds the cards to the user
        DictionaryHost.logIn(activity, "ana", "secret1");
        ListView results = activity.findViewById(R.id.translationResultsList);
        Object guestCards = results.getAdapter();
        // pause and resume stand for the return from the login; the adapter must be replaced, so
        // comparing it with the guest's adapter shows that the new search has arrived.
        screen.pause().resume();
        assertTrue(AppHost.waitFor(() -> results.getAdapter() != null && results.getAdapter() != guestCards, 10));
        assertTrue(DictionaryHost.showsText(activity, "casa, hogar"));
        TextView star = activity.findViewById(R.id.viewIsFavorite);
        star.performClick();
        // The first tap must make the server's user list exactly [1001] and switch the star to the
        // marked glyph.
        assertTrue(AppHost.waitFor(() -> server.privateList("ana", "user").equals(Arrays.asList(1001)), 10));
        assertEquals(activity.getString(R.string.britannica_font_char_favorite_marked), star.getText().toString());
        // the second tap removes the word only once the app has taken in the server's answer
        assertTrue(AppHost.waitFor(() -> ApplicationData.getInstance().getUserDetails().isPersonalWord(1001), 10));
        star.performClick();
        assertTrue(AppHost.waitFor(() -> server.privateList("ana", "user").isEmpty(), 10));
    }

    @Test
    public void shareIconSharesTheWordAndSpeakerPlaysItsPronunciationFromTheServer() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        screen.newIntent(search("house"));
        assertTrue(DictionaryHost.showsText(activity, "casa, hogar"));

        // The shared text must end with the word's path, and the subject must name the word.
        activity.findViewById(R.id.shareIcon).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/house"));
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains("house"));

        // The speaker must play the sound URL built from the server's base URL, which
        // DictionaryHost.played records; the URL is then fetched directly to show the server
        // answers with audio.
        activity.findViewById(R.id.btnSpeaker).performClick();
        String url = server.baseUrl() + "/sound/house.mp3";
        assertTrue(DictionaryHost.played.contains(DataSource.toDataSource(url)));
        HttpURLConnection sound = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, sound.getResponseCode());
        assertTrue(sound.getContentType().startsWith("audio/"));
    }

    @Test
    public void sharedTextAndDictionaryLinksFromOtherAppsSearch() throws Exception {
        // Text shared by another app opens the screen through DictionaryHost.receive and is
        // searched at once.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "river");
        ActivityController<DictionaryActivity> screen = DictionaryHost.receive(shared);
        DictionaryActivity activity = screen.get();
        assertTrue(DictionaryHost.showsText(activity, "río"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/dictionary/word/apple"));
        // A VIEW link to the server's /dictionary/word/ path must resolve to DictionaryActivity
        // before it is delivered to the open screen.
        assertEquals(DictionaryActivity.class.getName(), DictionaryHost.handlerOf(link));
        screen.newIntent(link);
        assertTrue(DictionaryHost.showsText(activity, "manzana"));
    }

    @Test
    public void wikipediaCardOpensItsArticleInADialog() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        screen.newIntent(search("river"));
        assertTrue(DictionaryHost.showsText(activity, "río"));

        // Result rows exist only once they are on screen, so the Wikipedia card must be scrolled
        // to before its link can be found.
        DictionaryHost.scrollTo(activity, WikipediaResult.class);
        assertTrue(DictionaryHost.showsText(activity, "natural stream of water"));
        activity.findViewById(R.id.txtContinueReadingCounterEnglishLink).performClick();
        WebView article = ShadowDialog.getLatestDialog().findViewById(R.id.webview_wiki_further_info);
        // The dialog's article is loaded from the server's Spanish wiki path for the translated
        // word, not for the English term that was searched.
        assertEquals(server.baseUrl() + "/wiki/es/Río", shadowOf(article).getLastLoadedUrl());
    }

    @Test
    public void aSpanishWordTappedInTheReverseCardShowsItsEnglishMeanings() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        screen.newIntent(search("fast"));
        assertTrue(DictionaryHost.showsText(activity, "fast adjective"));

        // The reverse card lists Spanish words as spans; tapping one searches it, which must show
        // that word's own entry.
        DictionaryHost.scrollTo(activity, EntryList.class);
        tapPhrase(activity, "rápido");
        assertTrue(DictionaryHost.showsText(activity, "rápido adjective"));
    }

    @Test
    public void aReusedResultCardSharesItsOwnWord() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        screen.newIntent(search("friends eat bread quickly"));
        assertTrue(DictionaryHost.showsText(activity, "amigo comer pan rápidamente"));

        ListView results = activity.findViewById(R.id.translationResultsList);
        // Up to 30 scrolls of 200 pixels, idling after each, until a row showing "quickly adverb"
        // is laid out; the card is then found by climbing to the list's direct child.
        for (int i = 0; i < 30 && DictionaryHost.textView(results, "quickly adverb") == null; i++) {
            results.scrollListBy(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View card = DictionaryHost.textView(results, "quickly adverb");
        while (card.getParent() != results) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.shareIcon).performClick();
        // The card's share icon must name its own word, whatever row that view showed earlier.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("/quickly"));
    }

    @Test
    public void relatedPhrasesOfAWordAreShownAndATappedPhraseIsSearched() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();
        screen.newIntent(search("house"));
        assertTrue(DictionaryHost.showsText(activity, "casa, hogar"));

        // The related-phrases card appears only when scrolled into view; tapping one phrase runs a
        // search for that phrase.
        DictionaryHost.scrollTo(activity, RelatedPhrases.class);
        assertTrue(DictionaryHost.showsText(activity, "small house"));
        tapPhrase(activity, "big house");
        assertTrue(DictionaryHost.showsText(activity, "grande casa"));
    }

    @Test
    public void aGenericErrorAnswerOfTheTranslationServiceIsPassedOnAsItsMessage() throws Exception {
        DictionaryActivity activity = DictionaryHost.open().get();
        // parseResponse must hand the generic-error text back unchanged rather than treat it as a
        // translation.
        String message = activity.getString(R.string.msg_generic_error);
        // the answer text arrives as a new string, as read from the response
        assertEquals(message, new TranslationRequest(activity, "casa", null).parseResponse(new String(message)));
    }

    /** Taps the word or phrase in the card of related phrases (or reverse translations). */
    private static void tapPhrase(Activity activity, String phrase) {
        // Only rows currently laid out are searched, so callers scroll the card into view first; a
        // row without the phrases view counts as empty text.
        ListView results = activity.findViewById(R.id.translationResultsList);
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView phrases = results.getChildAt(i).findViewById(R.id.txtRelatedPharses);
            Spanned text = phrases == null ? new SpannableString("") : (Spanned) phrases.getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // The span's own text must equal the phrase exactly; the first match is clicked
                // and the search stops there.
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(phrase)) {
                    span.onClick(phrases);
                    return;
                }
            }
        }
        // Reached only when no visible row holds the phrase.
        throw new AssertionError(phrase + " is not on screen");
    }

    /**
     * The intent the screen receives through newIntent for a search, with the text in
     * SearchManager.QUERY.
     */
    private static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, query);
    }
}
