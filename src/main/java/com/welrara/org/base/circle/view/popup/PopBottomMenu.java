/*
 * A full-screen popup menu anchored to the bottom of the screen, inflated from one layout with a
 * title row, up to four optional button rows and a bottom button. Build it with the Context
 * constructor, configure it through chained setters that each return the popup, then call
 * show(rootView). Each numbered button row closes the popup before forwarding the click to its own
 * listener, while the bottom button reports through the OnButtonClick callback. Touching the
 * content view also closes it.
 */
package com.welrara.org.base.circle.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welrara.org.R;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class PopBottomMenu extends PopupWindow implements OnClickListener {
	protected CommomUtil commomUtil;
	protected Context context;
	View contentView;


	// 标题 下面/弹窗边框 是否显示
	LinearLayout pop_l0, pop_bottom;
	Button pop_l0_btn, pop_bottom_btn;
	LinearLayout pop_l1, pop_l2, pop_l3, pop_l4;
	Button pop_l1_btn, pop_l2_btn, pop_l3_btn, pop_l4_btn;
	public final String defaultTitle = "请确认选择";
	/**
	 * Holds a color resource id rather than a resolved color, as setTitle expects for its colorID.
	 */
	public final int defaultColorTitle = R.color.text_t2;

	public PopBottomMenu() {
	}

	public PopBottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopBottomMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor stores the context and inflates the layout, so the setters depend on
	 * it having been used.
	 */
	public PopBottomMenu(Context context) {
		super(context);
		this.context = context;
		commomUtil = CommomUtil.getIns(context);
		initUI();
		this.setAnimationStyle(R.style.anim_popup_dir); // 设置动画
		// Gives the window a non-null background so that, together with focusable and
		// outside-touchable, touches outside the popup and the back key can close it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);

	}

	/**
	 * Callback for the title and bottom buttons; the numbered rows take plain click listeners
	 * instead.
	 */
	public interface OnButtonClick {
		public void clickTitle();

		public void clickBottom();
	}

	OnButtonClick onButtonClick;

	public PopBottomMenu setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
		return this;
	}

	/**
	 * Shown at the bottom of the root view's window with no offset; the animation style set in the
	 * constructor plays on entry.
	 */
	public void show(View rootView) {
		this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	private void initUI() {
		// The window fills the screen, so almost every touch lands on the content view, whose
		// touch listener below closes the popup.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		contentView = View.inflate(context, R.layout.default_popupwindows_bottom_menu, null);
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dismiss();
				// Returns false so the touch is not consumed and the views beneath still see it.
				return false;
			}
		});

		pop_l0 = (LinearLayout) contentView.findViewById(R.id.pop_l0);
		pop_l0_btn = (Button) contentView.findViewById(R.id.pop_l0_btn);
		pop_bottom = (LinearLayout) contentView.findViewById(R.id.pop_bottom);
		pop_bottom_btn = (Button) contentView.findViewById(R.id.pop_bottom_btn);

		// Only the bottom button is wired to this class's onClick; the numbered rows get their own
		// wrappers in their setters.
		pop_bottom_btn.setOnClickListener(this);

		AutoUtils.auto(contentView);
		this.setContentView(contentView);
	}

	public PopBottomMenu setTitle(String title, int colorID, int visibility) {
		pop_l0.setVisibility(visibility);
		// A colorID of 0 keeps the layout's current text color.
		if (colorID != 0)
			pop_l0_btn.setTextColor(context.getResources().getColor(colorID));
			// Runs whatever colorID is, despite its indentation: a null or empty title is replaced
			// with defaultTitle.
			if (!CcStringUtil.checkNotEmpty(title))
				title = defaultTitle;
		pop_l0_btn.setText(title);
		return this;
	}

	/**
	 * Looks up the row views only on the first call, then shows the row and sets its text. A
	 * repeat call replaces the earlier click listener.
	 */
	public PopBottomMenu setFirstBtn(final String title, int titleColor, final OnClickListener clickListener) {
		if (pop_l1 == null)
			pop_l1 = (LinearLayout) contentView.findViewById(R.id.pop_l1);
		if (pop_l1_btn == null)
			pop_l1_btn = (Button) contentView.findViewById(R.id.pop_l1_btn);
		pop_l1.setVisibility(View.VISIBLE);
		pop_l1_btn.setText(title);
		if (titleColor != 0)
			pop_l1_btn.setTextColor(context.getResources().getColor(titleColor));
		pop_l1_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the popup before the caller's listener runs, so that listener can open
				// another window. A null listener simply leaves just the close.
				dismiss();
				if (clickListener != null)
					clickListener.onClick(view);
			}
		});
		return this;
	}

	/**
	 * Works like setFirstBtn, for the second row.
	 */
	public PopBottomMenu setSecondBtn(final String title, int titleColor, final OnClickListener clickListener) {
		if (pop_l2 == null)
			pop_l2 = (LinearLayout) contentView.findViewById(R.id.pop_l2);
		if (pop_l2_btn == null)
			pop_l2_btn = (Button) contentView.findViewById(R.id.pop_l2_btn);
		pop_l2.setVisibility(View.VISIBLE);
		pop_l2_btn.setText(title);
		if (titleColor != 0)
			pop_l2_btn.setTextColor(context.getResources().getColor(titleColor));
		pop_l2_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (clickListener != null)
					clickListener.onClick(view);
			}
		});
		return this;
	}

	/**
	 * Works like setFirstBtn, for the third row.
	 */
	public PopBottomMenu setThirdBtn(final String title, int titleColor, final OnClickListener clickListener) {
		if (pop_l3 == null)
			pop_l3 = (LinearLayout) contentView.findViewById(R.id.pop_l3);
		if (pop_l3_btn == null)
			pop_l3_btn = (Button) contentView.findViewById(R.id.pop_l3_btn);
		pop_l3.setVisibility(View.VISIBLE);
		pop_l3_btn.setText(title);
		if (titleColor != 0)
			pop_l3_btn.setTextColor(context.getResources().getColor(titleColor));
		pop_l3_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (clickListener != null)
					clickListener.onClick(view);
			}
		});
		return this;
	}

	/**
	 * Works like setFirstBtn, for the fourth row.
	 */
	public PopBottomMenu setFourthBtn(final String title, int titleColor, final OnClickListener clickListener) {
		if (pop_l4 == null)
			pop_l4 = (LinearLayout) contentView.findViewById(R.id.pop_l4);
		if (pop_l4_btn == null)
			pop_l4_btn = (Button) contentView.findViewById(R.id.pop_l4_btn);
		pop_l4.setVisibility(View.VISIBLE);
		pop_l4_btn.setText(title);
		if (titleColor != 0)
			pop_l4_btn.setTextColor(context.getResources().getColor(titleColor));
		pop_l4_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (clickListener != null)
					clickListener.onClick(view);
			}
		});
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_l0_btn:
			if (onButtonClick != null) {
				this.dismiss();
				onButtonClick.clickTitle();
			}
			break;
		case R.id.pop_bottom_btn:
			// Closes the popup whether or not a callback is set; clickBottom fires only when one
			// is.
			this.dismiss();
			if (onButtonClick != null)
				onButtonClick.clickBottom();
			break;
		}
	}
}
