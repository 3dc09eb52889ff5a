/*
 * Tests the translation parser on real answers from a local stub server, sometimes edited before
 * parsing. The server starts once on port 18080 before all tests and stops after them. answer()
 * posts a JSON body with Query and ClientName to the GetTranslation path and returns the raw
 * response text, and parse() hands that text to TranslationResult's converter with the Robolectric
 * application as context. Each test picks a query whose stubbed answer leads the parser down one
 * branch: no result, suggestions, the reverse direction, machine translation, or missing keys.
 */
package com.elmerel.dictionary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltevex.wordgames.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.LocalServer;

/** The translation parser's branches, on the answers stubs/server gives to the app's request. */
@RunWith(RobolectricTestRunner.class)
public class TranslationResultTest {
    /**
     * Shared by every test; answer() builds its request URL from it, and the expected sound URL is
     * built from its base URL too.
     */
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The GetTranslation answer, asked for as TranslationRequest asks (WCF body). */
    private static String answer(String query) throws Exception {
        // A POST to the path with a trailing slash and a JSON content type, as the app sends it;
        // for an error status getInputStream throws an IOException, so the test fails there
        // instead of parsing an error body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/dictionary/GetTranslation/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-type", "application/json");
        // try-with-resources closes the request body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("Query", query).put("ClientName", "test").toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static TranslationResult parse(String json) {
        return TranslationResult.ConvertJSONResultsToTranslationResultObject(json, context());
    }

    @Test
    public void wordNotFoundGivesNoWordsAndAMisspellingGivesSuggestions() throws Exception {
        TranslationResult none = parse(answer("qxzv"));
        // The expected result types come from the app's string resources, so the checks follow
        // whatever tags those resources hold.
        assertEquals(context().getString(R.string.SERVICE_URL_TAG_RESULTTYPE_NORESULT), none.getResultType());
        assertTrue(none.getWords().isEmpty());
        assertNull(none.getCorrectionList());
        assertNull(none.getAlternateList());
        assertFalse(none.shouldUseMachineTranslate());

        TranslationResult misspelt = parse(answer("hous"));
        assertEquals(context().getString(R.string.SERVICE_URL_TAG_RESULTTYPE_SUGGESTIONS), misspelt.getResultType());
        assertTrue(misspelt.getAlternateList().suggestionObjects.contains("house"));
        // A misspelling yields an alternate list that names the language to drop ("L2") and takes
        // its header from resources.
        assertEquals("L2", misspelt.getAlternateList().languageToRemove);
        assertEquals(context().getString(R.string.suggestions_header_alternate), misspelt.getAlternateList().header);
    }

    @Test
    public void reverseDirectionMarksEntriesToEnglish() throws Exception {
        TranslationResult result = parse(answer("casa"));
        String toEnglish = context().getString(R.string.TRANSLATION_TYPE_TO_ENGLISH);
        assertEquals(toEnglish, result.getTranslationType());
        TranslationEntry entry = result.getWords().get(0);
        assertEquals(toEnglish, entry.translationDirection);
        assertEquals("casa", entry.getInputLanguagtMeaningsString());
        assertEquals("house", entry.getOutputLanguageMeaningsString());
        // The sound link is expected under the stub server's base URL, so the stubbed answer's
        // sound URLs point back at the local server.
        assertEquals(server.baseUrl() + "/sound/casa.mp3", entry.getInputLanguageMeanings().get(0).get(0).getSoundURL());
    }

    @Test
    public void machineTranslationTakesItsWordsFromTheTokens() throws Exception {
        // For "big dog" the stub answers with a machine translation; the words list then holds one
        // entry per token, in query order.
        TranslationResult result = parse(answer("big dog"));
        assertTrue(result.shouldUseMachineTranslate());
        assertEquals("grande perro", result.getMachineTranslateObject().Translate);
        assertEquals(2, result.getWords().size());
        assertEquals("big", result.getWords().get(0).getInputLanguagtMeaningsString());
        assertEquals("dog", result.getWords().get(1).getInputLanguagtMeaningsString());
    }

    @Test
    public void missingOptionalKeysGiveEmptyPartsAndAMissingRequiredKeyDropsTheWord() throws Exception {
        // Starts from the full "house" answer and strips keys, so each absence is tested against
        // an otherwise valid answer.
        JSONObject json = new JSONObject(answer("house"));
        for (String key : new String[] {"WordsL2", "WikipediaList", "AlternateList", "QueryRelatedCollocations"}) {
            json.remove(key);
        }
        JSONObject word = json.getJSONArray("Words").getJSONObject(0);
        for (String key : new String[] {"Inflections", "SampleSentences", "SynonymsList", "SynonymsBlocks", "SynonymsLinks", "UsageNotes"}) {
            word.remove(key);
        }
        TranslationResult result = parse(json.toString());
        assertNotNull(result);
        TranslationEntry entry = result.getWords().get(0);
        assertEquals("casa, hogar", entry.getOutputLanguageMeaningsString());
        assertTrue(entry.getInflections().isEmpty());
        assertTrue(entry.getSampleSentences().isEmpty());
        assertTrue(entry.SynonymsList.isEmpty());
        // Unlike the other optional parts, missing synonym blocks leave this field null rather
        // than empty.
        assertNull(entry._SynonmysExpensionsBlocks);
        assertEquals("", entry.getUsageNotes());
        assertTrue(result.getWords_L2().isEmpty());
        assertTrue(result.getWikipediaResultsList().isEmpty());
        assertTrue(result.RelatedPharsesList.RelatedPharses.isEmpty());

        // The json object still carries the removals above, so both edits apply together; dropping
        // the word's WOTD_IMAGE_URL key removes that word from the result.
        word.remove(TranslationResult.WOTD_IMAGE_URL);
        assertTrue(parse(json.toString()).getWords().isEmpty());
        // Without MachineTranslate the converter returns null instead of a result.
        json.remove("MachineTranslate");
        assertNull(parse(json.toString()));
    }
}
