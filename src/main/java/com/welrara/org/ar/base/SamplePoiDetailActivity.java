/*
 * Declares a detail screen whose three public constants name the extras keys for a point's id,
 * title and description.
 */
package com.welrara.org.ar.base;

import android.app.Activity;
import android.os.Bundle;

public class SamplePoiDetailActivity extends Activity {

	public static final String	EXTRAS_KEY_POI_ID		= "id";
	public static final String	EXTRAS_KEY_POI_TITILE	= "title";
	public static final String	EXTRAS_KEY_POI_DESCR	= "description";

	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}
}
