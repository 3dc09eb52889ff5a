/*
 * Declares showing a message string and switching a busy indicator on or off.
 */
package com.elmerel.common.config;

public interface UiCallback
{
    void showMessage(String msg);
    void setBusy(boolean isBusy);
}
