/* Stand-in for the QQ SDK (QQ is not installed here): every share answers the listener at once
 * with onError, QQ not being installed. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Shares to QQ (or Qzone); here it always fails: QQ is not installed. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }
}
