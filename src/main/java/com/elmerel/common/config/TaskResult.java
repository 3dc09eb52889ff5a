/*
 * Holds only a nested Status enum: success, failure, or failure caused by an activity pause.
 */
package com.elmerel.common.config;

public interface TaskResult {
    public enum Status{
        Success,
        Failed,
        FailedDueToActivityPause
    }


}
