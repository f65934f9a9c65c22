/*
 * Builds a small progress dialog in code, with a dark rounded box holding a spinner and a loading
 * label. The dialog only lays out its view, and the caller handles showing and dismissing it.
 */
package com.welrara.org.base.circle.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog shown while a request runs: a spinner and "加载中...". Callers show it and the
 * request's handler dismisses it.
 */
public class LoadDialog extends Dialog {

	public LoadDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside does not close it, but the back key still can, since the dialog stays
		// cancelable.
		setCanceledOnTouchOutside(false);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		// Padding, the corner radius and the 60 x 60 spinner size are raw pixels that are not
		// scaled to the screen.
		content.setPadding(40, 30, 40, 30);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#333333"));
		bg.setCornerRadius(12);
		content.setBackground(bg);

		ProgressBar progressBar = new ProgressBar(context);
		content.addView(progressBar, new LinearLayout.LayoutParams(60, 60));

		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setPadding(24, 0, 0, 0);
		content.addView(text);

		setContentView(content);
	}
}
