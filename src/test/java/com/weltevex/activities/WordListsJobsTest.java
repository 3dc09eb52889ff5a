/*
 * Drives the word-list screens end to end under Robolectric. Each test starts at Home, clicks a
 * tile, builds the activity named by the intent that click started, and then checks the text, the
 * extras and the shared state that follow. One stub server serves the whole class, and AppHost
 * calls bracket every test. The helpers chain: listScreen writes the level preferences before Home
 * is clicked, and quizTabs builds on listScreen by starting its first list. Loads are awaited with
 * AppHost.waitFor on a condition with a limit of 10, then the main looper is idled so posted UI
 * work runs before assertions. A started quiz's words are read from the ApplicationData singleton,
 * not from the intent.
 */
package com.weltevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.SharedPrefs;
import com.weltevex.adapters.WordListPagerAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.LocalServer;

/** The word-list screens: browse, choose a level, My Zone, and the quiz tabs' word list and flash cards. */
@RunWith(RobolectricTestRunner.class)
public class WordListsJobsTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        // Starts the stub server that myZoneShowsTheUsersPrivateLists later seeds with a user and
        // private lists.
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Runs before every test, with AppHost.endProcess after it, so each test sits between
        // these two AppHost calls.
        AppHost.signPackage();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.endProcess();
    }

    /** Home, as the user reaches it, and the screen one of its tiles opens. */
    private static Intent fromHome(int tile) {
        // setup() takes Home through create, start and resume, so its tiles exist and can be
        // clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tile).performClick();
        // Robolectric records the start instead of launching it; getNextStartedActivity removes
        // the intent from the queue, so the caller must build the next screen from it and a second
        // call would not return it again.
        return shadowOf(home).getNextStartedActivity();
    }

    private static View page(ViewPager pager, int position) {
        // Casts the adapter to WordListPagerAdapter to reach the fragment at a position, then
        // returns that fragment's root view.
        return ((WordListPagerAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    /** The word-list screen opened from Home's "Word list" button, with the beginner level chosen. */
    private static WordListMetaDataActivity listScreen() throws Exception {
        // Both preferences are written before Home is clicked, so the tile leads to the list
        // screen with level system1; browseListsAndOpenOne expects that level to be shown as
        // Principiante.
        SharedPrefs.putBoolean("PREF_SHOW_CHOOSE_LEVEL_ACTIVITY", false);
        SharedPrefs.putString("levelChosen", "system1");
        Intent intent = fromHome(R.id.live_tile_learn_play_right_btn);
        assertEquals(WordListMetaDataActivity.class.getName(), intent.getComponent().getClassName());
        WordListMetaDataActivity lists = Robolectric.buildActivity(WordListMetaDataActivity.class, intent).setup().get();
        final ViewPager pager = lists.findViewById(R.id.wordListPager);
        // The wait lasts until the pager has an adapter with at least one page; the looper idle
        // after it lets the pages' fragments create their views before page() reads them.
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10));
        shadowOf(Looper.getMainLooper()).idle();
        return lists;
    }

    /** Starts the first list of the word-list screen and shows its quiz tabs. */
    private static QuizTabActivity quizTabs() throws Exception {
        WordListMetaDataActivity lists = listScreen();
        // Clicks Start on page 0, the list that browseListsAndOpenOne shows as open; the locked
        // page after it only raises a toast.
        page((ViewPager) lists.findViewById(R.id.wordListPager), 0).findViewById(R.id.btn_start_quiz).performClick();
        // Uses peek rather than get, so the intent stays queued for getNextStartedActivity on the
        // next line.
        assertTrue(AppHost.waitFor(() -> shadowOf(lists).peekNextStartedActivity() != null, 10));
        QuizTabActivity tabs = Robolectric.buildActivity(QuizTabActivity.class, shadowOf(lists).getNextStartedActivity()).setup().get();
        // Idling runs the work posted while the tabs open, such as the tip dialog that
        // wordListTabShowsTheListsWords finds showing.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @Test
    public void browseListsAndOpenOne() throws Exception {
        WordListMetaDataActivity lists = listScreen();
        ViewPager pager = lists.findViewById(R.id.wordListPager);
        // The level system1 set in listScreen is shown by its display name, and the index reads
        // 1/2: the first of two pages.
        assertEquals("Level: Principiante", ((TextView) lists.findViewById(R.id.metaListLevelSelectorTextView)).getText().toString());
        assertEquals("1/2", ((TextView) lists.findViewById(R.id.txtItemIndex)).getText().toString());
        String first = AppHost.visibleText(page(pager, 0));
        // The page's whole visible text is the failure message, so a failed check shows what the
        // page did contain.
        assertTrue(first, first.contains("Comida") && first.contains("0 of 6 words learned") && first.contains("Start"));
        String second = AppHost.visibleText(page(pager, 1));
        assertTrue(second, second.contains("En casa") && second.contains("Locked"));

        // The second list is locked, so its Start raises only a toast; nothing is queued until the
        // first list's Start below.
        page(pager, 1).findViewById(R.id.btn_start_quiz).performClick();
        assertEquals("This list is locked. Learn the list before it first.", ShadowToast.getTextOfLatestToast());
        page(pager, 0).findViewById(R.id.btn_start_quiz).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(lists).peekNextStartedActivity() != null, 10));
        Intent quiz = shadowOf(lists).getNextStartedActivity();
        assertEquals(QuizTabActivity.class.getName(), quiz.getComponent().getClassName());
        // The extras carry the list id and a subtitle that joins the level name and the list title
        // with a comma.
        assertEquals(102, quiz.getIntExtra("lstid", 0));
        assertEquals("Level: Principiante, Comida", quiz.getStringExtra("barSubTitle"));
        // The list's words arrive through the ApplicationData singleton, not through the intent;
        // water is the first of the six words counted on the page.
        assertEquals("water", ApplicationData.getInstance().CurrentListItems.ListDictionaryItem.get(0).Title);
    }

    @Test
    public void theListScreenShowsOnlyTheChosenLevelsLists() throws Exception {
        WordListMetaDataActivity lists = listScreen();
        ListView levels = lists.findViewById(R.id.metaListLevelList);
        // Picks row 2 of the level list (position 2, id 2); that level has a single list, so the
        // index then reads 1/1.
        levels.performItemClick(levels.getAdapter().getView(2, null, levels), 2, 2);
        // The index text marks that the reload has finished, because the pager already held the
        // earlier level's pages and its adapter count alone would not change to show it.
        assertTrue(AppHost.waitFor(() -> "1/1".equals(((TextView) lists.findViewById(R.id.txtItemIndex)).getText().toString()), 10));
        assertEquals("Level: Avanzado", ((TextView) lists.findViewById(R.id.metaListLevelSelectorTextView)).getText().toString());
        String only = AppHost.visibleText(page((ViewPager) lists.findViewById(R.id.wordListPager), 0));
        assertTrue(only, only.contains("Acciones") && only.contains("Start"));
    }

    @Test
    public void chooseLevelAndStartItsList() throws Exception {
        // Unlike listScreen, this test writes no preferences, and this tile leads to the level
        // chooser.
        Intent intent = fromHome(R.id.live_tile_learn_words);
        assertEquals(ChooseLevelActivity.class.getName(), intent.getComponent().getClassName());

        ChooseLevelActivity levels = Robolectric.buildActivity(ChooseLevelActivity.class, intent).setup().get();
        final View content = levels.findViewById(R.id.chooseLevelContent);
        // The content becomes visible once the levels are ready, so the button texts below are
        // read only after that point.
        assertTrue(AppHost.waitFor(() -> content.getVisibility() == View.VISIBLE, 10));
        // Each button shows a level name, then three sample words; the third button is not
        // checked.
        assertEquals("Principiante\nwater, bread, apple", text(levels, R.id.chooseLevelBtn1));
        assertEquals("Intermedio\ndog, cat, bird", text(levels, R.id.chooseLevelBtn2));
        assertEquals("Experto\nhappy, big, small", text(levels, R.id.chooseLevelBtn4));

        // Choosing Intermedio starts its first list at once (id 103, first word dog), stores
        // system2 as the level, turns the chooser preference off and finishes the chooser.
        levels.findViewById(R.id.chooseLevelBtn2).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(levels).peekNextStartedActivity() != null, 10));
        Intent quiz = shadowOf(levels).getNextStartedActivity();
        assertEquals(QuizTabActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(103, quiz.getIntExtra("lstid", 0));
        assertEquals("dog", ApplicationData.getInstance().CurrentListItems.ListDictionaryItem.get(0).Title);
        assertEquals("system2", SharedPrefs.getString("levelChosen", ""));
        assertFalse(SharedPrefs.getBoolean("PREF_SHOW_CHOOSE_LEVEL_ACTIVITY", true));
        assertTrue(levels.isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        // Replaces each double newline with a single one, giving the "name\nwords" form the
        // assertions compare against.
        return AppHost.visibleText(activity.findViewById(id)).replace("\n\n", "\n");
    }

    @Test
    public void myZoneShowsTheUsersPrivateLists() throws Exception {
        // Seeds a user with two ids under user and one under problem, the counts 2 and 1 that My
        // Zone later shows for My words and My mistakes.
        server.addUser("ana@example.com", "ana@example.com", "secret1");
        server.addToPrivateList("ana@example.com", "user", 1001, 1011);
        server.addToPrivateList("ana@example.com", "problem", 1022);
        // Logs in through LoginActivity with the seeded credentials; the login screen finishing is
        // taken as the sign that the login completed.
        com.elmerel.common.activities.LoginActivity login = Robolectric.buildActivity(com.elmerel.common.activities.LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_drupal_user)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.login_drupal_pass)).setText("secret1");
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing, 10));

        Intent intent = fromHome(R.id.live_tile_my_zone);
        assertEquals(MyZoneActivity.class.getName(), intent.getComponent().getClassName());
        MyZoneActivity zone = Robolectric.buildActivity(MyZoneActivity.class, intent).setup().get();
        final ListView lists = zone.findViewById(R.id.wordListView);
        // Waits for the adapter to hold all three rows before the screen is checked.
        assertTrue(AppHost.waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getCount() == 3, 10));
        // A logged-in user gets no login prompt; myZoneAsksAGuestToLogIn checks the guest case.
        assertNull("no login popup for a user", shadowOf(zone).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // Each row reads icon, title, word count in brackets and description; My translations
        // counts 0 because nothing was seeded for it.
        assertEquals("⌕\nMy translations\n(0)\nLas palabras que buscaste en el diccionario\n★\nMy words\n(2)\n"
                + "Las palabras que marcaste con una estrella\n✗\nMy mistakes\n(1)\nLas palabras que respondiste mal", AppHost.visibleText(lists));
        // The row model's size matches the two ids seeded under user.
        assertEquals(2, ((WordListsMetaDataModel) lists.getAdapter().getItem(1)).size);

        // getChildAt(1) needs rows that have been laid out, which the looper idle above allows.
        lists.performItemClick(lists.getChildAt(1), 1, 1);
        assertTrue(AppHost.waitFor(() -> shadowOf(zone).peekNextStartedActivity() != null, 10));
        Intent quiz = shadowOf(zone).getNextStartedActivity();
        assertEquals(QuizTabActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("My words", quiz.getStringExtra("barSubTitle"));
        assertEquals("house", ApplicationData.getInstance().CurrentListItems.ListDictionaryItem.get(0).Title);
        // The My words list is flagged private, and its first word, house, comes from the seeded
        // ids.
        assertTrue(ApplicationData.getInstance().CurrentListItems.isPrivateList);
    }

    @Test
    public void myZoneAsksAGuestToLogIn() throws Exception {
        // No login takes place here, so opening My Zone at once starts LoginDialogActivity for the
        // guest.
        MyZoneActivity zone = Robolectric.buildActivity(MyZoneActivity.class, fromHome(R.id.live_tile_my_zone)).setup().get();
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
        ListView lists = zone.findViewById(R.id.wordListView);
        // A guest still sees three rows with no wait, and tapping one queues the login dialog
        // again.
        assertEquals(3, lists.getAdapter().getCount());
        lists.performItemClick(lists.getChildAt(0), 0, 0);
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wordListTabShowsTheListsWords() throws Exception {
        QuizTabActivity tabs = quizTabs();
        // Opening the tabs shows a tip dialog first; its first button dismisses it before any tab
        // is used.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(AppHost.visibleText(tip.getWindow().getDecorView()).contains("flip the flash cards"));
        ((android.view.ViewGroup) tip.findViewById(R.id.btnsLayout)).getChildAt(0).performClick();
        assertFalse(tip.isShowing());

        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab 2 is the word list; idling lets its fragment fill the list before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = tabs.findViewById(R.id.wordListView);
        List<String> words = new ArrayList<String>();
        View row = null;
        // Only QuizItemModel items count as words; any other item in the adapter is skipped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof QuizItemModel) {
                words.add(((QuizItemModel) rows.getAdapter().getItem(i)).Title);
                // The view is built when the third word is added, so row holds apple's view and
                // later words never replace it.
                if (words.size() == 3) row = rows.getAdapter().getView(i, null, rows);
            }
        }
        assertEquals("[water, bread, apple, eat, table, kitchen]", words.toString());
        // The row shows the English word with its part of speech, and the translation beneath it.
        assertEquals("apple noun", ((TextView) row.findViewById(R.id.txtInputMeaning)).getText().toString());
        assertEquals("manzana", ((TextView) row.findViewById(R.id.txtOutputMeaningsNonEnglish)).getText().toString());

        // Tapping the translation switches to the flash-card tab (1) at the same word's card,
        // index 2, the third word.
        row.findViewById(R.id.txtOutputMeaningsNonEnglish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.flashCardPager)).getCurrentItem());
    }

    @Test
    public void flashCardFlipsAndMovesOn() throws Exception {
        // Called before quizTabs, so the setting is in place when the flash cards are built.
        AppHost.playsMedia();
        QuizTabActivity tabs = quizTabs();
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After btnShowEn, the first card's teaser reads agua and its opened translation stays
        // GONE.
        tabs.findViewById(R.id.btnShowEn).performClick();
        ViewPager pager = tabs.findViewById(R.id.flashCardPager);
        // The flash-card pager uses a different adapter, reached through
        // com.weltevex.quiz2.FragmentProvider.
        View card = ((com.weltevex.quiz2.FragmentProvider) pager.getAdapter()).getFragment(0).getView();
        assertEquals("agua", ((TextView) card.findViewById(R.id.txtOutputMeaningTeaser)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.translationContainerOpend).getVisibility());

        card.findViewById(R.id.btnRevealFlashCard).performClick();
        // Moves the looper clock one second ahead, running any delayed work posted within it
        // before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, card.findViewById(R.id.flashCardTeaserContainer).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.translationContainerOpend).getVisibility());
        assertEquals("water noun", ((TextView) card.findViewById(R.id.txtInputMeaning)).getText().toString());

        card.findViewById(R.id.btnNextNotHiddenFlashCard).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Next moves the pager from card 0 to card 1, and the index counts from one: 2/6.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/6", ((TextView) tabs.findViewById(R.id.txtItemIndex)).getText().toString());
    }
}
