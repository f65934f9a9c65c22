// Stand-in for the indoor-map SDK: OnFMSwitchGroupListener, told when a floor change has finished.
package com.fengmap.android.map.event;

public interface OnFMSwitchGroupListener {

    void afterGroupChanged();
}
