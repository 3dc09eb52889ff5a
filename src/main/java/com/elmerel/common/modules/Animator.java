/*
 * Slides views into their laid-out places from a screen edge, one after another. Adding a view
 * records the edge it enters from and hides it at once. animate then gives each view that is not
 * GONE a translation from off-screen back to offset zero, shows it, and delays its start according
 * to its list index. The setters return this, so setup can be chained before animate.
 */
package com.elmerel.common.modules;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.elmerel.common.application.BritannicaAppliction;

import java.util.ArrayList;

public class Animator {
    private ArrayList<AnimatedItem> _List = new ArrayList<AnimatedItem>();
    private int _Interpolator = android.R.anim.decelerate_interpolator;
    private int _Delay;
    private int _StartDelay;
    private int _Duration;
    private int _Cur;
    private View _RootView;

    public Animator(int pDelay, int pDuration, int pStartDelay, View pRootView)
    {
        this._Delay = pDelay;
        this._Duration = pDuration;
        this._StartDelay = pStartDelay;
        this._RootView = pRootView;
    }

    public Animator setInterpolator(int pInterpolator)
    {
        this._Interpolator = pInterpolator;
        return this;
    }

    public Animator addItem(View pView, Direction pFrom)
    {
        // The view is hidden at once so it does not flash in its final place before its animation
        // starts.
        pView.setVisibility(View.INVISIBLE);
        this._List.add(new AnimatedItem(pView, pFrom));
        return this;
    }

    public Animator addAllItemsFromIds(AnimatedItemId [] AnimatedItemIds) {
        for (AnimatedItemId item : AnimatedItemIds) {
            // Each id must resolve to a view under the root view, because addItem calls
            // setVisibility on the result.
            this.addItem(this._RootView.findViewById(item.id), item.from);
        }
        return this;
    }

    public Animator addItem(AnimatedItem item)
    {
        item.view.setVisibility(View.INVISIBLE);
        this._List.add(item);
        return this;
    }

    public void animate()
    {
        for (int i = 0; i < this._List.size(); i++)
        {
            AnimatedItem item = this._List.get(i);
            // GONE views are skipped but keep their index, so the views after them keep their
            // timing slots.
            if (item.view.getVisibility() != View.GONE)
            {
                Animation anim;
                anim = new TranslateAnimation(
                         this.getOriginX(item)
                         , 0f
                         , this.getOriginY(item)
                         , 0f
                		);

                anim.setDuration(this._Duration);
                anim.setInterpolator(BritannicaAppliction.getInstance(), this._Interpolator);
                item.view.setVisibility(View.VISIBLE);
                // The start offset is the delay times the list index plus the start delay: with a
                // delay of 100 and a start delay of 200, the third item (i = 2) starts at 400 ms.
                anim.setStartOffset(this._Delay * i + this._StartDelay);
                item.view.startAnimation(anim);
            }
        }
    }

    private float getOriginX(AnimatedItem item)
    {
        float xOrigin = 0f;
        int[] pos = new int [2];
        // Positions are read when animate runs, so they reflect the layout at that moment.
        item.view.getLocationOnScreen(pos);

        switch(item.from)
        {
            case Left :
                // This puts the view's right edge at screen x 0: a view at x 100 that is 50 wide
                // starts at -150.
                xOrigin = -(pos[0] + item.view.getWidth());
                break;
            case Right :
                // This puts the left edge at the right screen edge: with a screen width of 1080
                // and x 100, the start offset is 980. Top and Bottom leave X at 0.
                xOrigin = BritannicaAppliction.getInstance().screenSize.x - pos[0];
        }

        return xOrigin;
    }

    private float getOriginY(AnimatedItem item)
    {
        float yOrigin = 0f;
        int[] pos = new int [2];
        item.view.getLocationOnScreen(pos);

        switch(item.from)
        {
            case Top :
                // Vertical offsets follow the same scheme, and Left and Right leave Y at 0.
                yOrigin = -(pos[1] + item.view.getHeight());
                break;
            case Bottom :
                yOrigin = BritannicaAppliction.getInstance().screenSize.y - pos[1];
        }

        return yOrigin;
    }

    public static enum Direction
    {
        Top,
        Bottom,
        Left,
        Right
    }

    public static class AnimatedItemId
    {
        public int id;
        public Direction from;

        public AnimatedItemId(int pId, Direction pFrom)
        {
            this.id = pId;
            this.from = pFrom;
        }
    }

    private class AnimatedItem
    {
        public View view;
        public Direction from;

        public AnimatedItem(View pView, Direction pFrom)
        {
            this.view = pView;
            this.from = pFrom;
        }
    }
}
