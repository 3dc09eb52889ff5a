/*
 * Shows one level as a clickable card with a level name and a line of comma-separated examples,
 * and passes clicks to a ChooseLevelListener. Each time examples are set, a one-shot global layout
 * listener is registered. After layout it checks whether the last allowed line is ellipsized and,
 * if so, drops the final example and sets the shorter text, which registers the listener again.
 * onMeasure keeps the card square at the smaller of the offered width and height.
 */
package com.weltevex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltevex.resources.AppResources;

public class ChooseLevelBtn extends RelativeLayout implements View.OnClickListener {
  private String level;
  private String listTitle;
  private ChooseLevelListener chooseLevelListener;
  private Context context;
  private TextView levelExamplesView;
  private TextView levelNameView;
  /**
   * Reads the laid-out text, trims it once if it is cut off, and then unregisters itself; nothing
   * happens until the view has a Layout.
   */
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      Layout layout = levelExamplesView.getLayout();
      if (layout != null) {
        int ellipses = 0;
        try {
          // Checks the line at index maxLines - 1; any exception leaves the count at 0, which
          // stops the trimming.
          ellipses = layout.getEllipsisCount(TextViewCompat.getMaxLines(levelExamplesView) - 1);
        } catch (Exception e) {
        }
        // drop the last example while the text is still cut off
        if (ellipses > 0) {
          String text = levelExamplesView.getText().toString();
          String trimmedString = new String();
          // Example: "cat, dog, bird" becomes "cat, dog"; a single example becomes an empty
          // string.
          String[] textData = text.split(", ");
          for (int i = 0; i < textData.length - 1; i++)
            trimmedString += (textData[i] + (i == textData.length - 2 ? "" : ", "));
          setLevelExamples(trimmedString);
        }

        // Listener removal uses the older method name before Jelly Bean. setLevelExamples above
        // has already registered this listener again before it is removed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
          levelExamplesView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          levelExamplesView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

      }
    }
  };

  /**
   * Inflates the layout into this view itself, makes the examples italic, and sets the card as its
   * own click listener.
   */
  public ChooseLevelBtn(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(AppResources.layout.new_choose_level_btn, this, true);

    levelNameView = (TextView) findViewById(AppResources.id.levelName);
    levelExamplesView = (TextView) findViewById(AppResources.id.levelExamples);
    levelExamplesView.setTypeface(levelExamplesView.getTypeface(), Typeface.ITALIC);

    setOnClickListener(this);
  }

  private void setLevelResourceImage(int image) {
  }

  public String getLevel() {
    return this.level;
  }

  public String getListTitle() {
    return this.listTitle;
  }

  /**
   * Clicks are ignored until a listener has been set.
   */
  public void onClick(View v) {
    if (this.chooseLevelListener != null)
      this.chooseLevelListener.onLevelChosen(this);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The whole spec with the smaller size is passed for both dimensions, mode included. Example:
    // width 300 and height 200 give a 200 by 200 measure.
    int min = View.MeasureSpec.getSize(widthMeasureSpec) <= View.MeasureSpec.getSize(heightMeasureSpec)
        ? widthMeasureSpec : heightMeasureSpec;
    super.onMeasure(min, min);
  }

  public void setChooseLevelListener(ChooseLevelListener chooseLevelListener) {
    this.chooseLevelListener = chooseLevelListener;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  /**
   * Each call registers layoutListener again, so the trimming check runs after the next layout.
   */
  public void setLevelExamples(String examples) {
    levelExamplesView.setText(examples);
    levelExamplesView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  public void setLevelName(String name) {
    levelNameView.setText(name);
  }

  public void setListTitle(String listTitle) {
    this.listTitle = listTitle;
  }

  public static interface ChooseLevelListener {
    public void onLevelChosen(ChooseLevelBtn button);
  }
}
