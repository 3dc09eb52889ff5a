/*
 * Receives a boolean state together with an int time, plus a refresh signal with no arguments.
 */
package com.elmerel.common.config;

public interface StateListener {
    void onUpdate(boolean newState, int time);
    void onRefresh();
}
