/*
 * Shows a multiple-choice question and, once it is answered, reveals the result in three steps.
 * First, every choice other than the correct and the answered one is hidden; then the feedback
 * bubble appears; then the next button fades in. advanceQuestion runs the steps either at once or
 * chained through a LayoutTransition on contentContainer, whose TransitionListener starts each
 * step when the previous layout change ends. feedbackShown lets the feedback step run at most once
 * per instance. onReset sets the title text and, after layout, drops it to the minimum size when a
 * choice title is too wide.
 */
package com.weltevex.views;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.ExpandView;
import com.weltevex.drawable.ArrowBubbleDrawable;
import com.weltevex.utils.QuizFeedbackHelper;
import com.weltevex.quiz2.QuizView;
import com.weltevex.res.R;

public class MultiChoiceQuestionView extends QuizQuestionView {
	/**
	 * Set by the first showFeedback call, since both the direct path and the transition callback
	 * can reach showFeedback.
	 */
	boolean feedbackShown = false;
	private QuizItemModel itemModel;
	public TextView textView;
	/**
	 * Title size captured in onTitleBound and restored in onReset for a started question.
	 */
	private float defaultTextSize;

	public MultiChoiceQuestionView(Context context, MultiChoiceController presenter, QuizItemModel currentItem, QuizView view) {
		super(context, presenter, currentItem, view);
	  itemModel = currentItem;
	}

	private void hideOtherGroups(LayoutTransition transition, boolean animate) {
		ViewGroup[] choices = new ViewGroup[] { choiceContainer1,
				choiceContainer2, choiceContainer3, choiceContainer4 };
		// Records whether any choice was hidden here, since only then will a disappearing change
		// fire and drive the next step through TransitionListener.
		boolean hasMoreAnimations = false;
		for (ViewGroup child : choices) {
			View btn = child.findViewById(R.id.btnAnswer);
			if (btn != correctButton && btn != answeredButton && child.getVisibility() != View.GONE) {
				hasMoreAnimations = true;
				child.setVisibility(View.GONE);
			}
		}

		// With nothing hidden, no CHANGE_DISAPPEARING callback will come, so the feedback is shown
		// directly, after a 200 ms appearing delay when a transition exists.
		if (!hasMoreAnimations) {
			if (transition != null) {
				transition.setStartDelay(LayoutTransition.APPEARING, 200);
			}

			showFeedback(transition, animate);
		}
	}

