/*
 * A base dialog that inflates its layout from the shared static layoutId and sizes itself to 90%
 * of the screen width. A subclass sets layoutId, then calls init from its constructor. init
 * inflates and shows the dialog, and plays a rotate-from-bottom animation on the dialog_bg view
 * each time it is shown. show and dismiss cast the context to Activity and skip the call once that
 * Activity is finishing or destroyed.
 */
package com.welrara.org.base.circle.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.dialogtest.BaseEffects;
import com.example.dialogtest.Effectstype;
import com.welrara.org.R;
import com.welrara.org.base.commom.CommomUtil;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * dialog的基类
 */
public class DialogBuilder extends Dialog implements DialogInterface {
    protected LinearLayout dialogBg;

    protected View mDialogView;

    /*XML id*/
    protected static int layoutId;

    /*context*/
    protected Context tmpContext;

    private Effectstype type = null;

    private int mDuration = 300;

    private boolean isCancelable = true;

    protected static int code = -10;

    public DialogBuilder(Context context) {
        super(context);
        tmpContext = context;
    }

    public DialogBuilder(Context context, int theme) {
        super(context, theme);
        tmpContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, a screen width of 1080 gives a width of 972 px, while the height wraps the
        // content.
        layoutParams.width = (int)(CommomUtil.getIns().screenWidth*0.9);
        this.getWindow().setAttributes(layoutParams);

        // This runs on the first show and makes the dialog ignore back presses and outside taps.
        setCancelable(false);
    }

    protected void init(Context context) {
        // Inflation happens here, so mDialogView and dialogBg are null until init has run.
        mDialogView = View.inflate(context, layoutId, null);
        AutoUtils.autoSize(mDialogView);
        dialogBg = mDialogView.findViewById(R.id.dialog_bg);

        setContentView(mDialogView);
        // The animation starts only once the window is actually shown, and it replays on every
        // later show.
        this.setOnShowListener(new OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                dialogBg.setVisibility(View.VISIBLE);
                type = Effectstype.RotateBottom;
                start(type);
            }
        });
        show();
    }


    @Override
    public void show() {
        // Shows only when this dialog's context is an Activity that isn't finishing, avoiding
        // a window on a dead Activity; a non-Activity context throws ClassCastException.
        if (tmpContext != null) {
            if (!((Activity) tmpContext).isFinishing()) {
                super.show();
            }
        }
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        // The sign of the duration is dropped, so -300 would run as 300 ms; -1 keeps the
        // animator's own duration.
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.start(dialogBg);
    }

    @Override
    public void dismiss() {
        // Dismisses unless the Activity is already destroyed, which has removed the window.
        if (tmpContext != null) {
            if (!((Activity) tmpContext).isDestroyed()) {
                super.dismiss();
            }
        }
    }
}
