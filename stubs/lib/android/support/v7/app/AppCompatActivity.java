/* Stand-in for the appcompat-v7 library (not served here): AppCompatActivity as the plain
 * support-v4 FragmentActivity, which gives getSupportFragmentManager(). No action bar. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike appcompat, no Theme.AppCompat is required.
 */
public class AppCompatActivity extends FragmentActivity {
}
