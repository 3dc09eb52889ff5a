/*
 * Declares a single action with no arguments and no result.
 */
package com.elmerel.common.config;

public interface Callback {
    void execute();
}
