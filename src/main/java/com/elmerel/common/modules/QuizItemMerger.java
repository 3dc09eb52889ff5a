package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.tabs.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class QuizItemMerger {
    /**
     * get quiz results and questions
     * combine both to a set of 10 questions to display in a quiz
     * first look for incorrectly answered questions
     * if less than 10 find correctly answered questions
     *
     * @param allQuestions
     * @return 10 questions for display in a quiz
     */
    public static List<QuizItemModel> getSessionQuestions(List<QuizItemModel> allQuestions, MultiChoiceGameResult gameResult, boolean shuffle) {
        List<QuizItemModel> incorrectQuestions = new ArrayList<>();
        List<QuizItemModel> correctQuestions = new ArrayList<QuizItemModel>();
        List<QuizItemModel> sessionQuestions = new ArrayList<>();

        try {
            //Split items into correctly and incorrectly answered
            for (int itemIter = 0; itemIter < allQuestions.size(); itemIter++) {
                QuizItemModel curItem = allQuestions.get(itemIter);
                int curItemId = curItem.MelingoID;
                // Items with no recorded result, or when gameResult is null, count as incorrect,
                // so new items are asked first.
                ConcurrentHashMap<Integer, MultiChoiceItemResult> itemResMap = gameResult != null ? gameResult.getDicItemResults() : null;
                if (gameResult != null && itemResMap != null && itemResMap.containsKey(curItemId)
                        && itemResMap.get(curItemId).Correct) {
                    correctQuestions.add(curItem);
                } else {
                    incorrectQuestions.add(curItem);
                }
            }

            sessionQuestions = Utilities.limitList(incorrectQuestions, 10, shuffle);

            // Tops up with correctly answered items; with 7 incorrect, 3 correct ones are added.
            if (sessionQuestions.size() < 10) {
                correctQuestions = Utilities.limitList(correctQuestions, 10, shuffle);
                correctQuestions = correctQuestions.subList(0, Math.min(correctQuestions.size(), 10 - sessionQuestions.size()));
                sessionQuestions.addAll(correctQuestions);
            }

            // Resetting all the values

            for (QuizItemModel singleItem : sessionQuestions
                    ) {
                singleItem.resetGameParams();
            }
        } catch (Exception ex) {
            // On failure the list built so far is returned, possibly empty.
            android.util.Log.e("[OfflineQuiz.java]Exception on GetSessionQuestions", ex.toString());
        }
        return sessionQuestions;
    }
}
