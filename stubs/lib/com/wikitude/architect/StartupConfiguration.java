/* Stand-in for the Wikitude AR SDK (no AR engine here): the settings an ArchitectView starts with. */
package com.wikitude.architect;

public class StartupConfiguration {

    /** Which camera the AR view uses. */
    public enum CameraPosition {
        DEFAULT
    }

    /** Feature flags, combined with |. */
    public static class Features {
        public static final int Tracking2D = 1;
        public static final int Geo = 2;
    }

    /**
     * Keeps none of its arguments.
     */
    public StartupConfiguration(String licenseKey, int features, CameraPosition cameraPosition) {
    }
}
