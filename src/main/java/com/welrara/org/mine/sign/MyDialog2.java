/*
 * Non-cancelable dialog that shows one message, given at construction, and closes only from its
 * own button.
 */
package com.welrara.org.mine.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrara.org.R;

public class MyDialog2 extends Dialog {

	TextView mydialog2;
	TextView[] text;
	String msg;
	Button button;
	Context context;

	public MyDialog2(Context context, int theme, String msg) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog2);
		// With cancel disabled, the button is the only way to close this dialog.
		setCancelable(false);
		mydialog2 = (TextView) findViewById(R.id.mydialog2);
		mydialog2.setText(msg);
		button = (Button) findViewById(R.id.signs_button3);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
