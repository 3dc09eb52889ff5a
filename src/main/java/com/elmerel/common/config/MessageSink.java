/*
 * Declares two string sinks: one that sends a message and one that logs it.
 */
package com.elmerel.common.config;

public interface MessageSink {
    void sendMessage(String message);
    void logMessage(String message);
}
