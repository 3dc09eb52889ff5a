/*
 * Checks the rules under the word-list screens without any activity: which lists unlock from
 * earlier results, and which private-list ids count as the user's personal words. List and
 * word-list tasks come from WordListTaskFactory and run against the stub server. Each task reports
 * back through a callback that stores the task in a one-slot array, and run waits on that slot.
 * The server is started once for the class, and AppHost.endProcess runs after every test.
 */
package com.weltevex.quiz3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmerel.common.config.Task;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.LoginHelper;
import com.elmerel.common.modules.UserDetails;
import com.elmerel.common.modules.WordListTaskFactory;
import com.weltevex.wordgames.AppHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.LocalServer;

/** The rules the word-list screens rest on: locks, private list ids. */
@RunWith(RobolectricTestRunner.class)
public class WordListsRulesTest {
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
    public void tearDown() throws Exception {
        AppHost.endProcess();
    }

    /** Runs the task against stubs/server and returns it once it reported back. */
    private static Task run(Task task, Task[] finished) throws Exception {
        // The callback given when the task was made writes it into finished[0]; the wait polls
        // that slot, so a caller must clear it before reusing the array.
        task.execute();
        assertTrue(AppHost.waitFor(() -> finished[0] != null, 10));
        return finished[0];
    }

    @SuppressWarnings("unchecked")
    private static List<WordListsMetaDataModel> lists(String type) throws Exception {
        Task[] finished = new Task[1];
        // The callback keeps the finished task, and its result is cast to the list of metadata,
        // the unchecked cast that the suppression covers.
        Task task = WordListTaskFactory.createListTask(t -> finished[0] = t, 1, type, RuntimeEnvironment.getApplication());
        return (List<WordListsMetaDataModel>) run(task, finished).getResult();
    }

    /**
     * Sets only the type, size and correct-answer count; the lock test builds its lists from these
     * three values.
     */
    private static WordListsMetaDataModel list(String type, int size, int correct) {
        WordListsMetaDataModel list = new WordListsMetaDataModel();
        list.type = type;
        list.size = size;
        list.TotalCorrectAnswer = correct;
        return list;
    }

    @Test
    public void aListOpensOnceTheOneBeforeReachesTheThreshold() {
        // Correct answers of 8, 7 and 10 out of 10 give 80%, 70% and 100%; each lock follows the
        // list before it, so the third list's full score does not open that list.
        List<WordListsMetaDataModel> lists = new ArrayList<WordListsMetaDataModel>(Arrays.asList(
                list("system1", 10, 8), list("system1", 10, 7), list("system1", 10, 10)));
        // The first presenter opens locks; with the second flag true and the third false, the
        // second presenter leaves them as set, so the third list stays locked.
        new WordListsPresenter(null, false, true, RuntimeEnvironment.getApplication(), false).updateLocks(lists);
        assertFalse(lists.get(0).isLocked);
        assertFalse("80% of the first list opens the second", lists.get(1).isLocked);
        assertTrue("70% of the second keeps the third shut", lists.get(2).isLocked);

        new WordListsPresenter(null, true, false, RuntimeEnvironment.getApplication(), false).updateLocks(lists);
        assertTrue("the user's own lists leave the locks as they were", lists.get(2).isLocked);
    }

    @Test
    public void myWordsListStoresItsIdsAsTheUsersPersonalWords() throws Exception {
        // Seeds two ids under user and one under lookups, then signs in by setting user details
        // directly with encoded credentials, without a login screen.
        server.addUser("ben", "ben@example.com", "secret2");
        server.addToPrivateList("ben", "user", 1003, 1012);
        server.addToPrivateList("ben", "lookups", 1020);
        ApplicationData.getInstance().setUserDetails(new UserDetails("ben", "", LoginHelper.encodeCredentials("ben", "secret2")), false);
        UserDetails user = ApplicationData.getInstance().getUserDetails();

        WordListsMetaDataModel lookups = null;
        WordListsMetaDataModel myWords = null;
        for (WordListsMetaDataModel list : lists("user")) {
            if (list.type.equals("lookups")) lookups = list;
            if (list.type.equals("user")) myWords = list;
        }
        // Loading the user lists is expected to leave three private-list entries in
        // ApplicationData; only lookups and user are picked out here.
        assertEquals(3, ApplicationData.getInstance().getPrivateListsMetaData().size());

        Task[] finished = new Task[1];
        // Loading the lookups list must not mark its id as a personal word.
        run(WordListTaskFactory.createWordListTask(lookups, t -> finished[0] = t, lookups.ID, true, null), finished);
        assertFalse("looked-up words are not saved words", user.isPersonalWord(1020));

        // Cleared so that run waits for the second task instead of returning the first one at
        // once.
        finished[0] = null;
        Task task = run(WordListTaskFactory.createWordListTask(myWords, t -> finished[0] = t, myWords.ID, true, null), finished);
        assertFalse(task.hasError());
        // Only loading the user list makes its two ids personal words, while the looked-up id
        // stays out.
        assertTrue(user.isPersonalWord(1003) && user.isPersonalWord(1012));
        assertFalse(user.isPersonalWord(1020));
    }
}
