/* Stand-in for the dialog-effects library (com.example.dialogtest, not served here): a small
 * working replacement. The entry effects a dialog can play. */
package com.example.dialogtest;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Effectstype {

    /** Swings up from below: tilts from 90 degrees about the X axis to flat, rises 300 px, fades in. */
    RotateBottom {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(AnimatorSet set, View view) {
                    set.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationX", 90, 0),
                            ObjectAnimator.ofFloat(view, "translationY", 300, 0),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                }
            };
        }
    };

    /** A new effect of this type. */
    public abstract BaseEffects getAnimator();
}
