package com.elmerel.common.config;

/**
 * Marker interface.
 */
public interface Marker {

}
