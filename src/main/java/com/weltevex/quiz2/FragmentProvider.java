/*
 * Contract for supplying a support-library Fragment for a given integer position.
 */
package com.weltevex.quiz2;

import android.support.v4.app.Fragment;

public interface FragmentProvider {

  public abstract Fragment getFragment(int pos);

}
