/*
 * Drives the quiz features through their screens under Robolectric against a local stub server on
 * port 18080, checking both what the screens show and what the server recorded. Before each test
 * the package is signed and media playback allowed, and after each the app's process is ended. The
 * helpers chain: listScreen opens a list screen from a home tile, start taps a card's Start and
 * builds the quiz activity it launched, and choose, next and play step through question pages,
 * reading the correct answer from ApplicationData's current multi-choice items. logIn and
 * syncsDone wait for the sync queue so the checks on the server's records see the uploads.
 */
package com.weltevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmerel.common.activities.LoginActivity;
import com.elmerel.common.config.Task;
import com.elmerel.common.fragments.PreRegisterFragment;
import com.elmerel.common.constants.CommonTypes.GameType;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.AnonymousQuizTask;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SyncManager;
import com.elmerel.common.modules.WordListTaskFactory;
import com.weltevex.adapters.WordListPagerAdapter;
import com.weltevex.fragment.MultiChoiceItemFragment;
import com.weltevex.fragment.QuizListFragment;
import com.weltevex.wordgames.AppHost;
import com.weltevex.wordgames.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.LocalServer;

/** The quizzes from their screens: play a quiz, save its mistakes, quick quizzes, the games list, progress sync. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizJobsTest {
    /**
     * Started once for the class; tests add users and list contents to it and read back answers,
     * mistakes and scores.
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

    @Before
    public void device() {
        // Runs before each test, so every test starts on a signed package whose media plays.
        AppHost.signPackage();
        AppHost.playsMedia();
    }

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    /** Logs the (registered) user in on the login screen; waits for the login's sync. */
    static void logIn(String name) throws Exception {
        // The user must already exist on the server with the password "secret1"; login counts as
        // done once the private lists metadata is loaded and the sync queue has drained.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_drupal_user)).setText(name);
        ((EditText) login.findViewById(R.id.login_drupal_pass)).setText("secret1");
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        assertTrue(AppHost.waitFor(() -> ApplicationData.getInstance().getPrivateListsMetaData() != null, 10));
        assertTrue(syncsDone());
    }

    /** Waits until the sync queue has run every sync asked for so far. */
    public static boolean syncsDone() throws Exception {
        // A one-element array lets the callback set the flag from inside the lambda; false is
        // returned if the callback has not run within 10 seconds.
        final boolean[] done = new boolean[1];
        SyncManager.getInstance().runAfterReady(false, () -> done[0] = true, true);
        return AppHost.waitFor(() -> done[0], 10);
    }

    /** The list screen the home tile opens, its cards loaded. */
    static <A extends WordListMetaDataActivity> A listScreen(int tile, Class<A> screen) throws Exception {
        // The tile click only starts an intent, so the screen is built by hand from the intent the
        // home screen started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tile).performClick();
        A lists = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = lists.findViewById(R.id.wordListPager);
        // The cards load asynchronously; the wait ends once the pager has an adapter with at least
        // one card.
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10));
        return lists;
    }

    /** Taps Start on the card of the named list and opens the quiz it starts. */
    static MultiChoiceActivity start(Activity lists, String name) throws Exception {
        ViewPager pager = lists.findViewById(R.id.wordListPager);
        // Each page is made current and the main looper idled so its fragment has a view; the loop
        // does not stop at a match, so every card whose text contains the name gets a Start click.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View card = ((WordListPagerAdapter) pager.getAdapter()).getFragment(i).getView();
            if (AppHost.visibleText(card).contains(name))
                card.findViewById(R.id.btn_start_quiz).performClick();
        }
        // Start may launch the quiz only after loading its items, so the test waits for a started
        // intent before taking it.
        assertTrue(AppHost.waitFor(() -> shadowOf(lists).peekNextStartedActivity() != null, 10));
        Intent intent = shadowOf(lists).getNextStartedActivity();
        assertEquals(MultiChoiceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MultiChoiceActivity.class, intent).setup().get();
    }

    static Fragment page(FragmentActivity quiz) {
        // The question, result and sign-up pages all swap through this one container, so this
        // gives whichever page is current.
        return quiz.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the right or a wrong answer on the question page; returns the page showing the result. */
    static View choose(FragmentActivity quiz, boolean right) throws Exception {
        View page = page(quiz).getView();
        // A visible Start button means the question has not begun; the wait on a condition that
        // never holds simply gives the choices one second to appear.
        if (page.findViewById(R.id.btnStart).getVisibility() == View.VISIBLE) {
            page.findViewById(R.id.btnStart).performClick();
            AppHost.waitFor(() -> false, 1); // the choices come in
        }
        // The index reads like "3/8": the number before the slash, minus one, selects the item, so
        // "3/8" gives item 2 of ListDictionaryItem.
        String index = text(page, R.id.txtItemIndex);
        QuizItemModel item = ApplicationData.getInstance().CurrentMultiChoiceItems.ListDictionaryItem
                .get(Integer.parseInt(index.substring(0, index.indexOf('/'))) - 1);
        // Of the four answer cards, the first shown button whose text matches the correct answer
        // (when right) or differs from it (when wrong) is clicked; with no match nothing is
        // clicked and the wait below fails.
        for (int card : new int[] {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4}) {
            Button answer = page.findViewById(card).findViewById(R.id.btnAnswer);
            if (answer.isShown() && answer.getText().toString().equals(item.CorrecttAnswer) == right) {
                answer.performClick();
                break;
            }
        }
        final Fragment shown = page(quiz);
        // Answering either replaces the fragment or shows Next on the same page; the wait accepts
        // either within 5 seconds.
        assertTrue(AppHost.waitFor(() -> page(quiz) != shown || page.findViewById(R.id.btnNext).isShown(), 5));
        return page;
    }

    /** Leaves the answered question (Next, unless it moved on by itself) for the next page. */
    static void next(FragmentActivity quiz, View answered) throws Exception {
        // If the page already moved on by itself, its view is no longer the answered one and Next
        // is not pressed.
        if (page(quiz).getView() == answered)
            answered.findViewById(R.id.btnNext).performClick();
        // The next page counts as shown only once it has a view different from the answered one.
        assertTrue(AppHost.waitFor(() -> page(quiz).getView() != null && page(quiz).getView() != answered, 5));
    }

    /** Answers each question in turn and returns the results page. */
    static View play(MultiChoiceActivity quiz, boolean... answers) throws Exception {
        // The answers must cover exactly the remaining questions, otherwise the page after the
        // last one is not the results list and the assertion fails.
        for (boolean right : answers)
            next(quiz, choose(quiz, right));
        assertTrue(page(quiz) instanceof QuizListFragment);
        return page(quiz).getView();
    }

    @Test
    public void aGuestAnswersRightAndWrongAndSeesTheSummary() throws Exception {
        // The chosen level decides which quizzes the games list offers; "quiz1" holds the
        // "Sustantivos comunes" quiz.
        SharedPrefs.putString("QuizLevelChosen", "quiz1");
        MultiChoiceActivity quiz = start(listScreen(R.id.live_tile_games, QuizGameActivtiy.class), "Sustantivos comunes");
        // A guest starting a quiz is first shown a login prompt; its first button plays on as a
        // guest.
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("Log in to keep your results and to practise your mistakes later.", text(login.getWindow().getDecorView(), R.id.msgTextView));
        ViewGroup buttons = login.findViewById(R.id.btnsLayout);
        assertEquals("Play as a guest", ((Button) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();

        View first = choose(quiz, false);
        // A wrong answer scores 0 and each right one adds 12, so after one wrong and one right the
        // score is 12, and 7 right of 8 ends at 7 × 12 = 84.
        assertEquals("1/8", text(first, R.id.txtItemIndex));
        String marks = AppHost.visibleText(first);
        // After a wrong pick the page marks both the wrong choice and the right one.
        assertTrue(marks, marks.contains("✘") && marks.contains("✔"));
        assertEquals("0", text(first, R.id.txtScore));
        next(quiz, first);
        View second = choose(quiz, true);
        assertEquals("12", text(second, R.id.txtScore));
        next(quiz, second);

        // Six more right answers finish the eight questions and land on the summary.
        View summary = play(quiz, true, true, true, true, true, true);
        assertEquals("84", text(summary, R.id.txtScoreResult));
        assertEquals("7 of 8 words learned", text(summary, R.id.summaryResult));
        assertEquals("Your progress in Sustantivos comunes", text(summary, R.id.summaryProgressTitle));
    }

    @Test
    public void aGuestOnTheTranslationsTeaserQuizIsAskedToSignUpAtTheThirdQuestion() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // what the dictionary's teaser leaves for a guest: the looked-up words as a teaser list, and their quiz
        WordListsMetaDataModel lookups = new WordListsMetaDataModel();
        // A teaser lookups list stands for what the dictionary leaves a guest; both tasks below
        // are built from the same ten word IDs.
        lookups.type = "lookups";
        lookups.isTeaser = true;
        List<Integer> looked = Arrays.asList(1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010);
        Task words = WordListTaskFactory.createWordListTask(lookups, task -> {}, 0, false, home, looked);
        Task quizItems = new AnonymousQuizTask(0L, task -> {}, looked, lookups);
        words.execute();
        quizItems.execute();
        // Both tasks run asynchronously; their results are then set as the current list and quiz
        // items before the quiz screen is built.
        assertTrue(AppHost.waitFor(() -> words.getResult() != null && quizItems.getResult() != null, 10));
        ApplicationData.getInstance().CurrentListItems = (QuizListItemsModel) words.getResult();
        ApplicationData.getInstance().CurrentMultiChoiceItems = (QuizListItemsModel) quizItems.getResult();
        // This extra marks the quiz as started from the translations teaser, which limits a guest
        // to two questions.
        Intent teaser = new Intent(home, QuizTabActivity.class).putExtra("EXTREA_CALLED_FROM_MY_TRANSLATION_TEASER", true);
        QuizTabActivity tabs = Robolectric.buildActivity(QuizTabActivity.class, teaser).setup().get();

        assertTrue(AppHost.waitFor(() -> page(tabs) instanceof MultiChoiceItemFragment && page(tabs).getView() != null, 5));
        // After two answered questions the third page is the sign-up page, not a question.
        next(tabs, choose(tabs, true));
        next(tabs, choose(tabs, false));
        assertTrue(page(tabs) instanceof PreRegisterFragment);
        assertTrue(AppHost.visibleText(page(tabs).getView()).startsWith("Sign up to practise the words you looked up"));
    }

    @Test
    public void theMistakesOfAQuizGoToTheUsersMistakesList() throws Exception {
        // Name and email are the same, and the password matches the one logIn types.
        server.addUser("ana@example.com", "ana@example.com", "secret1");
        logIn("ana@example.com");
        SharedPrefs.putString("QuizLevelChosen", "quiz1");
        MultiChoiceActivity quiz = start(listScreen(R.id.live_tile_games, QuizGameActivtiy.class), "Sustantivos comunes");
        // The first question's word is recorded before playing, since only that one is answered
        // wrong.
        int missed = ApplicationData.getInstance().CurrentMultiChoiceItems.ListDictionaryItem.get(0).MelingoID;
        play(quiz, false, true, true, true, true, true, true, true);

        // The server's "problem" list must hold exactly the missed word; the sync wait then lets
        // the answer records for list 201 settle before they are checked.
        assertTrue(AppHost.waitFor(() -> server.privateList("ana@example.com", "problem").equals(List.of(missed)), 10));
        assertTrue(syncsDone());
        assertEquals(Set.of(missed), server.wrongAnswers("ana@example.com", 201));
        assertEquals(7, server.correctAnswers("ana@example.com", 201).size());
        // The local game result agrees with the server: seven right answers.
        assertEquals(7, ApplicationData.getInstance().GamesResults.getGameResult(201, false).GetTotalCorrectAnswers());
        assertTrue(AppHost.waitFor(() -> "Your mistakes were saved to My mistakes".equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    @Test
    public void onMyMistakesOnlyTheRightAnswersOfThisQuizLowerTheCount() throws Exception {
        server.addUser("dan@example.com", "dan@example.com", "secret1");
        // Three words already on the server's mistakes list make the mistakes entry, the third in
        // My zone's list, show a size of 3.
        server.addToPrivateList("dan@example.com", "problem", 1001, 1002, 1003);
        logIn("dan@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.live_tile_my_zone).performClick();
        MyZoneActivity zone = Robolectric.buildActivity(MyZoneActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lists = zone.findViewById(R.id.wordListView);
        assertTrue(AppHost.waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getCount() == 3, 10));
        // Idling lays out the list rows so getChildAt(2) returns the row being clicked.
        shadowOf(Looper.getMainLooper()).idle();
        WordListsMetaDataModel mistakes = (WordListsMetaDataModel) lists.getAdapter().getItem(2);
        assertEquals(3, mistakes.size);
        lists.performItemClick(lists.getChildAt(2), 2, 2);
        assertTrue(AppHost.waitFor(() -> shadowOf(zone).peekNextStartedActivity() != null, 10));
        QuizTabActivity quiz = Robolectric.buildActivity(QuizTabActivity.class, shadowOf(zone).getNextStartedActivity()).setup().get();
        assertTrue(AppHost.waitFor(() -> page(quiz) instanceof MultiChoiceItemFragment && page(quiz).getView() != null, 5));

        // every word was answered right in an earlier run; this time only the first one is
        QuizListItemsModel words = ApplicationData.getInstance().CurrentMultiChoiceItems;
        // Every word is marked right in the local result for this list, so any drop in the count
        // comes from this run alone.
        for (QuizItemModel word : words.ListDictionaryItem)
            ApplicationData.getInstance().GamesResults.getGameResultForList(words.ListsMetaData).getDicItemResults()
                    .put(word.NodeID, new MultiChoiceItemResult(word.NodeID, true));
        next(quiz, choose(quiz, true));
        next(quiz, choose(quiz, false));
        next(quiz, choose(quiz, false));
        assertTrue(page(quiz) instanceof QuizListFragment);
        // One right answer of three lowers the mistakes count from 3 to 2; the two wrong answers
        // leave their words in.
        assertEquals(2, mistakes.size);
    }

    @Test
    public void aQuickQuizScoreIsKeptAndSynced() throws Exception {
        server.addUser("ben@example.com", "ben@example.com", "secret1");
        logIn("ben@example.com");
        // Category 0 is the one whose lists include "Presente simple".
        SharedPrefs.putInt("PREF_QUICK_QUIZ_CATEGORY_NEW_VERSION", 0);
        MultiChoiceActivity quiz = start(listScreen(R.id.live_tile_quick_quizes_content, QuickQuizesMetaActivity.class), "Presente simple");
        View first = choose(quiz, true);
        // A quick-quiz question shows its sentence and, after answering, a grammar explanation.
        assertEquals("She _____ to school every day.", text(first, R.id.txtTeaserWord));
        assertTrue(text(first, R.id.feedbackTextView).startsWith("Con he, she o it el verbo lleva -s o -es"));
        next(quiz, first);

        // With the first right answer these make ten questions, 8 right and 2 wrong, for a score
        // of 80.
        View summary = play(quiz, true, false, true, true, false, true, true, true, true);
        assertEquals("Very good!", text(summary, R.id.quickQuizSummaryHeader));
        assertEquals("Your score: 80", text(summary, R.id.quickQuizSummaryScore));
        // The score is kept locally as the high score of list 301 and reaches the server's
        // quick-quiz scores.
        assertEquals(80, ApplicationData.getInstance().GamesResults.getGameResult(301, false).HighScore);
        assertTrue(AppHost.waitFor(() -> Integer.valueOf(80).equals(server.quickQuizScores("ben@example.com").get(301)), 10));
    }

    @Test
    public void aQuickQuizCategoryShowsOnlyItsGrammarList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.live_tile_quick_quizes_content).performClick();
        QuickQuizesMetaActivity lists = Robolectric.buildActivity(QuickQuizesMetaActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView categories = lists.findViewById(R.id.metaListLevelList);
        // The category row's view comes from the adapter, because the click needs a view even if
        // the row is not laid out.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        ViewPager pager = lists.findViewById(R.id.wordListPager);
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10));
        // The chosen category holds a single list, so the pager's index reads "1/1".
        assertEquals("1/1", text(lists.getWindow().getDecorView(), R.id.txtItemIndex));
        assertTrue(AppHost.visibleText(((WordListPagerAdapter) pager.getAdapter()).getFragment(0).getView()).contains("Pasado simple"));
    }

    @Test
    public void theGamesListOpensAQuizOfTheChosenLevel() throws Exception {
        SharedPrefs.putString("QuizLevelChosen", "quiz1");
        QuizGameActivtiy games = listScreen(R.id.live_tile_games, QuizGameActivtiy.class);
        assertEquals("Games", games.getActionBar().getTitle().toString());
        // With level "quiz1" the games list holds a single quiz.
        assertEquals(1, ((ViewPager) games.findViewById(R.id.wordListPager)).getAdapter().getCount());
        MultiChoiceActivity quiz = start(games, "Sustantivos comunes");
        // The started quiz carries list ID 201 in its "lstid" extra and loads its eight words.
        assertEquals(201, quiz.getIntent().getIntExtra("lstid", 0));
        assertEquals(8, ApplicationData.getInstance().CurrentMultiChoiceItems.ListDictionaryItem.size());
        assertTrue(page(quiz) instanceof MultiChoiceItemFragment);
    }

    /** What another device of the user sent to the game service. */
    public static void fromAnotherDevice(LocalServer server, String name, String call, String json) throws Exception {
        // Posts to the game service under /mw/ with Basic authentication for name and "secret1",
        // and requires a 200 answer.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mw/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((name + ":secret1").getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void loggingInMergesTheResultsOfThisDeviceAndTheServer() throws Exception {
        server.addUser("eva@example.com", "eva@example.com", "secret1");
        // Before login the server holds list 202 answers and a score of 90 for 302, while the
        // device holds answers for 201 and a score of 70 for 301; after login each side holds all
        // four.
        fromAnotherDevice(server, "eva@example.com", "FetchAndUploadQuizResult", "{\"202\":{\"ListID\":202,\"CorrectAnswers\":[1021],\"WrongAnswers\":[1022]}}");
        fromAnotherDevice(server, "eva@example.com", "FetchAndSaveQQResult", "[{\"ListID\":302,\"Score\":90}]");
        MultiChoiceGameResult played = ApplicationData.getInstance().GamesResults.createGameResult(201, GameType.Vocabulary);
        played.getDicItemResults().put(1001, new MultiChoiceItemResult(1001, true));
        played.getDicItemResults().put(1002, new MultiChoiceItemResult(1002, false));
        ApplicationData.getInstance().GamesResults.createGameResult(301, GameType.QuickQuizes).HighScore = 70;

        logIn("eva@example.com");
        assertEquals(Set.of(1001), server.correctAnswers("eva@example.com", 201));
        assertEquals(Set.of(1002), server.wrongAnswers("eva@example.com", 201));
        assertEquals(Map.of(301, 70, 302, 90), server.quickQuizScores("eva@example.com"));
        ApplicationData.GameResultsStore local = ApplicationData.getInstance().GamesResults;
        assertEquals(1, local.getGameResult(202, false).GetTotalCorrectAnswers());
        assertEquals(90, local.getGameResult(302, false).HighScore);
        assertEquals(70, local.getGameResult(301, false).HighScore);
    }
}
