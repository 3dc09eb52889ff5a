/*
 * Contract for objects that can reload their content through one method.
 */
package com.weltevex.quiz2;

public interface Refreshable {

  void reload();

}
