/*
 * Base for click handlers that, on each click, calls beforeClick (a no-op unless overridden), then
 * performAction, then sends one analytics event built from the subclass's category, name and
 * label, with a fixed value of -999L and the optional dimensions from getEventParams.
 */
package com.elmerel.common.modules;

import android.view.View;

/**
 * Click listener that runs an action and then reports an analytics event.
 */
public abstract class ClickActionListener implements View.OnClickListener {
    public abstract String getEventName(View v);
    public abstract String getEventCategory(View v);
    public abstract String getEventLabel(View v);

    public abstract void performAction(View v);

    protected void beforeClick(View v) {
        // empty
    }

    public Analytics.CustomDimension[] getEventParams(View v) {
        return null;
    }

    @Override
    public void onClick(View view) {
        beforeClick(view);
        performAction(view);
        Analytics.sendEventWithDimensions(getEventCategory(view), getEventName(view), getEventLabel(view), -999L, getEventParams(view));
    }
}
