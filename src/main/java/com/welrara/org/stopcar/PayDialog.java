/*
 * Shows a parking payment dialog filled from a four-string array (amount, plate number, time text,
 * order id), lets the user pick Alipay or WeChat, and pays through Alipay only. Confirming with
 * Alipay chosen sends an addAlipayOrder request through baseInterface. payHandler receives the
 * server's OrderModel and, when it reports success and a positive fee, pay() builds and RSA-signs
 * the order string from that model. The SDK call runs on a new thread, and its result string comes
 * back through mHandler, which shows a toast for each status and broadcasts refreshHistory on
 * success.
 */
package com.welrara.org.stopcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrara.org.BaseInterface;
import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.viewgroup.CcLinearLayout;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.PayResult;
import com.welrara.org.base.util.SignUtils;
import com.welrara.org.stopcar.model.OrderModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Selected payment method: 1 for Alipay, 0 for WeChat, -1 for none. The selected option's icon
	 * shows ok1 and the other shows ok.
	 */
	int code = 1;
	Context context;
	LinearLayout dialogbg;
	CcButton btnsingle;
	ImageView paywximg;
	CcLinearLayout payzfb;
	ImageView payzfbimg;
	CcLinearLayout paywx;
	Dialog dialogPay;
	CommomUtil commomUtil;
	Window window;
	TextView dialogmsgtitle, money, plateNums, regtime;

	/**
	 * values[0] is the amount, [1] the plate, [2] the time text and [3] the order id sent with the
	 * Alipay request, so at least four entries are needed.
	 */
	String[] values;

	/**
	 * Set by payHandler from the server reply and read by pay, getOrderInfo and sign, so those
	 * only work after a successful reply.
	 */
	OrderModel order;

	BaseInterface baseInterface;

	public PayDialog(Context context, CommomUtil commomUtil, String[] values) {
		super(context);
		this.context = context;
		this.commomUtil = commomUtil;
		this.values = values;
		baseInterface = commomUtil.baseInterface;
		// show() runs before setContentView so the AlertDialog has created its window first, and
		// the custom layout set afterwards replaces the default alert content.
		show();
		window = getWindow();
		setContentView(R.layout.show_dialog_pay);
		dialogbg = (LinearLayout) window.findViewById(R.id.dialog_bg);
		CcViewUtil.scaleContentView(dialogbg);
		initView();
	}

	/**
	 * These constructors skip layout and view setup, so the view fields and values stay null.
	 */
	public PayDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PayDialog(Context context, int theme) {
		super(context, theme);
	}

	private void initView() {
		dialogmsgtitle = (TextView) window.findViewById(R.id.dialog_msg_title);

		money = (TextView) window.findViewById(R.id.money);
		plateNums = (TextView) window.findViewById(R.id.plateNums);
		regtime = (TextView) window.findViewById(R.id.reg_time);
		paywximg = (ImageView) window.findViewById(R.id.pay_wx_img);
		paywx = (CcLinearLayout) window.findViewById(R.id.pay_wx);
		payzfbimg = (ImageView) window.findViewById(R.id.pay_zfb_img);
		payzfb = (CcLinearLayout) window.findViewById(R.id.pay_zfb);
		btnsingle = (CcButton) window.findViewById(R.id.btn_single);

		dialogmsgtitle.setOnClickListener(this);
		paywx.setOnClickListener(this);
		payzfb.setOnClickListener(this);
		btnsingle.setOnClickListener(this);

		initByModel();
	}

	public void show(String[] values) {
		this.values = values;
		initByModel();
		show();
	}

	private void initByModel() {
		// Divides the first value by 100 for display, e.g. "1250" gives "¥12.5", and because a
		// Double is printed, "1200" gives "¥12.0".
		Double moneyVal = CcStringUtil.toDouble(values[0]);
		money.setText("¥" + moneyVal / 100);
		plateNums.setText(values[1]);
		regtime.setText(values[2]);

		// Each refresh resets the choice to Alipay, so the confirm button works without tapping an
		// option.
		code = 1;
		paywximg.setImageResource(R.mipmap.ok);
		payzfbimg.setImageResource(R.mipmap.ok1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_single:
			// only the Alipay option (code 1) starts a payment
			if (code == 1) {
				zfbPayThread();
				// The dialog closes right after the request starts; the reply is handled by
				// payHandler, which uses commomUtil rather than this dialog's views.
				this.dismiss();
			} else {
				commomUtil.showToast("请选择支付方式");
			}
			break;
		case R.id.dialog_msg_title:
			this.dismiss();
			break;
		case R.id.pay_zfb:
			// Tapping Alipay when it is already chosen clears the choice to -1 with both icons
			// unselected; otherwise it selects Alipay and unselects WeChat.
			if (code == 1) {
				code = -1;
				paywximg.setImageResource(R.mipmap.ok);
				payzfbimg.setImageResource(R.mipmap.ok);
			} else {
				code = 1;
				paywximg.setImageResource(R.mipmap.ok);
				payzfbimg.setImageResource(R.mipmap.ok1);
			}
			break;
		case R.id.pay_wx:
			// Mirrors the Alipay toggle, but choosing WeChat sets code 0, which the confirm button
			// rejects with the choose-a-method toast.
			if (code == 0) {
				code = -1;
				paywximg.setImageResource(R.mipmap.ok);
				payzfbimg.setImageResource(R.mipmap.ok);
			} else {
				code = 0;
				paywximg.setImageResource(R.mipmap.ok1);
				payzfbimg.setImageResource(R.mipmap.ok);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void dismiss() {
		// Skips dismissal when the owning activity is finishing; the cast requires the context to
		// be an Activity.
		if (context != null) {
			if (!((Activity) context).isFinishing()) {
				super.dismiss();
			}
		}
	}

	/********************************************************* 支付宝支付相关 *******************************************************/
	private void zfbPayThread() {
		dialogPay = commomUtil.showLoadDialog();
		// The request body is an XML-like fragment, e.g. order id 88 gives
		// <opType>addAlipayOrder</opType><orderId>88</orderId>.
		String param = "<opType>addAlipayOrder</opType><orderId>" + values[3]
				+ "</orderId>";
		payHandler.setDialog(dialogPay);
		baseInterface.getCcObjectInfo("", param, new OrderModel(), payHandler);
	}

	private CcHandler payHandler = new CcHandler() {
		@Override
		public void hasNoNet() {
		}

		@Override
		public void dealMessage(android.os.Message msg) {
			// Stored in the shared order field before the checks, so pay() reads this reply.
			order = (OrderModel) msg.obj;
			if (order != null && CcStringUtil.checkRt(order.getRt(), "0")) {
				Double fee = CcStringUtil.toDouble(order.getTotal_fee());
				// A fee not above zero shows the no-payment-info toast instead of calling the SDK.
				if (fee > 0) {
					pay();
				} else {
					commomUtil.showToast("没有检测到支付信息");
				}
			} else {
				commomUtil.showToast("支付失败...");
			}
		};
	};

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay() {
		// Stops with a warning if the partner, private key or seller id is empty, since the order
		// string and signature need all three.
		if (TextUtils.isEmpty(order.getPartner())
				|| TextUtils.isEmpty(order.getPrivate_key())
				|| TextUtils.isEmpty(order.getSeller_id())) {
			commomUtil.showWarnMsg("警告", "需要配置PARTNER | RSA_PRIVATE| SELLER",
					"", null);
			return;
		}

		// payInfo becomes this string, then &sign="<URL-encoded signature>"&, then
		// sign_type="RSA"; the signature covers orderInfo exactly as built here.
		String orderInfo = getOrderInfo();

		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the dialog, and toasts and the broadcast run there rather than on the pay thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			/**
			 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
			 */
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			switch (resultStatus) {
			// Only this status sends the refreshHistory broadcast.
			case "9000":
				commomUtil.showToast("支付成功!");
				context.sendBroadcast(new Intent("refreshHistory"));
				break;
			case "8000":
				commomUtil.showToast("正在处理中...");
				break;
			case "4000":
				commomUtil.showToast("订单支付失败!");
				break;
			case "6001":
				commomUtil.showToast("取消支付");
				break;
			case "6002":
				commomUtil.showToast("网络连接出错");
				break;
			// Any status not listed above also shows the failure toast.
			default:
				commomUtil.showToast("订单支付失败!");
				break;
			}
		};
	};

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + order.getPartner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + order.getSeller_id() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + order.getOut_trade_no() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + "停车费" + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + order.getBody() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + order.getTotal_fee() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + order.getNotify_url() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Returns key="value" pairs joined by &, e.g.
		// partner="P"&seller_id="S"&…&return_url="m.alipay.com", with server values inserted as
		// returned and subject fixed to 停车费.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Uses the private key from the server reply, so order must already be set.
		return SignUtils.sign(content, order.getPrivate_key());
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
