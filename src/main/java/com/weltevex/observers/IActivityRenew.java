/*
 * Lets a caller ask an activity whether it is handling a new intent.
 */
package com.weltevex.observers;

public interface IActivityRenew {
	public boolean isOnNewIntent();
}
