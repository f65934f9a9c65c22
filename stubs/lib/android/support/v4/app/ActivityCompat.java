/* Stand-in for the newer support-v4 ActivityCompat: the served support-v4 19.1.0's ActivityCompat has
 * no permission calls; this source class takes its place on the class path and carries the members
 * the app calls (checkSelfPermission comes from ContextCompat), passed to the platform API. */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    /** The answer arrives in the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23; ActivityCompat also handles older releases.
        activity.requestPermissions(permissions, requestCode);
    }
}
