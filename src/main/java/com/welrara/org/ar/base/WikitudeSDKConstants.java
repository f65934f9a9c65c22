/*
 * Holds one shared constant string that other code reads as the SDK key.
 */
package com.welrara.org.ar.base;

public class WikitudeSDKConstants {

	public static final String WIKITUDE_SDK_KEY = "YOUR_WIKITUDE_SDK_KEY";

}
