/*
 * A progress bar that draws its percentage right-aligned beside a narrowed bar, with an optional
 * milestone marker. With a milestone, the top half holds the text, the bar and a thin marker line.
 * The bottom half holds an image chosen by whether progress has reached milestonePoint percent.
 * Without a milestone, the measured height is halved and the text and bar use all of it. Text size
 * is recomputed on each size change.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.elmerel.common.R;
import com.elmerel.common.tabs.Utilities;

public class ProgressBarWithMilestone extends ProgressBar {

    private int beforeMilestoneImg;
    private int afterMilestoneImg;
    /**
     * Milestone position as a percent of the bar's length; default 50.
     */
    private int milestonePoint;
    private Bitmap milestoneImage;
    private Paint percentPaint;
    private Paint milestonePaint;
    private boolean withMilestone;
    private Rect textBounds;

    public ProgressBarWithMilestone(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarWithMilestone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressBarWithMilestone, defStyle, 0);
        withMilestone = styledAttrs.getBoolean(R.styleable.ProgressBarWithMilestone_withMilestone, true);
        beforeMilestoneImg = styledAttrs.getResourceId(R.styleable.ProgressBarWithMilestone_beforeMilestoneImg, R.drawable.lock_open);
        afterMilestoneImg = styledAttrs.getResourceId(R.styleable.ProgressBarWithMilestone_afterMilestoneImg, R.drawable.lock_open);
        milestonePoint = styledAttrs.getInt(R.styleable.ProgressBarWithMilestone_milestonePoint, 50);
        percentPaint = new Paint();
        percentPaint.setColor(styledAttrs.getColor(R.styleable.ProgressBarWithMilestone_percentColor, Color.BLACK));
        milestonePaint = new Paint();
        milestonePaint.setColor(styledAttrs.getColor(R.styleable.ProgressBarWithMilestone_milestoneColor, Color.BLACK));
        styledAttrs.recycle();
        // Any setProgress call made inside the superclass constructor ran while withMilestone was
        // still false, so the image is decoded here.
        setProgress(getProgress());
    }

    /**
     * Measures "100%" at size 100 and scales linearly, so the text fills 70% of its row. Example:
     * height 60 with a milestone gives 21; a 70 px glyph height at size 100 gives size 30.
     */
    private void adjustTextSize() {
        percentPaint.setTextSize(100);
        percentPaint.setTextScaleX(1.0f);
        Rect bounds = new Rect();
        String tempText = "100" + "%";
        percentPaint.getTextBounds(tempText, 0, tempText.length(), bounds);
        int textHeight = bounds.bottom - bounds.top;
        float yOffset = withMilestone ? 0.5f : 1.0f;
        float newTextSize = getHeight() * yOffset * 0.7f / textHeight * 100;
        percentPaint.setTextSize(newTextSize);
    }

    private void measureTextBounds() {
        textBounds = new Rect();
        String tempText = "100" + "%";
        percentPaint.getTextBounds(tempText, 0, tempText.length(), textBounds);
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int h = getHeight();
        int w = getWidth();

        Rect bounds = new Rect();
        // Integer percent, e.g. progress 37 of max 200 gives 18.
        Integer percents = getProgress() * 100 / getMax();
        String text = percents.toString() + "%";
        percentPaint.getTextBounds(text, 0, text.length(), bounds);

        int top = withMilestone ? h / 2 : h;
        int textHeight = bounds.bottom - bounds.top;
        // Centres the text in its row: bounds.top is negative (the ascent), so subtracting it
        // gives the baseline. Example: row 30, text 20 tall with top -18, gives a baseline at 23.
        int textDispalcement = (top - textHeight) / 2;
        int textYPosition = textDispalcement - bounds.top;
        int textWidth = bounds.right - bounds.left;
        int textXPosition = -bounds.left + w - textWidth;
        int space = (int)Utilities.dpToPx(getContext(), 10);
        canvas.drawText(text, textXPosition, textYPosition, percentPaint);

        // Example: width 500, text 60 and gap 30 give 410/500 = 0.82 of the width for the bar.
        float progressXScale = (float) (w - (textWidth + space)) / (float) w;
        float progressYScale = withMilestone ? 0.5f : 1.0f;
        canvas.scale(progressXScale, progressYScale);
        super.onDraw(canvas);

        if (withMilestone) {
            // draw milestone 
            canvas.scale(1, 2);
            float milestoneSectionYPoint = h / 2f;
            float space2 = Utilities.dpToPx(getContext(), 2);
            // The image fills the bottom half minus a 2dp gap, and its width keeps the bitmap's
            // aspect ratio.
            float milestoneImageHeight = milestoneSectionYPoint - space2;
            float scaleFactor = milestoneImage.getHeight() / milestoneImageHeight;
            float milestoneImageWidth = milestoneImage.getWidth() / scaleFactor;
            float milestoneXPoint = (float) w * milestonePoint / 100f;
            float milImageXPos = milestoneXPoint - milestoneImageWidth / 2;
            float milImageYPos = space2 + h / 2;
    
            float milestonePointWidth = Utilities.dpToPx(getContext(), 2);
            canvas.drawBitmap(milestoneImage, null, new RectF(milImageXPos, milImageYPos, milestoneImageWidth + milImageXPos, h), null);
            // Marker line in the top half, 2dp wide before the horizontal scale is applied.
            canvas.drawRect(new RectF(milestoneXPoint - milestonePointWidth / 2f, 0, milestoneXPoint + milestonePointWidth / 2f, h / 2), milestonePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!withMilestone) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() / 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        adjustTextSize();
        measureTextBounds();
    }

    /**
     * Only redraws; the before or after image is chosen again only on the next setProgress.
     */
    public void setMilestonePoint(int point) {
        milestonePoint = point;
        invalidate();
    }
    
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (withMilestone) {
            // Cross-multiplying avoids integer division: max 200, point 50, progress 100 gives
            // 10000 <= 10000, so the after image is used.
            int resourceId = milestonePoint * getMax() <= progress * 100 ? afterMilestoneImg : beforeMilestoneImg;
            milestoneImage = BitmapFactory.decodeResource(getResources(), resourceId);
        }
    }


}
