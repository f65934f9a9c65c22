/*
 * Receiver base that, once its Activity is finishing, unregisters itself and drops the broadcast;
 * otherwise it passes a pooled Message to the subclass's onReceived.
 */
package com.welrara.org.base.circle.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public  abstract class CcBroadcastReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The context must be an Activity, since it is cast unconditionally.
		if (((Activity)context).isFinishing()) {
			try {
				context.unregisterReceiver(this);
			} catch (Exception e) {}
			return;
		}
	
		Message msg = Message.obtain();
		onReceived(context, intent, msg);
	}
	
	public abstract void onReceived(Context context, Intent intent, Message msg);
	
}
