/*
 * Base for task result handlers that always cancels the shared background timer before passing the
 * status on to handleResult.
 */
package com.elmerel.common.modules;

import com.elmerel.common.config.TaskResult;
import com.elmerel.common.tabs.Utilities;

public abstract class AbstractResultHandler implements TaskResult {

    public final void onResult(final Status status) {
        Utilities.cancelBackgroundTimer();

        handleResult(status);
    }

    public abstract void handleResult(final Status status);
}
