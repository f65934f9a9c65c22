// Stand-in for the indoor-map SDK: FMLinearInterpolator, the easing of an animated floor change.
package com.fengmap.android.map.animator;

import android.animation.TimeInterpolator;

/**
 * Linear easing. The stand-in map does not animate, so this only names the easing asked for.
 */
public class FMLinearInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
