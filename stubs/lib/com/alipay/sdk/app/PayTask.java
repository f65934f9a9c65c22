/* Stand-in for the Alipay SDK (billing; no payment is possible here): pay() answers that the
 * order is unpaid (resultStatus 6001, the user left the payment). Only a test may make the next
 * answer different, with setNextResult; nothing in the app calls it. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer when no payment was made. */
    public static final String UNPAID = "resultStatus={6001};memo={cancelled};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * TESTS ONLY: the answer of the next pay() call (once), e.g.
     * "resultStatus={9000};memo={};result={...}" for a paid order. The app never calls this.
     */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /**
     * Pays the order. Answers "resultStatus={code};memo={text};result={text}"; here UNPAID,
     * unless a test set the next answer.
     */
    public String pay(String orderInfo) {
        // Answers at once; the real pay() blocks while its payment screen is shown.
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }
}
