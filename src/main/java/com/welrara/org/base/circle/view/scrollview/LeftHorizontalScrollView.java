/*
 * A horizontal scroll view for swipe-to-reveal rows. It stretches the first child of its
 * LinearLayout to the screen width and appends a fixed-size red "删除" button after it, so scrolling
 * left reveals the button. init runs from every constructor and again from onFinishInflate, where
 * the children exist.
 */
package com.welrara.org.base.circle.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.welrara.org.R;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.commom.CommomUtil;

public class LeftHorizontalScrollView extends HorizontalScrollView {
    View viewRoot;
    View viewSelf;
    Button viewBtn;
    Context context;
    CommomUtil commomUtil;

    public LeftHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public LeftHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftHorizontalScrollView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        commomUtil = CommomUtil.getIns(context);
        // In a constructor no children have been inflated yet, so getChildAt(0) returns null and
        // this block is skipped; onFinishInflate runs it again once they are.
        viewRoot = this.getChildAt(0);
        if (viewRoot instanceof LinearLayout) {
            viewSelf = ((LinearLayout) viewRoot).getChildAt(0);
            ViewGroup.LayoutParams params = viewSelf.getLayoutParams();
            // Making the row content exactly screen-wide keeps the appended button off-screen
            // until the user scrolls. The context-free getIns() relies on the getIns(context) call
            // made above.
            params.width = CommomUtil.getIns().screenWidth;
            viewSelf.setLayoutParams(params);
            viewBtn = new Button(context);
            // The button is square, 110 units scaled by CcViewUtil.scaleValue for both width and
            // height.
            ViewGroup.LayoutParams param2 = new ViewGroup.LayoutParams(CcViewUtil.scaleValue(context, 110), CcViewUtil.scaleValue(context, 110));

            viewBtn.setBackgroundResource(R.color.line_color_red);
            viewBtn.setText("删除");
            ((LinearLayout) viewRoot).addView(viewBtn, param2);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This reuses the context saved by the constructor, since onFinishInflate receives none.
        init(context);
    }
}
