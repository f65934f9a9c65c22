/* Stand-in for the Wikitude AR SDK's ArchitectView (no AR engine here): a blank view. It renders
 * nothing; it records the AR world it is asked to load (loadedUrls) and the JavaScript it is sent
 * (javaScriptCalls), both readable by tests. The world calls the app back through the registered
 * url listener: fireUrl(url) makes that call as the world would (tests only; the app never calls
 * it). Lifecycle calls, sensors, location and culling do nothing. */
package com.wikitude.architect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArchitectView extends FrameLayout {

    /** Called by the AR world with "architectsdk://host?query" URLs. */
    public interface ArchitectUrlListener {
        /** True when the URL was handled. */
        boolean urlWasInvoked(String url);
    }

    public interface SensorAccuracyChangeListener {
        /** accuracy: SensorManager.SENSOR_STATUS_ACCURACY_* (0 unreliable to 3 high). */
        void onCompassAccuracyChanged(int accuracy);
    }

    public interface CaptureScreenCallback {
        void onScreenCaptured(Bitmap screenCapture);
    }

    /** Every world URL or path passed to load(), in order. */
    public final List<String> loadedUrls = new CopyOnWriteArrayList<String>();
    /** Every JavaScript string passed to callJavascript(), in order. */
    public final List<String> javaScriptCalls = new CopyOnWriteArrayList<String>();

    private ArchitectUrlListener urlListener;

    public ArchitectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(StartupConfiguration config) {
    }

    public void onPostCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Loads an AR world (a URL or a path in assets): recorded in loadedUrls, nothing is shown. */
    public void load(String url) throws IOException {
        // Never throws and never checks the path or URL, unlike the engine, which can fail with
        // IOException.
        loadedUrls.add(url);
    }

    /** Runs JavaScript in the AR world: recorded in javaScriptCalls. */
    public void callJavascript(String js) {
        javaScriptCalls.add(js);
    }

    public void registerUrlListener(ArchitectUrlListener listener) {
        this.urlListener = listener;
    }

    /**
     * TESTS ONLY: the AR world invoking a URL (e.g. "architectsdk://button"), passed to the
     * registered url listener. Returns its answer, or false when none is registered.
     */
    public boolean fireUrl(String url) {
        return urlListener != null && urlListener.urlWasInvoked(url);
    }

    /** There is no compass here: the listener is never called. */
    public void registerSensorAccuracyChangeListener(SensorAccuracyChangeListener listener) {
    }

    public void unregisterSensorAccuracyChangeListener(SensorAccuracyChangeListener listener) {
    }

    public void setLocation(double latitude, double longitude, double altitude, float accuracy) {
    }

    public void setLocation(double latitude, double longitude, float accuracy) {
    }

    public void setCullingDistance(float meters) {
    }

    /**
     * Gives the callback, at once, a blank bitmap of the view's size (at least 1 x 1), whatever
     * the mode (0 camera only, 1 camera and web view).
     */
    public void captureScreen(int captureMode, CaptureScreenCallback callback) {
        callback.onScreenCaptured(Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                Bitmap.Config.ARGB_8888));
    }

    public void clearAppCache() {
    }

    /** Native plugins need the engine's native library, which is absent: nothing is registered. */
    public boolean registerNativePlugins(String libraryName, String pluginName) {
        return false;
    }
}
