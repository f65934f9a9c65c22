// Stand-in for the indoor-map SDK: FMMapUpgradeInfo, the newer map data a map server offers.
package com.fengmap.android.map;

/**
 * Newer map data on offer. The stand-in has no map server and never builds one; the type exists
 * for OnFMMapInitListener.onUpgrade.
 */
public class FMMapUpgradeInfo {
}
