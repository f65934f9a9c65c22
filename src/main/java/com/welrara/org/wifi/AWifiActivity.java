/*
 * Drives a one-tap login to the Wi-Fi network named in wifiName. On start, a pool thread checks
 * whether Wi-Fi is on and connected to that network, and handlerResume on the main thread either
 * points the button at Wi-Fi settings or starts login. Login is two chained HTTP GETs. The token
 * reply goes to handlerToken, which reads the gateway and device addresses from DHCP and signals
 * mHandler. mHandler then builds an AWifiModel and sends the signed login request. The fields
 * token, baseip and ip pass data between these handlers, and each stage opens a load dialog that a
 * later handler dismisses.
 */
package com.welrara.org.wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.util.ThreadPoolUtils;
import com.welrara.org.wifi.util.WifiAdmin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AWifiActivity extends BaseActivity {

    CcButton wifibtn0;

    WifiAdmin mWifiAdmin;

    /**
     * Time in ms of the last click checkClick saw; 0 means no click yet, so the first click always
     * passes.
     */
    long lastTime = 0;

    private static final int MSG_SUCCESS = 0;

    private static final int MSG_FAILURE = 1;

    MessageDialog messageDialogClick = null;

    Dialog dialog;

    Dialog dialogResume;

    Dialog wifiLogin;

    WifiAutoConnectManager wifiAutoConnectManager;

    /**
     * Written on a pool thread in checkWifi and read in handlerResume; sending the message after
     * the write orders the two.
     */
    boolean isConn = false;

    /**
     * SSID used both for the connection check and in the toast telling the user which network to
     * join.
     */
    String wifiName = "GuestNet";

    /**
     * Built during activity construction without an explicit looper, so it runs on the main thread
     * and may touch views; msg.obj carries the boolean that checkWifi was given.
     */
    Handler handlerResume = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            boolean isFrist = ((boolean) msg.obj);

            // When not connected, the button opens Wi-Fi settings. When connected, login starts at
            // once and later clicks re-run the check, throttled by checkClick.
            if (!isConn) {

                wifibtn0.setText("去设置");
                wifibtn0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("请打开WLAN开关并点击连接 \"" + wifiName + "\"");
                        CcAppUtil.openWifi(baseContext);
                    }
                });
            } else {

                wifibtn0.setText("正在为您登录...");
                // Stays disabled while the token and login chain runs; mHandler on failure or the
                // login handler re-enables it.
                wifibtn0.setEnabled(false);

                getToken();

                wifibtn0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkClick()) {
                            checkWifi(false);
                        }
                    }
                });
            }

            // Closes the load dialog that checkWifi stored in dialogResume.
            dialogResume.dismiss();
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wifi_main);
        StatusBarCompat.compatByColorId(this, R.color.bg_default);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("一键WIFI");

        mWifiAdmin = new WifiAdmin(baseContext);
        // The auto-connect manager uses the same WifiManager that WifiAdmin holds.
        wifiAutoConnectManager = new WifiAutoConnectManager(commomUtil, mWifiAdmin.mWifiManager, baseContext);

        wifibtn0 = (CcButton) findViewById(R.id.wifi_btn0);


        // First connection check; its result reaches handlerResume.
        checkWifi(true);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent data) {

    }

    @Override
    public void registerReceivers() {
    }

    @Override
    public void doAction() {
    }

    /**
     * Opens a load dialog, then checks the connection off the main thread and posts the result
     * plus isFrist to handlerResume.
     */
    private void checkWifi(final boolean isFrist) {
        dialogResume = showLoadDialog();
        ThreadPoolUtils.execute(new Runnable() {
            public void run() {
                // Short-circuits: if Wi-Fi is off, the SSID check is skipped and isConn is false.
                isConn = checkOpenWifi() && wifiAutoConnectManager.isWifiConnect(wifiName);
                handlerResume.obtainMessage(0, isFrist).sendToTarget();
            }
        });

    }

    // Rejects clicks that come within 3 seconds of the previous one
    private boolean checkClick() {
        long curTime = System.currentTimeMillis();
        boolean flag;
        if (lastTime == 0) {
            flag = true;
        } else if (curTime - lastTime > 3 * 1000) {
            flag = true;
        } else {
            flag = false;
        }
        // Updated even on rejection, so a rejected click restarts the window. For example, clicks
        // at 10000 and 12000 ms differ by 2000, which is within 3000, so the second is rejected; a
        // third at 14000 is also rejected because it is measured from 12000.
        lastTime = curTime;

        if (!flag) {
            // The dialog is kept in messageDialogClick and passed back to getIns on the next
            // rejection.
            messageDialogClick = MessageDialog.getIns(baseContext, messageDialogClick).setDialogMsg("操作过于频繁,请稍后再点击").setSingleBtn("我知道了");

        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 triggers a fresh check; other results are ignored here.
        if (requestCode == 100) {
            checkWifi(false);
        }
    }

    public boolean checkOpenWifi() {
        int stateWifi = mWifiAdmin.checkState();
        // Enabling and enabled count as on; disabling, disabled and unknown count as off.
        return stateWifi != WifiManager.WIFI_STATE_DISABLING && stateWifi != WifiManager.WIFI_STATE_DISABLED && stateWifi != WifiManager.WIFI_STATE_UNKNOWN;
    }

    public void getToken() {
        // This dialog is dismissed by mHandler at the end of the token stage, not by handlerToken.
        dialog = commomUtil.showLoadDialog();
        httpGet(tokenUrl, handlerToken);
    }

    /**
     * Second stage, fed only by handlerToken. On success it relies on token, baseip and ip having
     * just been set; on failure msg.obj holds the reason text.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    wifibtn0.setEnabled(false);
                    AWifiModel wifiModel = new AWifiModel(baseip, ip, token);
                    wifiLogin(wifiModel);
                    break;
                case MSG_FAILURE:
                    wifibtn0.setText("一键登录");
                    wifibtn0.setEnabled(true);
                    showToast("WIFI连接失败,失败原因:" + msg.obj.toString());
                    break;
                default:
                    break;
            }
            // Runs for every message, so the token dialog closes on success and on failure.
            dialog.dismiss();
        }
    };

    /**
     * Opens its own load dialog, waits 800 ms, then sends the signed login GET. The anonymous
     * handler parses the JSON reply and restores the button.
     */
    void wifiLogin(AWifiModel model) {
        wifiLogin = commomUtil.showLoadDialog();
        try {
            Thread.sleep(800);
            httpGet(model.getUrl(), new Handler() {
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_SUCCESS:
                            String result = msg.obj.toString();
                            boolean isSuccess = false;
                            String ret = "-1";
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Login counts as successful only when "ret" is "0". Bad JSON or a
                                // missing key leaves ret at "-1", so a toast shows -1; a reply
                                // with ret "3" shows code 3.
                                ret = jsonObject.getString("ret");
                                if ("0".equals(ret)) {
                                    isSuccess = true;
                                }
                            } catch (JSONException e) {
                                isSuccess = false;
                                e.printStackTrace();
                            }
                            wifibtn0.setEnabled(true);
                            wifibtn0.setText("一键登录");
                            if (!isSuccess) {
                                showToast("登录WIFI失败,错误码: " + ret);
                            } else {
                                showToast("登录WIFI成功");
                            }
                            break;
                        // httpGet reported MSG_FAILURE; obj is its reason string.
                        default:
                            wifibtn0.setEnabled(true);
                            wifibtn0.setText("一键登录");
                            showToast("登录WIFI失败,失败原因:" + msg.obj.toString());
                            break;
                    }
                    wifiLogin.dismiss();
                }


            });
        } catch (InterruptedException e) {
            wifiLogin.dismiss();
            e.printStackTrace();
        }
    }

    String tokenUrl = "http://192.168.0.234/ajax_token.action";
    /**
     * Set by handlerToken before it signals mHandler, then read when the login model is built.
     */
    String baseip = "", ip = "", token = "";
    /**
     * First stage, fed by httpGet with the token reply; it always forwards exactly one message to
     * mHandler.
     */
    Handler handlerToken = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    final String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        token = jsonObject.getString("token");

                        // Takes the addresses from the current DHCP lease: the gateway becomes
                        // baseip and the device's own address becomes ip.
                        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        DhcpInfo di = wm.getDhcpInfo();
                        baseip = long2ip(di.gateway);
                        ip = long2ip(di.ipAddress);

                        // Sent only after all three fields are set, so mHandler sees complete
                        // values.
                        mHandler.sendEmptyMessage(MSG_SUCCESS);

                    } catch (JSONException e) {
                        // Reached when the body is not JSON or has no "token" key.
                        mHandler.obtainMessage(MSG_FAILURE, "token获取异常").sendToTarget();
                        e.printStackTrace();
                    }
                    break;
                default:
                    mHandler.obtainMessage(MSG_FAILURE, "token获取失败," + msg.obj.toString()).sendToTarget();
                    break;
            }
            ;
        }
    };

    // DhcpInfo holds addresses with the lowest byte first
    String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }


    /**
     * Runs the request on a pool thread and always posts exactly one message to handler through
     * the finally block. msg starts as MSG_FAILURE, so a non-200 code or any exception reports
     * failure with a reason string; success carries the body as obj.
     */
    private void httpGet(final String requestUrl, final Handler handler) {
        ThreadPoolUtils.execute(new Runnable() {
            public void run() {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = MSG_FAILURE;
                try {
                    URL url = new URL(requestUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setReadTimeout(8000);
                    urlConnection.setConnectTimeout(8000);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");

                    // Logs the URL without its query string.
                    System.out.print("HTTP GET: 请求URL:" + requestUrl.split("\\?")[0]);
                    if (urlConnection.getResponseCode() == 200) {
                        InputStream is = urlConnection.getInputStream();
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        int len = -1;
                        byte[] buffer = new byte[1024];
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        is.close();
                        os.close();
                        // Decodes the body with the platform default charset.
                        final String result = new String(os.toByteArray());
                        System.out.print("HTTP GET: 请求:" + result.length());
                        msg.what = MSG_SUCCESS;
                        msg.obj = result;
                        // The return still passes through finally, which sends the success
                        // message.
                        return;
                    } else {
                        msg.obj = "网络连接异常";
                        System.out.println("------------------链接失败-----------------");
                    }
                } catch (Exception e) {
                    msg.obj = "网络请求失败";
                } finally {
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
