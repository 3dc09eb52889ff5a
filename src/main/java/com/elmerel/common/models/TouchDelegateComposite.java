package com.elmerel.common.models;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view holds a single TouchDelegate; this one forwards each touch to several delegates.
 */
public class TouchDelegateComposite extends TouchDelegate {

    private final List<TouchDelegate> delegates = new ArrayList<TouchDelegate>();

    public TouchDelegateComposite(View view) {
        super(new Rect(), view);
    }

    public void addDelegate(TouchDelegate delegate) {
        if (delegate != null) {
            delegates.add(delegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Every delegate sees the event, each with its own copy, since a delegate may change the
        // event's location.
        for (TouchDelegate delegate : delegates) {
            MotionEvent copy = MotionEvent.obtain(event);
            handled |= delegate.onTouchEvent(copy);
            copy.recycle();
        }
        return handled;
    }
}
