// Stand-in for the indoor-map SDK: FMMapView, the view that shows a map. Here a blank FrameLayout
// (coloured by the theme's background) that owns one FMMap and holds the components added to it.
package com.fengmap.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FMMapView extends FrameLayout {

    private FMMap fmMap;

    public FMMapView(Context context) {
        super(context);
        fmMap = new FMMap(this);
    }

    public FMMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fmMap = new FMMap(this);
    }

    public FMMap getFMMap() {
        return fmMap;
    }

    /** Adds a widget (such as the floor switcher) with its top left corner at x, y pixels. */
    public void addComponent(View component, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        addView(component, params);
    }
}
