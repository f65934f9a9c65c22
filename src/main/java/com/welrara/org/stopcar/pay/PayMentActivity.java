/*
 * Runs the parking-fee payment screen for one plate number: it fetches the current charge, lets
 * the user pick a channel, asks the server for an order and hands that order to the Alipay or
 * WeChat SDK. Every fetch goes through check, which stores the result in the static
 * ParkPayModelInfo.parkPayModel and lets ParkPayModelInfo.checkByCode choose a callback.
 * refreshData and both payment paths read that shared model. Payment results, from mHandler for
 * Alipay or the wxPayResult broadcast for WeChat, write a status into ParkPayModelInfo.code and
 * call check again, so the next callback decides whether to close the screen or open
 * PaySuccessActivity.
 */
package com.welrara.org.stopcar.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcMd5Util;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.model.PayResult;
import com.welrara.org.base.util.SignUtils;
import com.welrara.org.stopcar.model.OrderModel;
import com.welrara.org.stopcar.model.ParkPayModel;
import com.welrara.org.stopcar.model.ParkPayModelInfo;
import com.welrara.org.stopcar.wx.NameValuePair;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PayMentActivity extends BaseActivity {

    TextView paymentdatailplatenum;
    /**
     * Plate number taken from the launching intent; it is the key every call to getPay uses.
     */
    String carNums;
    TextView paymentdetailstarttime;
    ImageView paymentzfbimg;
    RelativeLayout payzfb;
    ImageView paymentweixinimg;
    RelativeLayout payweixin;
    Button paymentbutton;
    /**
     * Selected channel: 1 means WeChat and is the default, 0 means Alipay, and -1 means nothing is
     * selected, which blocks the pay button.
     */
    int code = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.payment_detail);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("缴费明细");
        paymentdatailplatenum = (TextView) findViewById(R.id.payment_datail_platenum);
        paymentdetailstarttime = (TextView) findViewById(R.id.payment_detail_start_time);
        paymentzfbimg = (ImageView) findViewById(R.id.payment_zfb_img);
        payzfb = (RelativeLayout) findViewById(R.id.pay_zfb);
        paymentweixinimg = (ImageView) findViewById(R.id.payment_weixin_img);
        payweixin = (RelativeLayout) findViewById(R.id.pay_weixin);
        paymentbutton = (Button) findViewById(R.id.payment_button);
        payzfb.setOnClickListener(new myOnClickListener());
        payweixin.setOnClickListener(new myOnClickListener());
        paymentbutton.setOnClickListener(new myOnClickListener());
    }

    @Override
    public void getData() {
        // The first fetch passes no callback, so on the ordinary path it only fills the views
        // through refreshData.
        check(null);
    }

    /**
     * Reads the static model, so it must only run after check has stored a response there.
     */
    private void refreshData() {
        paymentdatailplatenum.setText(carNums);
        paymentdetailstarttime.setText("¥ "
                + commomUtil.changeToMoney(ParkPayModelInfo.parkPayModel.getCharge()));
        paymentbutton.setText("确认支付 ¥ "
                + commomUtil.changeToMoney(ParkPayModelInfo.parkPayModel.getCharge()));
    }

    @Override
    public void initDefaultData(Intent intent) {
        carNums = intent.getStringExtra("plateNums");
    }

    /**
     * Fetches the charge again before paying, so the order is built from the latest server state,
     * and then dispatches on code.
     */
    private void checkPay() {
        check(new ParkPayModelCheckCallBack() {
            @Override
            public void onFinishAllNext() {
                super.onFinishAllNext();
                refreshData();
                if (code == 1) {
                    wxPayThread();
                } else if (code == 0) {
                    zfbPayThread();
                }
            }
        });
    }

    // ================================支付宝
    Dialog dialogPay;

    /**
     * Asks the server to create an Alipay order for the current orderId; the reply is parsed into
     * an OrderModel and delivered to payHandler.
     */
    private void zfbPayThread() {
        dialogPay = commomUtil.showLoadDialog();
        String param = "<opType>addAlipayOrder</opType><orderId>"
                + ParkPayModelInfo.parkPayModel.getOrderId() + "</orderId>";
        payHandler.setDialog(dialogPay);
        baseInterface.getCcObjectInfo("", param, new OrderModel(), payHandler);
    }

    OrderModel order;
    /**
     * Stores the server's order in the order field, which pay, getOrderInfo and sign read later.
     */
    private CcHandler payHandler = new CcHandler() {

        @Override
        public void hasNoNet() {

        }

        public void dealMessage(Message msg) {
            order = (OrderModel) msg.obj;
            if (order != null && CcStringUtil.checkRt(order.getRt(), "0")) {
                Double fee = CcStringUtil.toDouble(order.getTotal_fee());
                // A missing or zero amount, for example a total_fee of "0.00", ends here with a
                // toast and no SDK call.
                if (fee > 0) {
                    pay();
                } else {
                    commomUtil.showToast("没有检测到支付信息");
                }
            } else {
                commomUtil.showToast("支付失败...");
            }
        }
    };

    public void pay() {
        // The partner, private key and seller id all come from the server reply; if any is empty
        // the SDK call is skipped.
        if (TextUtils.isEmpty(order.getPartner()) || TextUtils.isEmpty(order.getPrivate_key())
                || TextUtils.isEmpty(order.getSeller_id())) {
            commomUtil.showWarnMsg("警告", "需要配置PARTNER | RSA_PRIVATE| SELLER", "", null);
            return;
        }
        dialogPay = commomUtil.showLoadDialog();
        String orderInfo = getOrderInfo();
        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            dialogPay.dismiss();
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the SDK returns a result string, so it runs on a new thread and
        // the result goes to mHandler on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayMentActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo() {
        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + order.getPartner() + "\"";

        // 卖家支付宝账号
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

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Signs with the private key supplied in the server's order reply.
        return SignUtils.sign(content, order.getPrivate_key());
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and can
     * touch views and the loading dialog shown by pay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogPay.dismiss();
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // Only "9000" (status 2) and "4000" or "6001" (status 1) record a result and fetch
            // again; "8000", "6002" and any other status only show a toast.
            switch (resultStatus) {
                case "9000":
                    commomUtil.showToast("支付成功!");
                    checkZFBPay(2);
                    break;
                case "8000":
                    commomUtil.showToast("正在处理中...");
                    break;
                case "4000":
                    commomUtil.showToast("订单支付失败!");
                    checkZFBPay(1);
                    break;
                case "6001":
                    commomUtil.showToast("取消支付");
                    checkZFBPay(1);
                    break;
                case "6002":
                    commomUtil.showToast("网络连接出错");
                    break;

                default:
                    commomUtil.showToast("订单支付失败!");
                    break;
            }
        };
    };
    // ================================支付宝

    // ================================微信
    PayReq req;
    IWXAPI msgApi = null;

    private CcHandler payWxHandler = new CcHandler() {

        @Override
        public void hasNoNet() {

        }

        @Override
        public void dealMessage(Message msg) {
            // Keeps the order so genPayReq can read its prepayId.
            order = (OrderModel) msg.obj;
            if (order != null && CcStringUtil.checkRt(order.getRt(), "0")) {
                wxPay();
            } else {
                commomUtil.showToast("获取订单失败...");
            }
        }
    };

    private void wxPayThread() {
        dialogPay = commomUtil.showLoadDialog();
        String param = "<opType>addWxOrder</opType><orderId>"
                + ParkPayModelInfo.parkPayModel.getOrderId() + "</orderId>";
        payWxHandler.setDialog(dialogPay);
        baseInterface.getCcObjectInfo("", param, new OrderModel(), payWxHandler);
    }

    /**
     * If the WeChat app is not installed, the loading dialog is closed and no request is sent.
     */
    private void wxPay() {
        dialogPay = commomUtil.showLoadDialog();
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        if (!msgApi.isWXAppInstalled()) {
            dialogPay.dismiss();
            showToast("请下载微信..");
        } else {
            genPayReq();
        }

    }

    /**
     * Fills a PayReq from fixed app values plus the server's prepayId, signs it and sends it to
     * WeChat; the result comes back through the wxPayResult broadcast.
     */
    private void genPayReq() {
        req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_MCH_ID";
        req.prepayId = order.getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        // The keys are added in ascending ASCII order, and genWXAppSign joins them in list order,
        // so this order is the order the signature uses.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new NameValuePair("appid", req.appId));
        signParams.add(new NameValuePair("noncestr", req.nonceStr));
        signParams.add(new NameValuePair("package", req.packageValue));
        signParams.add(new NameValuePair("partnerid", req.partnerId));
        signParams.add(new NameValuePair("prepayid", req.prepayId));
        signParams.add(new NameValuePair("timestamp", req.timeStamp));

        req.sign = genWXAppSign(signParams);

        msgApi.sendReq(req);
    }

    /**
     * MD5 hex of a random number from 0 to 9999, so at most 10000 different nonces occur.
     */
    private String genNonceStr() {
        return CcMd5Util.getMessageDigest(String.valueOf(
                new Random().nextInt(10000)).getBytes());

    }

    /**
     * Converts milliseconds to whole seconds, for example 1700000000123 becomes 1700000000.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Builds "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=I&timestamp=T&key=K" and
     * returns its MD5 in upper case.
     */
    private String genWXAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        String appSign = CcMd5Util.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    // ================================微信

    @Override
    public void registerReceivers() {
        super.registerReceivers();
        // Carries the WeChat result to this screen; errCode 0 records status 2, and any other
        // value records status 1.
        addReceivers("wxPayResult", new CcBroadcastReceiver() {

            @Override
            public void onReceived(Context context, Intent intent, Message msg) {
                // A broadcast without errCode defaults to -1 and so falls into the failure branch.
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    commomUtil.showToast("支付成功!");
                    checkWXPay(2);
                } else if (errCode == -2) {
                    showToast("取消支付");
                    checkWXPay(1);
                } else {
                    showToast("支付失败,可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
                    checkWXPay(1);
                }
            }
        });
    }

    @Override
    protected void onMyRestart() {
        super.onMyRestart();
        if (dialogPay != null) {
            dialogPay.dismiss();
        }
    }

    @Override
    public void finish() {
        // Clears the shared payment status so it does not carry over to the next time the screen
        // opens.
        ParkPayModelInfo.code = 0;
        super.finish();
    }

    /**
     * Records the Alipay outcome in the shared status and fetches again so checkByCode can react
     * to it.
     */
    private void checkZFBPay(int code) {
        ParkPayModelInfo.code = code;
        check(null);
    }

    /**
     * Same as checkZFBPay, for the WeChat result.
     */
    private void checkWXPay(int code) {
        ParkPayModelInfo.code = code;
        check(null);

    }

    /**
     * Fetches the charge for carNums and, through checkByCode, either refreshes the views and
     * forwards to the caller's callback or closes the screen.
     */
    public void check(ParkPayModelCheckCallBack parkPayModelCheckCallBack) {
        // 缴费check
        commomUtil.getPay(carNums, true, new CcHandler() {
            public void hasNoNet() {
            }

            public void dealMessage(android.os.Message msg) {
                // Shared static state: refreshData, zfbPayThread and wxPayThread all read this
                // model.
                ParkPayModelInfo.parkPayModel = (ParkPayModel) msg.obj;
                ParkPayModelInfo.checkByCode(new ParkPayModelCheckCallBack() {
                    @Override
                    public void onFinishAllNext() {
                        super.onFinishAllNext();
                        refreshData();
                        // A null callback, as in getData and after a payment result, stops after
                        // refreshing.
                        if (parkPayModelCheckCallBack != null) {
                            parkPayModelCheckCallBack.onFinishAllNext();
                        }
                    }

                    @Override
                    public void onAllFinish(String str) {
                        super.onAllFinish(str);
                        showToast(str);
                        // Each closing path sends the finishPayMent broadcast before finishing
                        // this activity.
                        sendBroadcast(new Intent("finishPayMent"));
                        finish();
                    }

                    @Override
                    public void onMoneyPayNext() {
                        super.onMoneyPayNext();
                        startActivity(new Intent(baseContext, PaySuccessActivity.class));
                        sendBroadcast(new Intent("finishPayMent"));
                        finish();
                    }

                    @Override
                    public void onMoneyPayFinish() {
                        super.onMoneyPayFinish();
                        startActivity(new Intent(baseContext, PaySuccessActivity.class));
                        sendBroadcast(new Intent("finishPayMent"));
                        finish();
                    }

                });
            }
        });
    }

    /**
     * Handles the Alipay row and the pay button.
     */
    private class myOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pay_zfb:
                    // Toggles Alipay: from the default 1 a first tap sets 0, a second sets -1 and
                    // clears both ticks, and a third sets 0 again.
                    if (code == 0) {
                        code = -1;
                        paymentweixinimg.setImageResource(R.mipmap.error);
                        paymentzfbimg.setImageResource(R.mipmap.error);
                    } else {
                        code = 0;
                        paymentweixinimg.setImageResource(R.mipmap.error);
                        paymentzfbimg.setImageResource(R.mipmap.right2);
                    }
                    break;
                case R.id.payment_button:
                    // With -1 nothing is fetched and the user is asked to choose a method.
                    if (code == -1) {
                        commomUtil.showToast("请选择支付方式");
                    } else {
                        checkPay();
                    }
                    break;
            }

        }
    }

}
