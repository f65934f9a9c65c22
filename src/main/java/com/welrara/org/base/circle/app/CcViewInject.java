/*
 * Lazily created single instance offering toasts and small dialogs. Every toast path ends in one
 * of two synchronized methods that share the last message and time. As a result, short and long
 * toasts throttle each other: an identical message is held back within 2000 ms, and a different
 * one within 1000 ms. The resource-id and string overloads use the application context from
 * CirCleApplication and swallow any exception. The dialog helpers build and show platform dialogs
 * and return some of them.
 */
package com.welrara.org.base.circle.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.welrara.org.CirCleApplication;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.util.CcStringUtil;

public class CcViewInject {

	private CcViewInject() {
		showTime = 0;
		msgStr = "";
	}
 
	/**
	 * Created on the first create call and reused afterwards, so the throttle state below is
	 * global.
	 */
	static CcViewInject instance;
 
	/**
	 * 得到一个CcViewInject对象
	 */
	public static CcViewInject create() {
		if (instance == null){
			instance = new CcViewInject();
		}
		return instance;
	}
 
	/**
	 * Time in ms and text of the last toast actually shown, shared by toast and longToast.
	 */
	long showTime = 0;
	String msgStr = "";
 
	/**
	 * 通过字符串资源id弹出短提示
	 */
	public void toast(int strId) {
		try {
			toast(CirCleApplication.getIns().getApplicationContext(), CirCleApplication
					.getIns().getApplicationContext().getResources()
					.getString(strId));
		} catch (Exception e) {
		}
	}
	
	/**
	 * 通过字符串资源id弹出长提示
	 */
	public void longToast(int strId) {
		try {
			longToast(CirCleApplication.getIns().getApplicationContext(), CirCleApplication
					.getIns().getApplicationContext().getResources()
					.getString(strId));
		} catch (Exception e) {
		}
	}
 
	/**
	 * 弹出短提示
	 */
	public void toast(String msg) {
		try {
			toast(CirCleApplication.getIns().getApplicationContext(), msg);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 弹出长提示
	 */
	public void longToast(String msg) {
		try {
			longToast(CirCleApplication.getIns().getApplicationContext(), msg);
		} catch (Exception e) {
		}
	}
 
	/**
	 * 弹出长提示,相同内容2秒内、不同内容1秒内不重复弹出
	 */
	public synchronized void longToast(Context context, String msg) {
		 
		boolean canShow = false;
 
		// Worked case: "A" at 0 ms shows; "A" at 1500 ms is held (same text, under 2000); "B" at
		// 1500 ms shows (different text, over 1000); "B" again at 2200 ms is held (700 ms since
		// the last show).
		if (CcStringUtil.checkNotEmpty(msg)) {
			if (msg.equals(msgStr)) {
				if (System.currentTimeMillis() - showTime > 2000) {
					canShow = true;
				}
			} else if (System.currentTimeMillis() - showTime > 1000) {
				canShow = true;
			}
		}
 
		if (canShow) {
			// Time and text update only when a toast is shown, so held-back calls don't extend the
			// wait.
			showTime = System.currentTimeMillis();
			msgStr = msg;
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 弹出短提示,相同内容2秒内、不同内容1秒内不重复弹出
	 */
	public synchronized void toast(Context context, String msg) {
		 
		boolean canShow = false;
 
		// Same throttle as longToast and the same state, so a short toast can hold back a long one
		// and the reverse.
		if (CcStringUtil.checkNotEmpty(msg)) {
			if (msg.equals(msgStr)) {
				if (System.currentTimeMillis() - showTime > 2000) {
					canShow = true;
				}
			} else if (System.currentTimeMillis() - showTime > 1000) {
				canShow = true;
			}
		}
 
		if (canShow) {
			showTime = System.currentTimeMillis();
			msgStr = msg;
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	 
	
	/**
	 * 检查是否退出
	 * @param msg
	 * @param l
	 */
	public void getExitDialog(Context cxt,String msg,DialogInterface.OnClickListener l){
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setMessage(msg);
        // The back key does not dismiss it; only the two buttons close it.
        builder.setCancelable(false);
        
        //设置一个NegativeButton  
      builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {  
          @Override  
            public void onClick(DialogInterface dialog, int which) {
        	    dialog.dismiss();
            }  
      });  
      //设置一个PositiveButton  
      builder.setPositiveButton("确定",l);  
			
      builder.create();
      builder.show();
      
	}

    /**
     * Shows the dialog at once and returns it so the caller can dismiss it later.
     */
    public AlertDialog getDialogView(Context cxt,String title,View view){

    	AlertDialog dialog = new AlertDialog.Builder(cxt).create();
        
        dialog.setMessage(title);
        dialog.setView(view);
        dialog.show();
        
        return dialog;
	}

    /**
     * 弹出一个选择日期框
     */
	public void getDateDialog(String title,final TextView textView){
        String time = CcAppUtil.getDataTime("yyyy-MM-dd");
        String[] dates = time.split("-");

        // DatePickerDialog months are 0-based, so the parsed month is lowered by 1 here and raised
        // by 1 again in onDateSet.
        DatePickerDialog dialog = new DatePickerDialog(textView.getContext(),new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Written without zero padding, so month 3 and day 5 come out as "-3-5" after the
                // year.
                textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, CcStringUtil.toInt(dates[0], 0), CcStringUtil.toInt(dates[1], 1) - 1,
                CcStringUtil.toInt(dates[2], 0));
        dialog.setTitle(title);
        dialog.show(); 
    }

	/**
	 * Shows a spinner progress dialog at once and returns it for the caller to dismiss; cancel
	 * decides whether the back key can close it.
	 */
	public static ProgressDialog getprogress(Activity aty,String msg,boolean cancel){
		ProgressDialog progressDialog=new ProgressDialog(aty);//创建对话
        progressDialog.setMessage(msg);
        DisplayMetrics dm = CcAppUtil.getDisplayMetrics(aty);
        // Stretches the dialog window to the full screen size in pixels before it is shown.
        progressDialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);//手机屏幕分辨率宽高
        progressDialog.setCancelable(cancel);//是否可以退出
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//转圈样式
        progressDialog.show();
        return progressDialog;
	}
}
