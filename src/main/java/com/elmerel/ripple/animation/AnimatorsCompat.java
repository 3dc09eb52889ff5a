/*
 * Starts ObjectAnimators while recording each in a static list of weak references, so that
 * startWithAutoCancel can first cancel any still-reachable earlier animator driving the same
 * target and property names, then hand off to start. Cleared references are skipped, and nothing
 * in this class removes list entries.
 */
package com.elmerel.ripple.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AnimatorsCompat {
	static List<WeakReference<ObjectAnimator>> sRunningAnimators = new ArrayList<WeakReference<ObjectAnimator>>();

	/**
	 * True only for another ObjectAnimator with the identical target object and the same property
	 * names in the same order; a null name on a fails the match.
	 */
	private static boolean hasSameTargetAndProperties(ObjectAnimator a,
			Animator b) {
		if (b instanceof ObjectAnimator) {
			PropertyValuesHolder[] bValues = ((ObjectAnimator) b).getValues();
			PropertyValuesHolder[] aValues = a.getValues();
			if (((ObjectAnimator) b).getTarget() != a.getTarget()
					|| aValues.length != bValues.length) {
				return false;
			}
			for (int i = 0, len = aValues.length; i < len; i++) {
				PropertyValuesHolder aPropertyValues = aValues[i];
				PropertyValuesHolder bPropertyValues = bValues[i];
				if (aPropertyValues.getPropertyName() == null
						|| !aPropertyValues.getPropertyName().equals(
								bPropertyValues.getPropertyName())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static void start(ObjectAnimator animator) {
		sRunningAnimators.add(new WeakReference<ObjectAnimator>(animator));
		animator.start();
	}

	public static void startWithAutoCancel(ObjectAnimator animator) {
		for (WeakReference<ObjectAnimator> ref : sRunningAnimators) {
			ObjectAnimator prevAnimator = ref.get();
			if (prevAnimator != null
					&& hasSameTargetAndProperties(animator, prevAnimator)) {
				prevAnimator.cancel();
			}
		}
		start(animator);
	}

}
