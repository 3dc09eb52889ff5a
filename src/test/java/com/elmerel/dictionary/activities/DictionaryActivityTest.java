package com.elmerel.dictionary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.weltevex.wordgames.AppHost;
import com.weltevex.wordgames.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        DictionaryHost.freshProcess();
    }

    @Test
    public void typedSearchShowsTranslationCardsAndATappedWordSearchesAgain() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();

        DictionaryHost.searchBar(activity).setQuery("casa", true);
        DictionaryHost.followSearch(screen);
        assertTrue(DictionaryHost.showsText(activity, "house"));
        assertTrue(server.requests().contains("POST /dictionary/GetTranslation/"));

        // the Spanish word's card lists the English words; tapping one looks it up in English
        TextView meanings = DictionaryHost.textView(activity.findViewById(R.id.linearLayoutOutputMeanings), "house");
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

        bar.setQuery("wi", false);
        assertTrue(AppHost.waitFor(() -> bar.getSuggestionsAdapter().getCount() > 0, 10));
        assertTrue(server.requests().contains("GET /autocomplete/wi"));
        AutoCompleteTextView box = DictionaryHost.find(bar, AutoCompleteTextView.class);
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);

        DictionaryHost.followSearch(screen);
        assertEquals("autocomplete", activity.getIntent().getStringExtra("caller"));
        assertTrue(DictionaryHost.showsText(activity, "ventana"));
    }

    @Test
    public void voiceSearchResultFromTheRecogniserSearchesTheChosenPhrase() throws Exception {
        ActivityController<DictionaryActivity> screen = DictionaryHost.open();
        DictionaryActivity activity = screen.get();

        shadowOf(activity).clickMenuItem(R.id.action_speech);
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_english_button).performClick();
        ShadowActivity.IntentForResult recognise = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.intent.getAction());
        assertEquals("en-US", recognise.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("tree", "three")));
        shadowOf(activity).receiveResult(recognise.intent, Activity.RESULT_OK, heard);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.voice_rec_list);
        shadowOf(choices).performItemClick(0);

        DictionaryHost.followSearch(screen);
        assertTrue(DictionaryHost.showsText(activity, "árbol"));
    }
}
