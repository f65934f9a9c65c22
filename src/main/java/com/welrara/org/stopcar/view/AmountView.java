/*
 * A plus/minus amount selector: the text field holds a whole amount, and two labels show that
 * amount and amount × num points. The buttons move amount by one between 0 and paypoint/num. Typed
 * text goes through afterTextChanged, which caps it at goods_storage. setGoods_storage supplies
 * the cap, the points per unit and the point balance; until it is called, all three are zero.
 * Because setText on the field re-enters afterTextChanged, each button step also passes through
 * that method and its listener call before onClick notifies the listener itself.
 */
package com.welrara.org.stopcar.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcViewInject;
import com.zhy.autolayout.AutoLinearLayout;

public class AmountView extends AutoLinearLayout implements
		View.OnClickListener, TextWatcher {
        private Context context;
		private static final String TAG = "AmountView";
		private EditText etAmount;
		private Button btnDecrease;
		private Button btnIncrease;
		private int amount = 0;
		private OnAmountChangeListener mListener;
		/**
		 * The upper limit for typed amounts, compared after truncation to int, so 5.7 allows at
		 * most 5.
		 */
		private float goods_storage = 0;
		private int num;
		private int paypoint;
		private TextView amountpoint;
		private TextView amountmomey;

		public AmountView(Context context) {
			this(context, null);
		}

		public AmountView(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(R.layout.view_amount, this);
			etAmount = (EditText)findViewById(R.id.etAmount);
			btnDecrease = (Button) findViewById(R.id.btnDecrease);
			btnIncrease = (Button) findViewById(R.id.btnIncrease);

			amountpoint = (TextView) findViewById(R.id.amount_point);
			amountmomey = (TextView) findViewById(R.id.amount_money);

			btnDecrease.setOnClickListener(this);
			btnIncrease.setOnClickListener(this);
			etAmount.addTextChangedListener(this);
			// Clearing the field runs afterTextChanged, which already sets amount and both labels
			// to 0; the next two lines write the same values again.
			etAmount.setText("");
			amountmomey.setText("金额\n" + amount);
			amountpoint.setText("积分\n" + amount* num);
		}

		public void setOnAmountChangeListener(
				OnAmountChangeListener onAmountChangeListener) {
			mListener = onAmountChangeListener;
		}

		public void setGoods_storage(float goods_storage,int num,int paypoint,Context context) {
			this.goods_storage = goods_storage;
            this.context = context;
			this.num = num;
			this.paypoint = paypoint;
		}

		void checkMin(int stock) {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnDecrease:
				// An empty field stands for amount 0, so decreasing stops here with a toast.
				String amountText = etAmount.getText().toString().trim();		
				if("".equals(amountText)){			
				            CcViewInject.create().toast("已是最小额度");
				            return;
				}

				// Stepping down to 0 blanks the field instead of showing "0". The blank text
				// re-enters afterTextChanged, which also leaves amount at 0.
				if(amount>0){
					amount--;
					etAmount.setText("" + amount);
	                amountmomey.setText("金额\n" + amount);
					amountpoint.setText("积分\n" + amount * num);

					if(amount == 0){
	                   etAmount.setText("");
					   amountmomey.setText("金额\n" + amount);
					   amountpoint.setText("积分\n" + amount * num);
                    }		
				}else {
					int  typed = Integer.valueOf(etAmount.getText().toString());
					if(typed == 0){
					       CcViewInject.create().toast("已是最小额度");
				    }					
				}


				break;
			case R.id.btnIncrease:
				// The maximum comes from integer division. With paypoint 250 and num 100 the limit
				// is 2, so amount can reach 2 and the points label then shows 200.
				if(amount < (paypoint/num)){
					amount++;
		            etAmount.setText("" + amount);
                    amountmomey.setText("金额\n" + amount);
				    amountpoint.setText("积分\n" + amount * num);
				}else{
					CcViewInject.create().toast("已是最大额度");
				}

				break;

			}
			etAmount.clearFocus();
			if (mListener != null) {
				mListener.onAmountChange(this, amount);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().isEmpty()){
				amountmomey.setText("金额\n" + 0);
			    amountpoint.setText("积分\n" + 0);
			    amount = 0;
			}else{
			 	 amount = Integer.valueOf(s.toString().trim());
	          	// Typed values above goods_storage are replaced by goods_storage; that reset
	          	// re-enters this method with the new value and only then notifies the listener.
	          	if (amount > (int)goods_storage) {
					// These labels are written from the float cap (for example 5.7) until the
					// reset to the truncated value (5) re-enters and overwrites them with whole
					// numbers.
					amountmomey.setText("金额\n" + goods_storage);
					amountpoint.setText("积分\n" + goods_storage * num);
					etAmount.setText("" + (int) goods_storage);
					// Puts the cursor after the capped digits so that further typing appends to
					// them.
					etAmount.setSelection(String.valueOf("" + (int) goods_storage).length());
				} else {
					 amountmomey.setText("金额\n" + amount);
					 amountpoint.setText("积分\n" + amount * num);
					 if (mListener != null) {
					    mListener.onAmountChange(this, amount);
				     }
		    	}
			}
		}

		/**
		 * Receives this view and the amount after each button click and after each typed amount
		 * within the cap.
		 */
		public interface OnAmountChangeListener {
			void onAmountChange(View view, int amount);
		}
	}
