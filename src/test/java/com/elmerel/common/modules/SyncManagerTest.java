/*
 * Checks how SyncManager merges progress, against a LocalServer that plays the server side and
 * records each request. logIn sets up a user and waits until the first full sync is over, so the
 * only sync calls left to observe are the ones each test makes. QuizJobsTest.fromAnotherDevice
 * seeds the server as if another device had synced first. Each test then starts syncVocabulary or
 * syncQuickQuiz, waits with QuizJobsTest.syncsDone, and compares the server's copy with the local
 * one held by ApplicationData. Every test logs in its own user, so server data from one test does
 * not meet another's.
 */
package com.elmerel.common.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmerel.common.constants.CommonTypes.GameType;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.QuickQuizResult;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.weltevex.activities.QuizJobsTest;
import com.weltevex.wordgames.AppHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.LocalServer;

/** How the progress sync merges this device's results with the server's. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    /** The user is logged in as the login does it, and the first (full) sync is over. */
    static void logIn(String mail) throws Exception {
        server.addUser(mail, mail, "secret1");
        // The mail doubles as the user name, and the password matches the one registered just
        // above, so the encoded credentials agree with the server's record.
        ApplicationData.getInstance().setUserDetails(new UserDetails(mail, "", LoginHelper.encodeCredentials(mail, "secret1")), true);
        assertTrue(QuizJobsTest.syncsDone());
    }

    /**
     * Keeps only the requests with the "POST /mw/" prefix, in arrival order, so the last element
     * is the latest sync call.
     */
    static List<String> syncCalls() {
        return server.requests().stream().filter(r -> r.startsWith("POST /mw/")).toList();
    }

    @Test
    public void aGuestIsNotSyncedAndALaterSyncNeverTakesBackACorrectAnswer() throws Exception {
        // A one-element array lets the lambda set a flag; for a guest the callback must see a null
        // result, and no /mw/ request may be sent.
        final boolean[] told = new boolean[1];
        SyncManager.getInstance().syncVocabulary(task -> told[0] = task.getResult() == null);
        assertTrue(AppHost.waitFor(() -> told[0], 5));
        assertEquals(List.of(), syncCalls());

        logIn("ida@example.com");
        // Locally, item 1001 of list 201 is answered correctly, while the other device reported
        // 1002 correct and 1001 wrong.
        MultiChoiceGameResult local = ApplicationData.getInstance().GamesResults.createGameResult(201, GameType.Vocabulary);
        local.getDicItemResults().put(1001, new MultiChoiceItemResult(1001, true));
        QuizJobsTest.fromAnotherDevice(server, "ida@example.com", "FetchAndUploadQuizResult",
                "{\"201\":{\"ListID\":201,\"CorrectAnswers\":[1002],\"WrongAnswers\":[1001]}}");

        SyncManager.getInstance().syncVocabulary(null);
        assertTrue(QuizJobsTest.syncsDone());
        assertEquals("POST /mw/FetchAndUploadQuizResult", syncCalls().get(syncCalls().size() - 1));
        // Worked merge: the server keeps 1001 among its wrong answers, while locally the correct
        // 1001 stands and the server's correct 1002 is added, giving 2 correct answers.
        assertEquals(Set.of(1001), server.wrongAnswers("ida@example.com", 201));
        assertEquals(2, local.GetTotalCorrectAnswers());
        assertTrue(local.getDicItemResults().get(1001).Correct);
    }

    @Test
    public void aLaterQuickQuizSyncSendsTheNewHighScoreAndTakesTheServersHigherOne() throws Exception {
        logIn("jo@example.com");
        // Lists 301 and 302 cover both directions of the high-score merge: locally 60 and 70, on
        // the server 80 and 50.
        ApplicationData.getInstance().GamesResults.createGameResult(301, GameType.QuickQuizes).HighScore = 60;
        QuizJobsTest.fromAnotherDevice(server, "jo@example.com", "FetchAndSaveQQResult", "[{\"ListID\":301,\"Score\":80},{\"ListID\":302,\"Score\":50}]");
        WordListsMetaDataModel past = new WordListsMetaDataModel();
        past.ID = 302;
        past.type = "grammar2";
        ApplicationData.getInstance().GamesResults.createGameResult(302, GameType.QuickQuizes).HighScore = 70;
        // The 70 for list 302 also goes into the user's high-score update list, which must be
        // empty after the sync.
        ApplicationData.getInstance().getUserDetails().getHighScoreForList(past).Score = 70;

        SyncManager.getInstance().syncQuickQuiz(null);
        assertTrue(QuizJobsTest.syncsDone());
        // The higher score wins each way: 301 becomes 80 locally from the server, and 302 becomes
        // 70 on the server from this device.
        assertEquals(Map.of(301, 80, 302, 70), server.quickQuizScores("jo@example.com"));
        assertEquals(80, ApplicationData.getInstance().GamesResults.getGameResult(301, false).HighScore);
        assertEquals(70, ApplicationData.getInstance().GamesResults.getGameResult(302, false).HighScore);
        assertTrue(ApplicationData.getInstance().getUserDetails().getHighScoreUpdateList().isEmpty());
    }

    @Test
    public void aHighScoreRaisedWhileTheQuickQuizSyncIsUnderWayStaysPending() throws Exception {
        logIn("kim@example.com");
        WordListsMetaDataModel list = new WordListsMetaDataModel();
        list.ID = 303;
        list.type = "grammar3";
        ApplicationData.getInstance().getUserDetails().getHighScoreForList(list).Score = 70;

        SyncManager.getInstance().syncQuickQuiz(null);
        // Raised right after the call returns, while the sync is still running: the server must
        // receive the earlier 70, and the 90 must stay in the pending list.
        ApplicationData.getInstance().getUserDetails().getHighScoreForList(list).Score = 90;
        assertTrue(QuizJobsTest.syncsDone());
        assertEquals(Map.of(303, 70), server.quickQuizScores("kim@example.com"));
        Map<Integer, QuickQuizResult> pending = ApplicationData.getInstance().getUserDetails().getHighScoreUpdateList();
        assertTrue("the raised high score is no longer pending", pending.containsKey(303));
        assertEquals(90, pending.get(303).Score);
    }

    @Test
    public void anAnswerRecordedWhileTheVocabularySyncIsUnderWayStaysPending() throws Exception {
        logIn("lee@example.com");
        WordListsMetaDataModel list = new WordListsMetaDataModel();
        list.ID = 204;
        list.type = "grammar4";
        UserDetails details = ApplicationData.getInstance().getUserDetails();
        details.getListUpdateModel(list).addCorrect(1001);

        SyncManager.getInstance().syncVocabulary(null);
        // Recorded after the sync started: the server receives only 1001, while the pending entry
        // for list 204 keeps both answers for the next sync.
        details.getListUpdateModel(list).addCorrect(1002);
        assertTrue(QuizJobsTest.syncsDone());
        assertEquals(Set.of(1001), server.correctAnswers("lee@example.com", 204));
        assertTrue("the answer recorded during the sync is no longer pending", details.getListUpdateList().containsKey(204));
        assertEquals(Set.of(1001, 1002), details.getListUpdateList().get(204).CorrectAnswers);
    }
}
