/*
 * Callback telling a flash-card view which page position was swiped to.
 */
package com.weltevex.observers;

public interface IFlashCardView {  

	void onPageSwipe(int position);
}
