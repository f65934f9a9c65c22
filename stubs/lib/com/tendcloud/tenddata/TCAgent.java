/* Stand-in for the TalkingData analytics SDK (not available here): records and sends nothing. */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    /** Log switch; nothing is logged here. */
    public static boolean LOG_ON = false;

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
