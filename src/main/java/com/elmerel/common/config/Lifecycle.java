/*
 * Declares start, stop, pause and resume hooks with no arguments or results.
 */
package com.elmerel.common.config;

public interface Lifecycle {

    void start();

    void stop();

    void pause();

    void resume();
}
