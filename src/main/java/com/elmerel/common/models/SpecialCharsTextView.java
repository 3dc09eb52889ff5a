/*
 * TextView that draws with the special-characters typeface from Utilities and can widen its touch
 * area and its measured size through custom XML attributes. The attribute-reading constructor can
 * post a pass that installs TouchDelegates on ancestors, apply a ripple, and store a font family
 * with sample text. When that font family is set, onMeasure measures twice, once with the sample
 * text in that family and once with the real text in the special typeface, and keeps the larger
 * width and height. In that case the text is also centered.
 */
package com.elmerel.common.models;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.tabs.Utilities;

public class SpecialCharsTextView extends TextView {

    String LOG_TAG = "SpecialCharsTextView";

    /** This {@code String} contains the name of font to use for calculating
     * the mesure size of this view.
     */
    private String calculateMesureWithFontFamily;
    /** Text set on the view while measuring with {@link #calculateMesureWithFontFamily}.
     */
    private CharSequence measuredText;

    public SpecialCharsTextView(Context context) {
        super(context);
        init();
    }

    public SpecialCharsTextView(Context context, AttributeSet atts) {
        super(context, atts);
        init();
        // Attributes are read through the theme with no default style, and the finally block
        // recycles the TypedArray even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(atts, R.styleable.SpecialCharsTextView, 0, 0);
        try {
            float touchAreaPadding = a.getDimension(R.styleable.SpecialCharsTextView_touchAreaPadding, 0);
            // A padding of 0, the default, skips the touch-area expansion.
            if (touchAreaPadding != 0)
                expandRadioButtonTouchArea(touchAreaPadding);
            if ( a.getBoolean(R.styleable.SpecialCharsTextView_withRipple, false))
                Utilities.RippleHelper.applyRipple(
                        context,
                        this,
                        Utilities.RippleHelper.RippleStyle.IconBtn
                );
            calculateMesureWithFontFamily = a.getString(R.styleable.SpecialCharsTextView_calculateMesureWithFontFamily);
            measuredText = a.getString(R.styleable.SpecialCharsTextView_mesuredText);
            // Without a mesuredText attribute, the text set from XML at construction becomes the
            // sample.
            if (measuredText == null) measuredText = getText();

            if (calculateMesureWithFontFamily != null) {
                // Centering keeps the real text in the middle of the possibly larger box that
                // onMeasure returns.
                setGravity(Gravity.CENTER);
            }

        } finally {
            a.recycle();
        }
    }

    public SpecialCharsTextView(Context context, AttributeSet atts, int defStyleAttr) {
        super(context, atts, defStyleAttr);
        init();
    }

