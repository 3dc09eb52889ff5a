/*
 * Empty interface with no members, so implementers gain no required behavior.
 */
package com.weltevex.quiz2;

public interface QuizMarker {

}
