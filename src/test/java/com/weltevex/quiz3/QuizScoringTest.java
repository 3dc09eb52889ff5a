/*
 * Checks how a quiz is scored and how a quick quiz's high score is kept, using the classes that
 * compute them. quiz builds a QuizListItemsModel of fresh questions. score plays that model
 * through a QuizListPresenter, marking the first wrongOnes answers wrong and moving the index only
 * on right ones, then reads the total. The high-score test relies on ApplicationData's shared
 * state and sets the current multi-choice items before any QuickQuizController is made.
 */
package com.weltevex.quiz3;

import static org.junit.Assert.assertEquals;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The score of a quiz and the high score of a quick quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuizScoringTest {

    /**
     * The metadata gets the given id, type and size, and each of the empty questions has
     * resetGameParams called before play.
     */
    static QuizListItemsModel quiz(int id, String type, int questions) {
        WordListsMetaDataModel list = new WordListsMetaDataModel();
        list.ID = id;
        list.type = type;
        list.size = questions;
        List<QuizItemModel> items = new ArrayList<QuizItemModel>();
        for (int i = 0; i < questions; i++) {
            items.add(new QuizItemModel());
            items.get(i).resetGameParams();
        }
        return new QuizListItemsModel(id, items, list, null);
    }

    /** Plays the questions in turn as the question page reports them; returns the final score. */
    static int score(int questions, int wrongOnes) {
        QuizListPresenter presenter = new QuizListPresenter(null, 0, RuntimeEnvironment.getApplication(), quiz(201, "quiz1", questions), true, false);
        for (int i = 0; i < questions; i++) {
            QuizItemModel question = (QuizItemModel) presenter.nextItem();
            // The first wrongOnes questions are answered wrong and the rest right; only a right
            // answer moves the presenter's index to its position.
            question.ItemResult.IsExpected = i >= wrongOnes;
            if (question.ItemResult.IsExpected)
                presenter.setCurrentIndex(presenter.getPosition());
        }
        return presenter.getScore();
    }

    @Test
    public void rightAnswersShareOneHundredPointsAndAllRightMakesExactlyOneHundred() {
        // Six right of seven give 84, which is 6 times 14, so seven times 14 would come to 98; the
        // all-right case is instead expected to be exactly 100.
        assertEquals(84, score(7, 1));
        assertEquals(100, score(7, 0));
        assertEquals(70, score(12, 5));
    }

    @Test
    public void onlyAHigherQuickQuizScoreBecomesTheHighScore() {
        // The same quiz, id 301, is passed to every controller, each time with a new result.
        QuizListItemsModel grammar = quiz(301, "grammar1", 10);
        ApplicationData.getInstance().CurrentMultiChoiceItems = grammar;
        new QuickQuizController(RuntimeEnvironment.getApplication(), null, grammar, 70);
        new QuickQuizController(RuntimeEnvironment.getApplication(), null, grammar, 60);
        // The lower 60 after 70 leaves both the stored high score and the user's pending
        // high-score update at 70.
        assertEquals(70, ApplicationData.getInstance().GamesResults.getGameResult(301, false).HighScore);
        assertEquals(70, ApplicationData.getInstance().getUserDetails().getHighScoreUpdateList().get(301).Score);

        new QuickQuizController(RuntimeEnvironment.getApplication(), null, grammar, 90);
        // Read through a new GameResultsStore rather than the singleton's store, so 90 must be
        // stored where a fresh store finds it.
        assertEquals(90, new ApplicationData.GameResultsStore().getGameResult(301, false).HighScore);
        assertEquals(90, ApplicationData.getInstance().getUserDetails().getHighScoreUpdateList().get(301).Score);
    }

    @Test
    public void theTranslationsFromAStartIndexOfAWordWithFourOrMoreTranslations() {
        QuizItemModel word = new QuizItemModel();
        word.TranslationsList = new ArrayList<String>(Arrays.asList("a", "b", "c", "d"));
        // With four translations, start index 3 gives only the last one.
        assertEquals("d", word.getTranslationTextFromIndex(3));
    }
}
