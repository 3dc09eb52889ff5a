/*
 * Holds one item's per-game result, starting at zero points with AnswerAttempNumber and TimeLeft
 * set to -2.
 */
package com.elmerel.common.models;

public class QuizItemResult {
    public int Points;
    public int AnswerAttempNumber;
    public boolean IsExpected;
    public String userAnswer;
    public int DurationTime;
    public int TimeLeft;

    public QuizItemResult () {
        Points = 0;
        AnswerAttempNumber = -2;
        IsExpected = false;
        DurationTime = 0;
        TimeLeft = -2;
    }
}