	private void showFeedback(LayoutTransition transition, boolean animate) {
		if (feedbackShown)
			return;
		feedbackShown = true;
		View view = contentContainer.findViewById(R.id.feedback);
		((ExpandView) contentContainer.findViewById(R.id.expandView))
				.setListener(new ExpandView.OnExpandListener() {					
					@Override
					public void onExpandChanged(boolean expanded) {
						updateSoundIcon(expanded);						
					}
				});
		
		updateSoundIcon(false);
		
		ArrowBubbleDrawable drawable = new ArrowBubbleDrawable(context);
		Rect rect = new Rect();
		drawable.getPadding(rect);

		// The bubble background's own padding is added to the view's current padding and set again
		// after the background; a padding top of 8 and a drawable top of 12 give 20.
		int top = view.getPaddingTop() + rect.top;
		int left = view.getPaddingLeft() + rect.left;
		int right = view.getPaddingRight() + rect.right;
		int bottom = view.getPaddingBottom() + rect.bottom;

		Utilities.setBackgroundCompat(view, drawable);
		view.setPadding(left, top, right, bottom);

		// Alpha starts at 0 so the view is not seen at full size before the appearing animator
		// runs; scale from 0.5 and alpha from 0 both go to 1 together. transition must be non-null
		// whenever animate is true.
		if (animate) {
			view.setAlpha(0);
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX",
					0.5f, 1f);
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY",
					0.5f, 1f);
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha",
					0f, 1f);

			AnimatorSet animation = new AnimatorSet();
			animation.playTogether(animator1, animator2, animator3);
			transition.setAnimator(LayoutTransition.APPEARING, animation);
		}
		view.setVisibility(View.VISIBLE);
	}

	private void fadeInView(LayoutTransition transition, boolean animate) {
		if (animate) {
			ObjectAnimator animation = ObjectAnimator.ofFloat(nextButton,
					"alpha", 0, 1);
			// The next button only fades in. The CHANGE_APPEARING animator is cleared so sibling
			// views are not animated, and the fade runs 300 ms with no start delay, replacing the
			// earlier delay.
			transition.setAnimator(LayoutTransition.APPEARING, animation);
			transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
			transition.setDuration(LayoutTransition.APPEARING, 300);
			transition.setStartDelay(LayoutTransition.APPEARING, 0);
		}
		nextButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Chains the steps. The end of the CHANGE_DISAPPEARING change from hiding choices shows the
	 * feedback 50 ms later, and the end of the APPEARING change for the feedback fades in the next
	 * button. layoutTransition must be assigned before any change fires.
	 */
	class TransitionListener implements LayoutTransition.TransitionListener {
		LayoutTransition layoutTransition;

		@Override
		public void endTransition(LayoutTransition transition,
				ViewGroup container, View v, int changeType) {
			if (changeType == LayoutTransition.CHANGE_DISAPPEARING) {
				layoutTransition.setStartDelay(LayoutTransition.APPEARING, 50);
				showFeedback(layoutTransition, true);
			} else if (changeType == LayoutTransition.APPEARING) {
				// The next button's own APPEARING end also lands here; this check keeps it from
				// being faded in a second time.
				if (nextButton.getVisibility() != View.VISIBLE) {
					fadeInView(layoutTransition, true);
					// Removal is posted to run after the current callback returns, not while the
					// transition is still dispatching to its listeners.
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							layoutTransition.removeTransitionListener(TransitionListener.this);
						}
					});
				}
			}
		}

		@Override
		public void startTransition(LayoutTransition transition,
				ViewGroup container, View v, int changeType) {
		}
	}

	@Override
	protected void onTitleBound(TextView title) {
		title.setEllipsize(null);
		title.setSingleLine(false);
		// Read once the title is bound, so onReset can restore this size after the minimum size
		// has been used for instructions.
		defaultTextSize = title.getTextSize();
	}
	
	@Override
	public void bindQuestion(QuizItemModel model, boolean animate) {
		super.bindQuestion(model, animate);
	}
	
	void updateSoundIcon(boolean expanded) {
		// Fills the feedback text and expand view from itemModel; called with false when the
		// feedback first shows and again on each expand change.
		QuizFeedbackHelper.applyFeedback(itemModel, (TextView) contentContainer.findViewById(R.id.feedbackTextView),
				contentContainer.findViewById(R.id.expandView), expanded);
	}

	@Override
	protected void advanceQuestion(boolean resetState, boolean animate,
			boolean fullreload) {

		// Without animation the three steps run in order right away, and with a null transition
		// none of them touches a LayoutTransition.
		if (!animate) {
			hideOtherGroups(null, false);
			showFeedback(null, false);
			fadeInView(null, false);
		} else {
			// The listener gets the transition before hideOtherGroups hides choices, because
			// hiding is what starts the first transition callback.
			final TransitionListener listener = new TransitionListener();

			LayoutTransition transition = new LayoutTransition();
			transition.addTransitionListener(listener);
			contentContainer.setLayoutTransition(transition);
			listener.layoutTransition = transition;
			hideOtherGroups(transition, true);
		}
	}

	@Override
	protected boolean isRtlLayout() {
		return true;
	}

	@Override
	public void onReset() {
		super.onReset();
		final float minTextSize = context.getResources().getDimensionPixelSize(R.dimen.multi_choice_word_size_min);
		CharSequence title;
		// A started question shows its title at the default size, with each "~" drawn as a blank
		// of underscores and the text parsed as HTML. Otherwise the list instructions are shown at
		// the minimum size.
		if (started) {
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			String value = new String(itemModel.Title);
			if (value.contains("~")) {
				value = value.replace("~", "_____");
			}
			SpannableString span = new SpannableString(value);
			title = Html.fromHtml(value);
		}
		else
		{
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);	
			title = ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData.instructions;
		}
		titleText.setText(title);
	  
	  // The size check needs a laid-out width, so it waits for a global layout pass. The listener
	  // stays registered until a nonzero width has been seen or the size is already the minimum.
	  titleText.getViewTreeObserver().addOnGlobalLayoutListener(
	          new ViewTreeObserver.OnGlobalLayoutListener() {
	              @SuppressLint("NewApi")
				@Override
	              public void onGlobalLayout() {
	            	  if (titleText.getTextSize() != minTextSize) {
	            		  int width = titleText.getWidth();
	            		  if (width != 0) {
		            		  // Fall back to the minimum size when any choice is wider than 1.5 times the title.
		            		  for (int i = 0; i < ApplicationData.getInstance().CurrentMultiChoiceItems.ListDictionaryItem.size(); i++) {
		            			  QuizItemModel item = ApplicationData.getInstance().CurrentMultiChoiceItems.ListDictionaryItem.get(i);
		            			  Rect bounds = new Rect();
		            			  Paint paint = new Paint();
		            			  paint.setTextSize(titleText.getTextSize());
		            			  paint.getTextBounds(item.Title, 0, item.Title.length(), bounds);
		            			  // For a title 400 px wide the limit is 600, so a choice
		            			  // measuring 650 px switches the title to the minimum size and
		            			  // ends the loop.
		            			  if (Math.ceil(bounds.width()) > width * 1.5) {
		            				  titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
		            				  break;
		            			  }
		            		  }

		            		  // The listener is removed with the call each SDK level offers, using
		            		  // the older name below Jelly Bean.
		            		  if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		            			  titleText.getViewTreeObserver()
		            			  		.removeGlobalOnLayoutListener(this);
		            		  } else {
		            			  titleText.getViewTreeObserver()
		            			  		.removeOnGlobalLayoutListener(this);
		            		  }
	            		  }
	            	  } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	            		  titleText.getViewTreeObserver()
	            		  		.removeGlobalOnLayoutListener(this);
	            	  } else {
	            		  titleText.getViewTreeObserver()
	            		  		.removeOnGlobalLayoutListener(this);
	            	  }
	              }
	          });
    }
}
