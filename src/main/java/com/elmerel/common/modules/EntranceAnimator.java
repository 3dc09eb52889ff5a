/*
 * Hides a list of views and then plays an entrance animation on each in turn, either a slide in
 * from a screen edge or a fade-and-grow. Views are added through addView or addViews, and their
 * list order sets the stagger. Slide distances come from each view's current screen position and
 * the application's stored screen size, so start should run once the views have been laid out.
 */
package com.elmerel.common.modules;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.elmerel.common.application.BritannicaAppliction;

import java.util.ArrayList;

public class EntranceAnimator
{

    private int duration;
    private int startOffset;
    private int itemDelay;
    /**
     * Interpolator resource id, loaded against the application context in start; defaults to
     * deceleration until setInterpolator replaces it.
     */
    private int interpolatorId = android.R.anim.decelerate_interpolator;
    private View parentView;

    public EntranceAnimator(int itemDelay, int duration, int startOffset, View parentView)
    {
        this.itemDelay = itemDelay;
        this.duration = duration;
        this.startOffset = startOffset;
        this.parentView = parentView;
    }

    private ArrayList<AnimEntry> entries = new ArrayList<EntranceAnimator.AnimEntry>();

    private class AnimEntry
    {
        public View view;
        public Direction direction;

        public AnimEntry(View view, Direction direction)
        {
            this.view = view;
            this.direction = direction;
        }
    }

    /**
     * Starting X shift for a TranslateAnimation that ends at the view's own place; Top, Bottom and
     * Fade get 0, so they do not move sideways.
     */
    private float computeXOffset(AnimEntry entry)
    {
        int[] pos = new int[2];
        entry.view.getLocationOnScreen(pos);
        float xOffset = 0;
        switch (entry.direction)
        {
            case Left:
                // A full screen width to the left, whatever the view's position, so a view lying
                // inside the screen starts fully off it.
                xOffset = -BritannicaAppliction.getInstance().screenSize.x;
                break;
            case Right:
                // Puts the view's left edge at the screen's right edge: with a 1080 px wide screen
                // and the view at x = 200, the shift is 880.
                xOffset = BritannicaAppliction.getInstance().screenSize.x - pos[0];
                break;
            case Top:
            case Bottom:
            case Fade:
                
        }
        return xOffset;
    }

    private float computeYOffset(AnimEntry entry)
    {
        int[] pos = new int[2];
        entry.view.getLocationOnScreen(pos);
        Log.i(getClass().getSimpleName(), "pos = " + pos[0] + ", " + pos[1] + ", height = " + entry.view.getHeight());
        float yOffset = 0;
        switch (entry.direction)
        {
            case Top:
                yOffset = -BritannicaAppliction.getInstance().screenSize.y;
                break;
            case Bottom:
                // Same rule vertically: on a 1920 px tall screen a view at y = 1500 starts 420 px
                // lower, with its top at the screen's bottom edge.
                yOffset = BritannicaAppliction.getInstance().screenSize.y - pos[1];
                break;
            case Left:
            case Right:
            case Fade:
        }
        return yOffset;
    }

    public static enum Direction
    {
        Top, Bottom, Left, Right, Fade
    }

    public static class ViewEntry
    {
        public int viewId;
        public Direction direction;
        
        public ViewEntry(int id, Direction dir) { this.viewId = id; this.direction = dir; }
    }
    
    public EntranceAnimator setInterpolator(int interpolatorId)
    {
        this.interpolatorId = interpolatorId;
        return this;
    }

    public EntranceAnimator addView(View view, Direction direction)
    {
        // Hidden at once so it does not show before its turn; start makes it visible again.
        view.setVisibility(View.INVISIBLE);
        entries.add(new AnimEntry(view, direction));
        return this;
    }
    
    /**
     * Each id must resolve to a view under parentView; entries are added in array order, which
     * becomes the stagger order.
     */
    public EntranceAnimator addViews(ViewEntry[] ve)
    {
        for(ViewEntry entry : ve)
        {
            addView(parentView.findViewById(entry.viewId), entry.direction);
        }
        return this;
    }

    public void start()
    {
        Animation animation;
        for (int i = 0; i < entries.size(); i++)
        {
            AnimEntry entry = entries.get(i);
            // GONE views are skipped, but i still counts them, so the next view keeps the gap of
            // the skipped slot.
            if (entry.view.getVisibility() == View.GONE)
                continue;

            if (entry.direction == Direction.Fade)
            {
                AnimationSet set = new AnimationSet(true);
                AlphaAnimation a = new AlphaAnimation(0, 1);
                // Grows from 10% to full size around the view's centre while fading in from fully
                // transparent.
                ScaleAnimation s = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                set.addAnimation(a);
                set.addAnimation(s);
                animation = set;
            }
            else
            {
                animation = new TranslateAnimation(computeXOffset(entry), 0, computeYOffset(entry), 0);
            }
            animation.setDuration(duration);
            animation.setInterpolator(BritannicaAppliction.getInstance(), interpolatorId);

            entry.view.setVisibility(View.VISIBLE);

            // With itemDelay 100 and startOffset 300, the third entry (i = 2) waits 500 ms before
            // it starts.
            animation.setStartOffset(itemDelay*i + startOffset);

            entry.view.startAnimation(animation);

        }
    }

}
