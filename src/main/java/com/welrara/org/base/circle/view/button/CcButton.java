package com.welrara.org.base.circle.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, used in layouts and dialogs like a plain Button.
 */
public class CcButton extends Button {

	/**
	 * All constructors pass straight to Button, so XML inflation with attributes works as it does
	 * for Button.
	 */
	public CcButton(Context context) {
		super(context);
	}

	public CcButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
