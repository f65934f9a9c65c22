/* Stand-in for the autolayout library (com.zhy:autolayout, not served here): a small working
 * replacement. Sizes in layouts and code are design pixels; they are scaled to the screen by
 * screenWidth / designWidth (horizontal sizes) and screenHeight / designHeight (vertical sizes). */
package com.zhy.autolayout.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

/**
 * Scales views given in design pixels to the screen. Each view is scaled once: a scaled view
 * carries a tag, so calling again (or adding it to an Auto layout afterwards) changes nothing.
 */
public class AutoUtils {

    /** Tag key marking a view as already scaled (any key with a high byte of 2 or more is allowed). */
    private static final int TAG_SCALED = 0x02A70001;

    /**
     * Scales the view and every view inside it (see {@link #auto(View)}).
     */
    public static void autoSize(View view) {
        // Here the same as auto(View); the library's autoSize sets only width and height.
        auto(view);
    }

    /**
     * Scales the view and every view inside it: LayoutParams width/height (when > 0), margins,
     * paddings and TextView text size. Views scaled before are skipped.
     */
    public static void auto(View view) {
        if (view.getTag(TAG_SCALED) == null) {
            view.setTag(TAG_SCALED, Boolean.TRUE);
            scale(view);
        }
        // Unlike the library's auto(View), which scales only the view itself, children are scaled
        // too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i));
            }
        }
    }

    private static void scale(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = getPercentWidthSize(lp.width);
            }
            if (lp.height > 0) {
                lp.height = getPercentHeightSize(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(getPercentWidthSize(mlp.leftMargin), getPercentHeightSize(mlp.topMargin),
                        getPercentWidthSize(mlp.rightMargin), getPercentHeightSize(mlp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getTextSize() * widthFactor());
        }
    }

    /**
     * A horizontal size in design pixels, scaled to the screen width.
     */
    public static int getPercentWidthSize(int val) {
        return scaled(val, widthFactor());
    }

    /**
     * A vertical size in design pixels, scaled to the screen height.
     */
    public static int getPercentHeightSize(int val) {
        return scaled(val, heightFactor());
    }

    private static float widthFactor() {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return config.getScreenWidth() * 1.0f / config.getDesignWidth();
    }

    private static float heightFactor() {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return config.getScreenHeight() * 1.0f / config.getDesignHeight();
    }

    /** A positive size never scales down to 0, so thin lines stay visible. */
    private static int scaled(int val, float factor) {
        int result = Math.round(val * factor);
        if (result == 0 && val > 0) {
            result = 1;
        }
        return result;
    }
}
