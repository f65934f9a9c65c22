/* Stand-in for the autolayout library (com.zhy:autolayout, not served here): a small working
 * replacement. A plain LinearLayout whose children are scaled from design pixels when added. */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each added child (with the views inside it) is scaled once; see {@link AutoUtils#auto(View)}. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        AutoUtils.auto(child);
    }
}
