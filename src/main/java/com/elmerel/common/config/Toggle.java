/*
 * Declares a single setter that switches a busy state on or off.
 */
package com.elmerel.common.config;

public interface Toggle {
    void setBusy2(boolean busy);
}
