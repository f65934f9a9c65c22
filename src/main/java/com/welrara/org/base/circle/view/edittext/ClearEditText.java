package com.welrara.org.base.circle.view.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end: the icon shows while the field has focus and text,
 * and a tap on it empties the field. The icon is the layout's drawableRight, or the framework's
 * delete icon when none is given.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Index 2 of the compound drawables is the right one (left, top, right, bottom).
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// once here.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The icon only follows the text while the field has focus, so text set by code on
				// an unfocused field does not show it.
				if (hasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is non-null only while the icon is visible, so the strip clears the
		// field only when the icon shows.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// A tap inside the icon's strip at the right end clears the text.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		// The event still goes to EditText, so cursor and focus handling go on as usual.
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], right, d[3]);
	}
}
