package com.welrara.org.ar;

import com.welrara.org.ar.base.ArBossActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the native part of the AR engine's camera plugin: ArBossActivity's initNative()
 * lives in the engine's native library, which is not here. It does nothing; the test needs
 * @Config(instrumentedPackages = "com.welrara.org.ar") so that the app class is shadowed.
 */
@Implements(ArBossActivity.class)
public class ShadowArBossActivity extends ShadowActivity {

	@Implementation
	protected void initNative() {
	}
}
