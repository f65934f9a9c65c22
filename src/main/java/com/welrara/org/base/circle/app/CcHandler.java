/*
 * Handler base that dismisses an optional loading dialog when a reply arrives, then routes it by
 * msg.what. -100 and -101 show a no-network toast and call hasNoNet, and any other value calls
 * dealMessage. isSuccess records which path ran, and finalMessage runs last in every case. Callers
 * can attach extra values through the constructor varargs, setObject, or the public str and arg
 * fields.
 */
package com.welrara.org.base.circle.app;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.welrara.org.R;

import java.util.List;

public abstract class CcHandler extends Handler {

	private Dialog dialog;
	private Object[] object;
	public String str1;
	public String str2;
	public int arg1;
	public int arg2;
	public int arg3;
	public boolean isSuccess = false;
	
	public CcHandler(){
		this((Dialog) null);
	}
	
	public CcHandler(Dialog dialog,Object... object) {
		isSuccess = false;
		this.dialog = dialog;
		// An empty varargs array is not stored, so getObject then returns null for every position.
		if(object.length > 0){
			this.object = object;
		}
	}
 
	public void setObject(Object[] object){
		this.object = object;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getObject(int position){
		return object != null && position < object.length ? (T)object[position] : null;
	}
 
	public void setDialog(Dialog dialog){
		this.dialog = dialog;
	}
	
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) 
			dialog.dismiss();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		dismissDialog();
		isSuccess = false;
		
		try {
			if (msg.what == -100) {
				CcViewInject.create().toast(R.string.fail_nonet);
				hasNoNet();
			} else if (msg.what == -101) {
				CcViewInject.create().toast(R.string.fail_nonet_out);
				hasNoNet();
			} else {
				isSuccess = true;
				dealMessage(msg);
			}
		} catch (Exception e) {
			 // An exception thrown by dealMessage is swallowed and treated like a network failure.
			 isSuccess = false;
			 hasNoNet();
		}finally{
			finalMessage(msg);
		}
	}

	/**
	 * 马上要结束时的接口函数
	 */
	public void finalMessage(Message msg){};
	
	/**
	 * 做操作的时候统一在这里调用
	 */
	public abstract void dealMessage(Message msg);

	/**
	 * 如果没网的时候要进行的操作
	 */
	public abstract void hasNoNet();

	/**
	 * 把msg.obj作为List返回
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> getList(Message msg) {
		return msg.obj != null ? (List<T>) msg.obj : null;
	}
 
	/**
	 * 把msg.obj转换为需要的类型返回
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getObject(Message msg) {
		return msg.obj != null ? (T) msg.obj : null;
	}
 
}
