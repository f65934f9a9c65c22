// Stand-in for the indoor-map SDK: FM3DControllerButton, the button that switches the map
// between 2D and 3D. The stand-in map is flat, so this is a plain button.
package com.fengmap.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FM3DControllerButton extends Button {

    public FM3DControllerButton(Context context) {
        super(context);
    }

    public FM3DControllerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
