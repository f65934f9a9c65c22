/*
 * Builds explicit activity intents that carry the caller's class name under the CLASS_NAME extra;
 * startActivity launches one at once, while getStartActivity returns it for the caller to start or
 * change.
 */
package com.welrara.org.base.circle;

import android.content.Context;
import android.content.Intent;

public class CcActivityUtil {

    public static final String CLASS_NAME = "pClassName";
    
    /**Activity跳转函数*/
    public static void startActivity (Context context,Class<?> cls){
    	Intent intent = new Intent(context,cls);
    	intent.putExtra(CLASS_NAME, context.getClass().getName());
    	context.startActivity(intent);
    }
    
    /**返回Activity意图，其余和上面函数一样*/
    public static Intent getStartActivity (Context context,Class<?> cls){
    	Intent intent = new Intent(context,cls);
    	intent.putExtra(CLASS_NAME, context.getClass().getName());
    	return intent;
    }
    
   
}
