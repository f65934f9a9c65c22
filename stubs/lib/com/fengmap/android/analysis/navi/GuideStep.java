// Stand-in for the indoor-map SDK: GuideStep, one step of the spoken/written route guide that
// NaviGuideBuilder (a first-commit file in this package) builds from a planned route.
package com.fengmap.android.analysis.navi;

import com.fengmap.android.map.geometry.FMMapCoord;

/**
 * One guide step: from a point on one floor to a point on the same or another floor. distance is
 * in metres, -1 for a floor change.
 */
public class GuideStep {

    int startGroupId;
    FMMapCoord startCoord;
    int endGroupId;
    FMMapCoord endCoord;
    float distance;
    String description;
    String directionText;
    String facilityName;

    /** The walked length of this step (metres). */
    public float getLength() {
        return distance;
    }

    /** A short label: direction, distance if walked, and the facility reached, if any. */
    public String buildLabel() {
        StringBuilder label = new StringBuilder();
        if (directionText != null)
            label.append(directionText);
        if (distance >= 0)
            label.append((int) Math.ceil(distance)).append("米");
        if (facilityName != null && facilityName.length() > 0)
            label.append(" ").append(facilityName);
        return label.toString();
    }
}
