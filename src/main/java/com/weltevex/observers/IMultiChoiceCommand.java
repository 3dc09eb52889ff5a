/*
 * Commands for a multiple-choice screen: focus query, retake, and return to categories.
 */
package com.weltevex.observers;

public interface IMultiChoiceCommand {
	boolean isMultiChoiceFocus();
	void reTakeMutliChoice();
	void backToCategories();
}
