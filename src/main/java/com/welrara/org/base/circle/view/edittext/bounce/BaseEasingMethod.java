package com.welrara.org.base.circle.view.edittext.bounce;

/**
 * Base of the easing curves: a subclass gives the value at time t of a change from b by c over
 * the duration d.
 */
public abstract class BaseEasingMethod {

	protected float mDuration;

	/**
	 * The duration kept here is for subclasses; calculate receives its own d.
	 */
	public BaseEasingMethod(float duration) {
		mDuration = duration;
	}

	/**
	 * @param t time elapsed
	 * @param b start value
	 * @param c total change
	 * @param d duration
	 */
	public abstract Float calculate(float t, float b, float c, float d);
}
