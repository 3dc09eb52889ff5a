/*
 * Exposes the real item count behind a pager that presents itself as infinite.
 */
package com.weltevex.observers;

public interface IViewPagerInfinite {
	int getRealCount();
}
