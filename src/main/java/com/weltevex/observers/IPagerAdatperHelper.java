/*
 * Lets a pager adapter's user fetch the fragment at a given position.
 */
package com.weltevex.observers;

import android.support.v4.app.Fragment;

public interface IPagerAdatperHelper {
	Fragment getFragmentByPosition(int po);
}
