package com.welrara.org.base.util;

import com.welrara.org.CirCleApplication;

public class XLogUtil extends Exception {
	
	@Override
	public String toString() {
		// toString returns the location line, not the usual exception description, so string
		// concatenation in Debug, Info and Error picks it up.
		return getStraceDesc();
	}
	
    public static void D(String TAG , String text){
    }
	
	public static void D(String text){
		D(CirCleApplication.getIns().getPackageName() , text);
	}
    
    public static void Debug(String TAG , String text){
		D(TAG, new XLogUtil().toString() + "\n" + text);
    }
    
	public static void Debug(String text){
		Debug(CirCleApplication.getIns().getPackageName() , text);
	}
	
    public static void I(String TAG , String text){
    }
	public static void I(String text){
		I(CirCleApplication.getIns().getPackageName() , text);
	}

    public static void Info(String TAG , String text){
		I(TAG, new XLogUtil().toString() + "\n" + text);
    }
    
	public static void Info(String text){
		Info(CirCleApplication.getIns().getPackageName() , text);
	}
	
    public static void E(String TAG , String text){
    }
    
	public static void E(String text){
		E(CirCleApplication.getIns().getPackageName() , text);
	}
    
    public static void Error(String TAG , String text){
		E(TAG, new XLogUtil().toString() + "\n" + text);
    }
    
	public static void Error(String text){
		Error(CirCleApplication.getIns().getPackageName() , text);
	}
    /**
     * trace[0] is the frame that ran new XLogUtil(). An empty string is returned when the runtime
     * recorded no stack frames.
     */
    public String getStraceDesc(){
    	StackTraceElement[] trace = getStackTrace();
        if(trace == null || trace.length == 0)
            return "";
        else{
            return "Log信息所在位置:" + trace[0].toString();
        }
	}
}
