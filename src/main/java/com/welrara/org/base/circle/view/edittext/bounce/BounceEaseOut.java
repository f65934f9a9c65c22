/*
 * Computes a bounce ease-out curve from four parabolic segments over the normalized time t/d. Each
 * later segment peaks lower, so the result climbs from b to b+c.
 */
package com.welrara.org.base.circle.view.edittext.bounce;

public class BounceEaseOut extends BaseEasingMethod {
    public BounceEaseOut(float duration) {
		super(duration);
	}

	@Override
	public Float calculate(float t, float b, float c, float d) {
        // The division rescales t in place. At t == d the last branch gives
        // 7.5625*(1-2.625/2.75)^2+0.984375 = 1, so the method returns b+c.
        if ((t /= d) < (1 / 2.75f)) {
            return c * (7.5625f * t * t) + b;
        } else if (t < (2 / 2.75f)) {
            return c * (7.5625f * (t -= (1.5f / 2.75f)) * t + .75f) + b;
        } else if (t < (2.5 / 2.75)) {
            return c * (7.5625f * (t -= (2.25f / 2.75f)) * t + .9375f) + b;
        } else {
            return c * (7.5625f * (t -= (2.625f / 2.75f)) * t + .984375f) + b;
        }
    }
}
