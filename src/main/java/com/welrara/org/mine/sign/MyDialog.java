/*
 * Non-cancelable dialog that shows four point rewards taken from a comma-separated string and
 * closes only from its own button.
 */
package com.welrara.org.mine.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrara.org.R;

public class MyDialog extends Dialog {

	TextView[] text;
	TextView text01, text02, text03, text04;
	String goldlist;
	Button button;
	Context context;

	public MyDialog(Context context, int theme, String goldlist) {
		super(context, theme);
		this.context = context;
		this.goldlist = goldlist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog);
		// With cancel disabled, neither the back key nor a touch outside closes the dialog; the
		// button below is the only way out.
		setCancelable(false);
		text01 = (TextView) findViewById(R.id.sign_dialog_text01);
		text02 = (TextView) findViewById(R.id.sign_dialog_text02);
		text03 = (TextView) findViewById(R.id.sign_dialog_text03);
		text04 = (TextView) findViewById(R.id.sign_dialog_text04);
		text = new TextView[] { text01, text02, text03, text04 };
		// goldlist needs at least four comma-separated values, and extra values are ignored. For
		// example, "5,10,15,20" shows 5积分 through 20积分.
		String[] stringArr = goldlist.split(",");
		for (int i = 0; i < text.length; i++) {
			text[i].setText(stringArr[i] + "积分");
		}
		button = (Button) findViewById(R.id.signs_button2);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}
