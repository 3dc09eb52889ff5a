/*
 * Empty marker interface that WordListView extends as its base view type.
 */
package com.weltevex.quiz2;

public interface BaseView {

}
