/*
 * Paints a speech-bubble background: a filled triangle pointing up from the top centre of the
 * canvas, with a rounded-corner layer drawable filling the remaining height beneath it. The
 * constructor prepares that layered background and the arrow size in pixels. draw paints two
 * arrows and then the bubble, shifted down by the arrow height. getPadding reports the same shift,
 * so content laid out inside starts below the arrow.
 */
package com.weltevex.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.elmerel.common.tabs.Utilities;
import com.weltevex.res.R;

public class ArrowBubbleDrawable extends Drawable {

    /**
     * Reused for both arrows; drawArrow sets its colour before each fill.
     */
    Paint paint;

    public ArrowBubbleDrawable(Context context) {

        this.background = context.getResources().getDrawable(R.drawable.rounded_corners);

        // The resource must be a LayerDrawable whose first two layers are GradientDrawables, or
        // these casts throw. mutate() gives this drawable its own copies, so the radius change
        // does not reach other users of the same resource.
        GradientDrawable innerGradient = (GradientDrawable) ((LayerDrawable) background).getDrawable(0).mutate();
        GradientDrawable innerGradientRegular = (GradientDrawable) ((LayerDrawable) background).getDrawable(1).mutate();

        float radius = Utilities.dpToPx(context, 5);

        innerGradient.setCornerRadius(radius);
        innerGradientRegular.setCornerRadius(radius);

        this.context = context;
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);

        this.arrowOffset = (int) Utilities.dpToPx(this.context, 10);
        this.arrowWidth = (int) Utilities.dpToPx(this.context, 20);


    }

    Context context;
    Drawable background;
    private final int arrowOffset;
    private final int arrowWidth;

    private void drawArrow(Canvas canvas, Point a, int color) {

        // The apex is at a, and the base lies arrowOffset below it and is arrowWidth wide. At
        // density 2, arrowOffset is 20 and arrowWidth is 40, so an apex at (100,0) gives base
        // corners (80,20) and (120,20).
        Point b = new Point(a.x - this.arrowWidth / 2, a.y + this.arrowOffset);
        Point c = new Point(a.x + this.arrowWidth / 2, a.y + this.arrowOffset);

        // The path is left open, but a FILL paint still fills it as a closed triangle.
        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);

        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    @Override
    public void draw(Canvas canvas) {

        int offset = (int) Utilities.dpToPx(this.context, 1);

        // This arrow is painted first and moved right by two dp and down by one. The white arrow
        // drawn next covers most of it, so only an offset edge stays visible.
        drawArrow(canvas, new Point(canvas.getWidth() / 2 + 2 * offset, offset), Color.parseColor("#45808080"));
        drawArrow(canvas, new Point(canvas.getWidth() / 2, 0), Color.WHITE);

        // restore undoes the translation, so later drawing on this canvas is not shifted.
        canvas.save();
        canvas.translate(0, this.arrowOffset);
        background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight() - this.arrowOffset);
        background.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public boolean getPadding(Rect padding) {
        background.getPadding(padding);
        // Returns true so the added top padding is applied.
        padding.set(padding.left, padding.top + this.arrowOffset, padding.right, padding.bottom);
        return true;
    }
}
