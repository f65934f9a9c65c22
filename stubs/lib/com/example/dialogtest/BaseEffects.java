/* Stand-in for the dialog-effects library (com.example.dialogtest, not served here): a small
 * working replacement. An entry animation played on a dialog's view. */
package com.example.dialogtest;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseEffects {

    private long duration = 700;

    /** Adds this effect's animators, played together, to the set. */
    protected abstract void setupAnimation(AnimatorSet set, View view);

    public BaseEffects setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Plays the effect on the view. */
    public void start(View view) {
        AnimatorSet set = new AnimatorSet();
        setupAnimation(set, view);
        set.setDuration(duration);
        set.start();
    }
}