    /**
     * Enlarges this view's tap target by padding on every side. The work is posted so it runs
     * after the view is attached and laid out, when getHitRect returns real values. The enlarged
     * rect is installed as a TouchDelegate on the parent and then on each ancestor in turn,
     * clipped to each one's bounds, until an ancestor fully contains it.
     */
    private void expandRadioButtonTouchArea(final float padding) {

        final View parent = this;
        parent.post( new Runnable() {
                         @Override
                         public void run() {
                             Rect bounds = new Rect();
                             parent.getHitRect(bounds); // figure out it's touch area

                             // Compound assignment truncates the float sum to an int; for example,
                             // right 100 with padding 12.5 becomes 112.
                             bounds.right += padding;
                             bounds.bottom += padding;
                             bounds.left -= padding;
                             bounds.top -= padding;

                             Rect parentBounds = new Rect();
                             View currentView = parent;
                             Rect thisHitRect = null;
                             while ((currentView.getParent() != null) &&
                                     View.class.isInstance(currentView.getParent())) {
                                 // move the bounds into the coordinate system
                                 // of the next parent
                                 if (thisHitRect != null) {
                                     // thisHitRect is the previous ancestor's rect in its own
                                     // parent's coordinates, so adding its top-left moves bounds
                                     // into the next ancestor's coordinates.
                                     bounds.top += thisHitRect.top;
                                     bounds.bottom += thisHitRect.top;
                                     bounds.left += thisHitRect.left;
                                     bounds.right += thisHitRect.left;
                                 }
                                 currentView = (View) (currentView.getParent());

                                 currentView.getHitRect(parentBounds);

                                 thisHitRect = new Rect(parentBounds);


                                 // reset the parentBound so the left and top
                                 // are both set to zero to match the current
                                 // view coordinate system.
                                 parentBounds.bottom -= parentBounds.top;
                                 parentBounds.top = 0;
                                 parentBounds.right -= parentBounds.left;
                                 parentBounds.left = 0;

                                 // When the ancestor fully contains the enlarged rect, the rect is
                                 // installed unclipped and the walk stops after this level.
                                 // Otherwise the clipped rect is installed and the walk continues
                                 // with the full, unclipped bounds.
                                 boolean shouldLoopBreak = parentBounds.contains(bounds);

                                 // clip the touch area to the parent's bounds
                                 Rect currentRect;
                                 if (shouldLoopBreak) {
                                     currentRect = bounds;
                                 } else {
                                     currentRect = new Rect(
                                             Math.max(parentBounds.left,
                                                     bounds.left),
                                             Math.max(parentBounds.top,
                                                     bounds.top),
                                             Math.min(parentBounds.right,
                                                     bounds.right),
                                             Math.min(parentBounds.bottom,
                                                     bounds.bottom));
                                 }

                                 // Every delegate forwards touches to this view, whichever
                                 // ancestor holds it.
                                 final TouchDelegate delegate = new TouchDelegate(
                                         currentRect, parent);
                                 TouchDelegate delegateToSet;

                                 // A view holds a single TouchDelegate, so an existing one is kept
                                 // by wrapping both in a TouchDelegateComposite, reusing the
                                 // existing delegate if it already is one.
                                 if (currentView.getTouchDelegate() != null) {
                                     TouchDelegate existingDelegate = currentView.getTouchDelegate();
                                     TouchDelegateComposite composite;
                                     if (!TouchDelegateComposite.class.isInstance(existingDelegate)) {
                                         composite = new TouchDelegateComposite(parent);
                                         composite.addDelegate(existingDelegate);
                                     } else {
                                         composite = (TouchDelegateComposite) existingDelegate;
                                     }
                                     composite.addDelegate(delegate);
                                     delegateToSet = composite;
                                 } else {
                                     delegateToSet = delegate;
                                 }
                                 currentView.setTouchDelegate(delegateToSet);
                                 if (shouldLoopBreak) break;
                             }

                         }
                     }
        );

}
    private void init() {
        try {
            // Skipped in the layout editor. A failure while loading the typeface is only logged,
            // and the default typeface stays.
            if(!isInEditMode()) {
                setTypeface(Utilities.getSpecialCharsTypeface(getContext()), Typeface.NORMAL);
            }
        }catch (Exception e){
            Log.e(LOG_TAG + "[init]", e.toString());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a measuring font family, measurement is the standard TextView measurement.
        if (calculateMesureWithFontFamily == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            CharSequence text = getText();
            setText(measuredText);
            setTypeface(Typeface.create(calculateMesureWithFontFamily, Typeface.NORMAL));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int m1H = getMeasuredHeight();
            int m1W = getMeasuredWidth();
            // The text and typeface are restored before the second pass, so the view draws its
            // real content in the special typeface.
            setText(text);
            setTypeface(Utilities.getSpecialCharsTypeface(getContext()), Typeface.NORMAL);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Each dimension is the larger of the two passes; for example, 120x40 with the sample
            // font and 100x48 with the real text give 120x48.
            int height = Math.max(getMeasuredHeight(), m1H);
            int width = Math.max(getMeasuredWidth(), m1W);
            setMeasuredDimension(width, height);
        }
    }
}
