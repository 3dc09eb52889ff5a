/*
 * Draws a purchase row: a circle bitmap scaled to the view's height at the leading edge, with a
 * white band behind the rest. It also measures and places three child text views itself in
 * onLayout. The words count sits in a box inscribed in the circle, the details just past the
 * circle and the price against the trailing edge, each vertically centered. Every rectangle passes
 * through flipForRtl, so when rtl is set the whole arrangement is mirrored horizontally. The
 * setters build styled text and request a new layout, because child positions depend on the
 * measured text size.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.NonEnglishTextView;

public class PurchaseWordsButton extends ViewGroup {

	private TextView wordsText;
	private TextView detailsText;
	private TextView priceText;

	// whether the layout is mirrored for right-to-left; read once on construction
	private boolean rtl = AppConstants.getLocalSettings() == 5;

	public PurchaseWordsButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The bitmap is decoded here because onDraw and onLayout both derive their geometry from its
	 * size.
	 */
	public PurchaseWordsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setWillNotDraw(false);

		circleBitmap = BitmapFactory.decodeResource(getResources(), Resources2.drawable.purchase_words_circle);
		circlePaint = new Paint();
		circlePaint.setColor(0xffffffff);

		// Later code casts the words text to AutoResizeTextView, so it must stay that type.
		wordsText = new AutoResizeTextView(context);
		wordsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Resources2.dimen.purchase_item_WordsToAdd));
		((AutoResizeTextView) wordsText).setMinTextSize(0);
		wordsText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		wordsText.setTextColor(0xFFFFFFFF);
		wordsText.setGravity(Gravity.CENTER);
		((AutoResizeTextView) wordsText).setSingleLine(false);

		detailsText = new NonEnglishTextView(context, true);
		detailsText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		detailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Resources2.dimen.purchase_item_Details));
		detailsText.setGravity(Gravity.CENTER_VERTICAL);
		detailsText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

		priceText = new NonEnglishTextView(context, true);
		priceText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Resources2.dimen.purchase_item_Price));
		priceText.setGravity(Gravity.CENTER_VERTICAL);
		priceText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

		addView(wordsText);
		addView(detailsText);
		addView(priceText);
	}

	// helper method to flip coordinates for RTL languages
	private RectF flipForRtl(RectF rect, RectF parentRect) {
		RectF result;
		if (rtl) {
			result = new RectF();
			result.bottom = rect.bottom;
			result.top = rect.top;
			result.right = parentRect.right - rect.left;
			result.left = result.right - (rect.right - rect.left);
		}
		else
			result = rect;
		return result;
	}

	/**
	 * Raises text by a fraction of the ascent, which is negative, so the shift moves glyphs
	 * upward. It is applied in both draw and measure states so the measured size matches the drawn
	 * text; the cast truncates to whole pixels.
	 */
	public class BaselineShiftSpan extends MetricAffectingSpan {
		double scale = .5;

		public BaselineShiftSpan(double scale) {
			this.scale = scale;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			textPaint.baselineShift += (int) (textPaint.ascent() * scale);
		}

		@Override
		public void updateMeasureState(TextPaint textPaint) {
			textPaint.baselineShift += (int) (textPaint.ascent() * scale);
		}
	}

	// accept and set a price
	public void setPrice(String price, String currency) {
		// The price is doubled in size; the size span starts at index 1, so it covers exactly the
		// price only when the currency is one character. Example: "$" and "4.99" give "$4.99",
		// with the span over "4.99".
		SpannableString string;
		if (AppConstants.localLanguage == Language.Hebrew) {
			string = new SpannableString(currency + price);
			string.setSpan(new RelativeSizeSpan(2), 1, 1 + price.length(), 0);
		} else if (!rtl) {
			string = new SpannableString(currency + price);
			string.setSpan(new RelativeSizeSpan(2), 1, 1 + price.length(), 0);
			string.setSpan(new BaselineShiftSpan(.8f), 0, currency.length(), 0);
		} else {
			// In RTL other than Hebrew, the price comes first and the raised currency follows it.
			string = new SpannableString(price + currency);
			string.setSpan(new RelativeSizeSpan(2), 0, price.length(), 0);
			string.setSpan(new BaselineShiftSpan(.8f), price.length(), currency.length() + price.length(), 0);
		}
		priceText.setText(string);
		requestLayout();
	}

	public void setDetails(String string) {
		detailsText.setText(string);
		requestLayout();
	}

	// accept and set the number of words to add
	public void setWordsToAdd(String syms, String words) {
		// The appended newline puts the words on a second line. Because the newline is now part of
		// syms, spans over syms.length() + 1 characters cover the plus sign, the symbols and the
		// newline. Example: "50" and "words" give "+50\nwords" with the first four characters
		// enlarged and bold.
		syms += "\n";
		SpannableString string;
		string = new SpannableString("+" + syms + words);
		string.setSpan(new RelativeSizeSpan(2.1f), 0, syms.length() + 1, 0);
		string.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, syms.length() + 1, 0);
		wordsText.setText(string);
		requestLayout();
	}

	// graphics variables
	private Context context;
	private Paint circlePaint;
	private Bitmap circleBitmap;

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();
		// Scales the bitmap to the view's height; a 240x240 bitmap and height 120 give scale 2 and
		// newWidth 120.
		float scale = (float) circleBitmap.getHeight() / (float) height;
		float newWidth = (float) circleBitmap.getWidth() / scale;
		float borderProportionNoBackground = .03f;

		float radiusSrc = (newWidth) * .6f;
		RectF parentRect = new RectF(0, 0, width, height);

		// The band starts at 60% of the circle's width, so the circle drawn afterward covers its
		// left end; vertically it runs from 3% to 92% of the height.
		RectF destRect = new RectF(radiusSrc,// left
			height * borderProportionNoBackground,// top
			width,// right
			height * .92f);// bottom

		RectF flipDestRect = flipForRtl(destRect, parentRect);

		RectF bitmapRect = new RectF(0, 0, newWidth, height);
		RectF flipBitmapRect = flipForRtl(bitmapRect, parentRect);

		canvas.drawRect(flipForRtl(destRect, parentRect), circlePaint);// draw
		// background
		// under icon

		canvas.drawBitmap(circleBitmap, null, flipBitmapRect, null);// draw circle
	}

	@Override
	protected void onLayout(boolean changed, int leftIn, int top, int rightIn, int bottom) {
		int right = rightIn;
		int left = leftIn;

		// Uses the same height-to-bitmap scaling as onDraw, so child placement matches the drawn
		// circle.
		float h = bottom - top;
		float scale = (float) circleBitmap.getHeight() / h;
		float newWidth = (float) circleBitmap.getWidth() / scale;
		int rounding = 10;

		float radiusSrc = (newWidth) / 2f;

		// The circle's center is at x radiusSrc and y xForWeight, raised by rounding scaled to
		// newWidth over 240. The box corners lie on a circle of radius 0.85 times half of
		// newWidth, at 36 degrees (PI/5) from the vertical axis. The local named width holds the
		// box top, and height holds its left.
		float xForWeight = radiusSrc - rounding * newWidth / 240f;
		float width = (float) (xForWeight - Math.sin(Math.PI / 5f) * (newWidth / 2f * .85f));
		float height = (float) (radiusSrc - Math.cos(Math.PI / 5f) * (newWidth / 2f * .85f));

		// Child coordinates are relative to this view, so the mirroring parent spans from 0 to the
		// view's width, not from left to right.
		RectF wordsRect = new RectF(0, 0, (right - left), h);
		// Right and bottom mirror left and top around the center. Example newWidth 120: radius 60
		// and center y 55 give roughly left 18.7, top 25, right 101.3 and bottom 85.
		RectF destRect = flipForRtl(new RectF(height,// left
			width,// top
			(radiusSrc - height) * 2f + height,// right
			(xForWeight - width) * 2f + width),// bottom
			wordsRect);

		// Measured exactly to the box, then laid out at that same box.
		wordsText.measure(MeasureSpec.makeMeasureSpec((int) destRect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) destRect.height()), MeasureSpec.EXACTLY));
		int measuredHeight = wordsText.getMeasuredWidth();
		int measuredWidth = wordsText.getMeasuredHeight();

		wordsText.layout((int) destRect.left, (int) destRect.top, (int) destRect.right, (int) destRect.bottom);

		// Details may use up to half the width and are centered vertically by top2. They start
		// past the circle by a gap of 40 scaled by newWidth over 240. Here measuredHeight receives
		// the measured width and measuredWidth the measured height.
		detailsText.measure(MeasureSpec.makeMeasureSpec(((right - left) / 2), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.AT_MOST));
		measuredHeight = detailsText.getMeasuredWidth();
		measuredWidth = detailsText.getMeasuredHeight();
		int top2 = (int) ((h - measuredWidth) / 2f);
		int right2 = measuredHeight;
		RectF detailsRect = flipForRtl(new RectF(newWidth + 40f * (newWidth / 240f),// left
			top2,// top
			right2 + (newWidth + 50f),// right
			measuredWidth + top2),// bottom
			wordsRect);

		detailsText.layout((int) detailsRect.left, (int) detailsRect.top, (int) detailsRect.right, (int) detailsRect.bottom);

		// The price is measured like the details. right3 insets its right edge from the view's
		// right by 50 scaled by newWidth over 240, and its left is right3 minus its measured
		// width.
		priceText.measure(MeasureSpec.makeMeasureSpec(((right - left) / 2), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.AT_MOST));

		measuredWidth = priceText.getMeasuredHeight();
		measuredHeight = priceText.getMeasuredWidth();
		int right3 = (right - left) - (int) (newWidth / 240f * 50f);

		top2 = (int) ((h - measuredWidth) / 2f);

		RectF priceRect = flipForRtl(new RectF(
			// @formatting:off
				right3 - measuredHeight,// left
				top2,// top
				right3,// right
				top2 + measuredWidth
				// @formatting:on
		), wordsRect);

		priceText.layout((int) priceRect.left, (int) priceRect.top, (int) priceRect.right, (int) priceRect.bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Caps the width at the purchase_item_width dimension while keeping the requested mode.
		// The inherited measuring sizes only this view; the children are measured in onLayout.
		int m = MeasureSpec.getSize(widthMeasureSpec);
		int dim = (int) getResources().getDimension(Resources2.dimen.purchase_item_width);
		if (dim < m)
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(dim, MeasureSpec.getMode(widthMeasureSpec));

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
