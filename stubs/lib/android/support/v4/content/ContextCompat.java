/* Stand-in for the newer support-v4 ContextCompat: the served support-v4 19.1.0's ContextCompat lacks
 * getDrawable and checkSelfPermission; this source class takes its place on the class path with the
 * members the app calls, passed straight to the platform API. */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * getDrawable needs API 21 and checkSelfPermission API 23; ContextCompat also handles older
 * releases.
 */
public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
