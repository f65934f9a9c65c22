/*
 * Receives WeChat SDK callbacks and turns a successful login into user data for the rest of the
 * app. getData creates the API object and hands it the launching intent, which leads to onResp. On
 * a login success, login waits one second, then exchanges the returned code for an openid and
 * access token. getUserInfos uses those to fetch the profile, parseJsonUserInfo fills userInfo,
 * and the result is broadcast as "wxLogin" within this package. Every failure path ends the
 * activity, and finish also closes the login progress dialog.
 */
package com.welrara.org.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.model.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Reused as the URL for both the token request and the profile request.
	 */
	private String codeUrl;
	/**
	 * Set from the token response and read by getUserInfos, so that request must follow login's.
	 */
	private String openId;
	private String accessToken;
	/**
	 * parseJsonUserInfo sets this to null on bad input, and getUserInfos checks that before
	 * broadcasting.
	 */
	private UserInfo userInfo = new UserInfo();
	ProgressDialog progressDialog = null;

	@Override
	public void setRootView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void getData() {
		// The created API object is stored on the shared commomUtil, not on this activity.
		commomUtil.wxapi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", true);
		commomUtil.wxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void initDefaultData(Intent intent) {

	}

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			commomUtil.showToast(R.string.errcode_success);
			// Only when WXTYPE is 0 is the response read as an authorization result; any other
			// value just closes the activity.
			if (commomUtil.WXTYPE == 0) {
				SendAuth.Resp rp = (SendAuth.Resp) resp; // 从回调信息中获取微信code等登录需要信息
				if (rp != null) {
					login(rp.code);
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			commomUtil.showToast(R.string.errcode_cancel);
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			commomUtil.showToast(R.string.errcode_deny);
			this.finish();
			break;
		default:
			commomUtil.showToast(R.string.errcode_unknown);
			this.finish();
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * The parameter holds the authorization code from the SendAuth response, which goes into the
	 * code query parameter.
	 */
	private void login(final String token) {
		progressDialog = new ProgressDialog(baseContext);
		progressDialog.setTitle("亲,正在为您登录...");
		progressDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				codeUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ "YOUR_WECHAT_APP_ID"
						+ "&secret="
						+ "YOUR_WECHAT_APP_SECRET" + "&code=" + token + "&grant_type=authorization_code";
				baseInterface.get_http(codeUrl, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						String result = msg.obj.toString();
						// Parsing happens only when checkNotEmpty accepts the response body;
						// otherwise the activity finishes.
						if (CcStringUtil.checkNotEmpty(result,
								"登录失败,请检查您的网络")) {

							try {
								JSONObject jsonObject = new JSONObject(result);
								// getString throws JSONException if the key is absent, for example
								// in a response without openid, and the catch then finishes.
								openId = jsonObject.getString("openid")
										.toString().trim();
								accessToken = jsonObject.getString(
										"access_token").toString().trim();
								getUserInfos();
							} catch (JSONException e) {
								e.printStackTrace();
								finish();
							}
						} else {
							finish();
						}
					}
				});

			}
		}, 1000);

	}

	public void getUserInfos() {
		codeUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ accessToken + "&openid=" + openId;
		baseInterface.get_http(codeUrl, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				String result = msg.obj.toString();
				if (CcStringUtil.checkNotEmpty(result,
						"登录失败,请检查您的网络")) {
					parseJsonUserInfo(result);
					// A null here means parsing failed, so nothing is broadcast.
					if (userInfo == null) {
						WXEntryActivity.this.finish();
					} else {
						Intent intent = new Intent("wxLogin");
						intent.setPackage(getPackageName());
						intent.putExtra("userInfo", (Parcelable) userInfo);
						intent.putExtra("wxToken", accessToken);
						intent.putExtra("wxOpenId", openId);
						sendBroadcast(intent);
						WXEntryActivity.this.finish();
					}
				} else {
					finish();
				}

			}

		});
	}

	public void parseJsonUserInfo(String json) {
		if (json != null && !"".equals(json) && json.length() > 0) {
			try {
				JSONObject newsObject = new JSONObject(json);
				userInfo.setSex(newsObject.getString("sex"));
				// Sex "2" is rewritten to "0"; other values such as "1" are stored unchanged.
				if ("2".equals(userInfo.getSex())) {
					userInfo.setSex("0");
				}
				String s_name = newsObject.getString("nickname");
				try {
					// The nickname is rebuilt from its default-charset bytes read as UTF-8; an
					// encoding exception leaves the name unset but keeps userInfo.
					userInfo.setUserName(new String(s_name.getBytes(),
							"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				userInfo.setUserHead(newsObject.getString("headimgurl"));

			} catch (Exception e) {
				userInfo = null;
				e.printStackTrace();
			}
		} else {
			userInfo = null;
		}
	}

	@Override
	public void finish() {
		// The dialog exists only once login has started, so the other early exits skip the
		// dismissal.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.finish();
	}
}
