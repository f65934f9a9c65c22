/*
 * Turns navigation route results into an ordered list of guide steps. updateResults splits each
 * result's point list into per-floor segments and drops any shorter than 0.1. It then merges
 * consecutive same-floor segments whose directions differ by less than 5 degrees into legs, so
 * buildGuide must run after it. buildGuide compares each leg with the next one. A floor change
 * gives two steps, one of them naming a nearby facility found through the search analyser. A
 * same-floor pair gives one step labelled by the turn angle. The turnIndex field carries state
 * between these calls so that the first leg after a floor change also gets a heading.
 */
package com.fengmap.android.analysis.navi;

import android.annotation.SuppressLint;

import com.fengmap.android.analysis.search.FMSearchAnalyser;
import com.fengmap.android.analysis.search.FMSearchResult;
import com.fengmap.android.analysis.search.facility.FMSearchFacilityByCircleRequest;
import com.fengmap.android.map.geometry.FMMapCoord;
import com.fengmap.android.utils.FMMath;

import java.util.ArrayList;

/**
 * 用于构建分段和导航步骤
 */
class NaviGuideBuilder {

    /**
     * Cosine of 5 degrees, about 0.996. mergeSegments joins two same-floor segments only when the
     * cosine between their directions is above this, so a bend of 5 degrees or more starts a new
     * leg.
     */
    private static final float straightCos = (float) Math.cos(FMMath.degreeToRad(5));

    /**
     * Cosine of 10 degrees, about 0.985. In addSegmentStep a cosine at or above it counts as
     * nearly straight, and its negative bounds the near-reversal band.
     */
    private static final float slightTurnCos = (float) Math.cos(FMMath.degreeToRad(10));

    /**
     * Cosine of 80 degrees, about 0.174. An absolute cosine below it places the turn between 80
     * and 100 degrees.
     */
    private static final float sharpTurnCos = (float) Math.cos(FMMath.degreeToRad(80));

    /**
     * Cosine of 22.5 degrees, about 0.924, the half-width of each of the eight heading sectors in
     * directionLabel.
     */
    private static final float quarterTurnCos = (float) Math.cos(FMMath.degreeToRad(22.5));

    /**
     * Cosine of 67.5 degrees, about 0.383. Together with quarterTurnCos it sets the 22.5, 67.5,
     * 112.5 and 157.5 degree sector boundaries.
     */
    private static final float halfTurnCos = (float) Math.cos(FMMath.degreeToRad(67.5));

    /**
     * Shared reference heading for directionLabel. It already has unit length, so dotProduct's
     * in-place normalization leaves it unchanged.
     */
    private static final FMMapCoord northVector = new FMMapCoord(0, 1.0, 0);

    //Information about the path segment
    private static class PathSegment {
        /**
         * The endpoints are the coordinate objects held in the result's point list; no copies are
         * made here.
         */
        FMMapCoord start;
        FMMapCoord end;
        /**
         * Floor id of the route result this segment came from. A groupId change between
         * neighbouring segments always ends a leg.
         */
        int groupId;

        /**
         * This vector is not normalized. dotProduct normalizes it when an angle is needed, and
         * only its x and y components are used.
         */
        public FMMapCoord getDirection() {
            return FMMath.subtract(end, start);
        }

        public float getLength() {
            return (float) FMMath.length(start, end);
        }
    }

    //Information about merging paths
    private static class MergedLeg {
        /**
         * A run of nearly collinear segments on one floor. start comes from the first segment and
         * end from the last segment merged in.
         */
        int groupId;
        FMMapCoord start;
        FMMapCoord end;
        /**
         * The sum of the merged segments' lengths, not the straight-line distance from start to
         * end.
         */
        float distance;

        public FMMapCoord getDirection() {
            return FMMath.subtract(end, start);
        }
    }

    private FMSearchAnalyser searchAnalyser;

    private FMSearchFacilityByCircleRequest searchRequest;

    /**
     * The list starts empty so that collectSegments can iterate it before any results arrive;
     * updateResults replaces the reference with the caller's list.
     */
    private ArrayList<FMNaviResult> naviResults = new ArrayList<>(0);

    /**
     * collectSegments fills this list and mergeSegments empties it again, so it only holds data
     * during updateResults.
     */
    private ArrayList<PathSegment> segments = new ArrayList<>();

    /**
     * Rebuilt on every updateResults; it is the only input that buildGuide reads.
     */
    private ArrayList<MergedLeg> legs = new ArrayList<>();

    /**
     * Index of the leg that follows the latest floor change, or -1 when none is pending.
     */
    private int turnIndex = -1;

    /**
     * buildGuide clears and returns this same list, so a list returned earlier is emptied by the
     * next call.
     */
    private ArrayList<GuideStep> guideSteps = new ArrayList<>();

    /**
     * Analyzer for search functionality.
     */
    NaviGuideBuilder(FMSearchAnalyser searchAnalyser) {
        this.searchAnalyser = searchAnalyser;
    }

    /**
     * Update the results of the navigation calculation.
     */
    public void updateResults(ArrayList<FMNaviResult> results) {
        // The order matters: mergeSegments reads the segments that collectSegments produces.
        naviResults = results;
        collectSegments();
        mergeSegments();
    }

    /**
     * Build navigation steps.
     */
    @SuppressLint("DefaultLocale")
    public ArrayList<GuideStep> buildGuide() {
        guideSteps.clear();
        // At least one leg is required. With none, size - 1 is -1 and the final legs.get throws.
        int size = legs.size();
        // Each leg except the last is paired with its successor. The last leg has no successor, so
        // it is handled after the loop.
        for (int i = 0; i < size - 1; i++) {
            MergedLeg leg = legs.get(i);
            MergedLeg nextLeg = legs.get(i + 1);
            FMMapCoord directionA = leg.getDirection();
            FMMapCoord directionB = nextLeg.getDirection();
            float distance = leg.distance;
            if (leg.groupId != nextLeg.groupId) {
                addTransitionSteps(leg, nextLeg, distance, i);
            } else {
                //Calculate the angle of the transition
                float cos = (float) dotProduct(directionA.clone(), directionB.clone());
                // Only the sign of crossZ is used, so unnormalized clones are enough. The cosine
                // above also works on clones because dotProduct normalizes its arguments in place.
                double crossZ = crossProduct(directionA.clone(), directionB.clone());
                addSegmentStep(leg, distance, cos, crossZ, i);
            }
        }
        //The final step is generated
        MergedLeg leg = legs.get(size - 1);
        float distance = leg.distance;
        // A final leg of 3 or less gets its own step only when no earlier step exists, so
        // guideSteps is never empty when the first step's heading is applied below.
        if (distance <= 3 && !guideSteps.isEmpty()) {
            //A short final leg is folded into the previous step, if there is one
            GuideStep guideStep = guideSteps.get(guideSteps.size() - 1);
            // Example: a final leg of 2.4 after a step whose getLength gives 10 yields ceil(12.4)
            // = 13. Only the previous step's text fields change; its distance and endCoord are not
            // updated.
            int distanceRes = (int) Math.ceil(distance + guideStep.getLength());
            if (distanceRes >= 3.0F) {
                guideStep.description = String.format("", "", distanceRes, "",
                        "");
                guideStep.facilityName = "";
                guideStep.directionText = "";
            } else {
                guideStep.description = "";
            }
        } else {
            //The final leg is long enough to get its own step
            GuideStep guideStep = new GuideStep();
            guideStep.startGroupId = leg.groupId;
            guideStep.startCoord = leg.start;
            guideStep.endGroupId = leg.groupId;
            guideStep.endCoord = leg.end;
            guideStep.distance = distance;
            // The distance is rounded up, so 7.2 becomes 8.
            guideStep.description = String.format("",
                    "",
                    (int) Math.ceil(distance),
                    "",
                    "");
            guideSteps.add(guideStep);
        }
        //Describe the heading of the first navigation step
        String directionCN = directionLabel(legs.get(0).getDirection());
        // applyDirection overwrites the first step's directionText and description with a heading
        // derived from the first leg.
        applyDirection(guideSteps.get(0), directionCN);
        return guideSteps;
    }

    /**
     * Add two guide steps for a transition between floors.
     *
     * @param legA     Leg before the floor change
     * @param legB     Leg after the floor change
     * @param distance Length of legA
     * @param index    Index of legA in the leg collection
     */
    @SuppressLint("DefaultLocale")
    private void addTransitionSteps(MergedLeg legA, MergedLeg legB, float distance, int index) {
        // This marks the leg after the floor change for a heading in addSegmentStep. If that leg
        // is itself followed by another floor change, this method runs again and moves the mark
        // before it is used.
        turnIndex = index + 1;
        // The label depends only on whether the destination group id is higher or lower than the
        // current one.
        String directionCN = legA.groupId < legB.groupId ?
                "" : "";
        //Look up a facility near the end of legA for the voice hint
        String loc_elevator = "";
        // Searches a 10-unit circle around the end of legA on legA's floor. Only the first result
        // is read, and loc_elevator keeps its initial value when the search finds nothing.
        searchRequest = new FMSearchFacilityByCircleRequest(legA.groupId,
                legA.end, 10.0F);
        ArrayList results = searchAnalyser.executeFMSearchRequest(searchRequest);
        if (!results.isEmpty()) {
            loc_elevator = (String) ((FMSearchResult) results.get(0)).get("");
        }
        //Step 1: walk to the end of legA on the current floor
        GuideStep guideStepA = new GuideStep();
        guideStepA.startGroupId = legA.groupId;
        guideStepA.startCoord = legA.start;
        guideStepA.directionText = "";
        guideStepA.endGroupId = legA.groupId;
        guideStepA.endCoord = legA.end;
        guideStepA.facilityName = loc_elevator;
        guideStepA.distance = distance;
        guideStepA.description = String.format("",
                "",
                (int) Math.ceil(distance),
                "",
                "",
                loc_elevator);
        guideSteps.add(guideStepA);
        //Step 2: change to the floor of legB
        GuideStep guideStepB = new GuideStep();
        guideStepB.startGroupId = legA.groupId;
        // This step runs from where legA ends to where legB starts, across the two floors.
        guideStepB.startCoord = legA.end;
        guideStepB.directionText = directionCN;
        guideStepB.endGroupId = legB.groupId;
        guideStepB.endCoord = legB.start;
        guideStepB.facilityName = "";
        // The floor-change step gets -1 instead of a walked length.
        guideStepB.distance = -1;
        guideStepB.description = String.format("",
                directionCN,
                searchAnalyser.getGroupName(guideStepB.endGroupId).toUpperCase());
        guideSteps.add(guideStepB);
    }

    /**
     * Generate guidance description for segment segments.
     */
    @SuppressLint("DefaultLocale")
    private void addSegmentStep(MergedLeg leg, float distance, float cos , double crossZ, int index) {
        //The label is picked by the angle between this leg and the next one
        if(crossZ<0){
            // A crossZ below 0 means the next leg turns clockwise from this one in the x-y plane.
            // Zero, meaning exactly straight or exactly reversed, takes the other branch.
            GuideStep guideStep = new GuideStep();
            guideStep.startGroupId = leg.groupId;
            guideStep.startCoord = leg.start;
            guideStep.endGroupId = leg.groupId;
            guideStep.endCoord = leg.end;
            guideStep.distance = distance;
            int distanceRes = (int) Math.ceil(distance);
            // Bands come from the cosine to the next leg. For example, a 45-degree turn gives cos
            // 0.707, which fails this test and the next one and lands in the 10 to 80 degree band.
            if(cos >= slightTurnCos){
                guideStep.directionText = "";
                guideStep.facilityName = "";
                guideStep.description = String.format("",
                        "",
                        distanceRes,
                        "",
                        "");
            }
            else if(Math.abs(cos) < sharpTurnCos){
                // A turn between 80 and 100 degrees.
                guideStep.directionText = "";
                guideStep.facilityName = "";
                guideStep.description = String.format("",
                        "",
                        distanceRes,
                        "",
                        "");
            }
            else if(cos >= sharpTurnCos && cos <= slightTurnCos){
                guideStep.directionText = "";
                guideStep.facilityName = "";
                guideStep.description = String.format("",
                        "",
                        distanceRes,
                        "",
                        "");
            }
            else if(cos>-slightTurnCos&&cos<-sharpTurnCos){
                // Between 100 and 170 degrees. The final else covers 170 degrees or more, plus the
                // exact 100-degree boundary that no test above accepts.
                guideStep.directionText = "";
                guideStep.facilityName = "";
                guideStep.description = String.format("",
                        "",
                        distanceRes,
                        "",
                        "");
            }
            else {
                guideStep.directionText = "";
                guideStep.facilityName = "";
                guideStep.description = String.format("",
                        "",
                        distanceRes,
                        "",
                        "");
            }
            // Only the first leg after a floor change gets a heading. Resetting turnIndex stops it
            // from matching again.
            if (index == turnIndex) {
                String directionCN = directionLabel(leg.getDirection());
                applyDirection(guideStep, directionCN);
                turnIndex = -1;
            }
            guideSteps.add(guideStep);
        }else {
            // The same band tests as the clockwise branch, applied to turns that are not
            // clockwise.
            GuideStep guideStep = new GuideStep();
            guideStep.startGroupId = leg.groupId;
            guideStep.startCoord = leg.start;
            guideStep.endGroupId = leg.groupId;
            guideStep.endCoord = leg.end;
            guideStep.distance = distance;
            int distanceRes = (int) Math.ceil(distance);
            if(cos >= slightTurnCos){
                guideStep.directionText = "";
                guideStep.facilityName = "";
                guideStep.description = String.format("",
                        "",
                        distanceRes,
                        "",
                        "");
            }
            else if(Math.abs(cos) < sharpTurnCos){
               guideStep.directionText = "";
               guideStep.facilityName = "";
               guideStep.description = String.format("",
                       "",
                       distanceRes,
                       "",
                       "");
            }
            else if(cos >= sharpTurnCos && cos <= slightTurnCos){
               guideStep.directionText = "";
               guideStep.facilityName = "";
               guideStep.description = String.format("",
                       "",
                       distanceRes,
                       "",
                       "");
            }
            else if(cos>-slightTurnCos&&cos<-sharpTurnCos){
                guideStep.directionText = "";
                guideStep.facilityName = "";
                guideStep.description = String.format("",
                        "",
                        distanceRes,
                        "",
                        "");
            }
            else {
                guideStep.directionText = "";
                guideStep.facilityName = "";
                guideStep.description = String.format("",
                        "",
                        distanceRes,
                        "",
                        "");
            }
            if (index == turnIndex) {
                String directionCN = directionLabel(leg.getDirection());
                applyDirection(guideStep, directionCN);
                turnIndex = -1;
            }
            guideSteps.add(guideStep);
        }

    }

    /**
     * Describe the heading of a direction vector relative to north.
     */
    private String directionLabel(FMMapCoord m) {
        // dotProduct normalizes m in place, so the caller's vector ends up at unit length.
        float cos = (float) dotProduct(northVector, m);
        // With north as (0, 1) this reduces to m.x, so the split depends on the sign of x. An x of
        // exactly 0 goes to the second group.
        double crossZ = crossProduct(m, northVector);
        if (crossZ > 0) {
            // Example: m = (1, 1) gives cos 0.707 and crossZ 1, which places it in the 22.5 to
            // 67.5 degree sector of this group.
            if (cos >= quarterTurnCos) {
                return "";
            } else if (Math.abs(cos) < halfTurnCos) {
                return "";
            } else if (cos >= halfTurnCos && cos <= quarterTurnCos) {
                return "";
            } else if (cos > -quarterTurnCos && cos < -halfTurnCos) {
                return "";
            } else {
                return "";
            }
        } else {
            if (cos >= quarterTurnCos) {
                return "";
            } else if (Math.abs(cos) < halfTurnCos) {
                return "";
            } else if (cos >= halfTurnCos && cos <= quarterTurnCos) {
                return "";
            } else if (cos > -quarterTurnCos && cos < -halfTurnCos) {
                return "";
            } else {
                return "";
            }
        }
    }

    /**
     * The direction description described by the direction vector is applied to the specified pilot step.
     */
    private void applyDirection(GuideStep guideStep, String directionCN) {
        // This replaces any turn text that addSegmentStep set earlier.
        guideStep.directionText = directionCN;
        guideStep.description = String.format("",
                "",
                directionCN,
                guideStep.buildLabel());
    }

    /**
     * Merge consecutive segments on the same floor that are almost collinear into legs.
     */
    private void mergeSegments() {
        legs.clear();
        int size = segments.size();
        // With no segments, legs stays empty.
        if (size == 0) return;
        MergedLeg prevLeg = new MergedLeg();
        PathSegment segment = segments.get(0);
        prevLeg.start = segment.start;
        prevLeg.end = segment.end;
        prevLeg.distance = segment.getLength();
        prevLeg.groupId = segment.groupId;
        legs.add(prevLeg);
        int size_1 = size - 1;
        // mergePrev decides whether segment i + 1 extends the current last leg. It is set at the
        // end of iteration i and acted on at the start of iteration i + 1.
        boolean mergePrev = true;
        for (int i = 0; i < size_1; i++) {
            PathSegment segmentA = segments.get(i);
            PathSegment segmentB = segments.get(i + 1);
            // Segment 0 already became the first leg, so only later segments are placed here.
            if (i > 0) {
                MergedLeg thisLeg = new MergedLeg();
                thisLeg.start = segmentA.start;
                thisLeg.end = segmentA.end;
                thisLeg.distance = segmentA.getLength();
                thisLeg.groupId = segmentA.groupId;
                if (mergePrev) {
                    // Extending a leg changes only end and distance; start and groupId keep the
                    // first segment's values.
                    prevLeg = legs.get(legs.size() - 1);
                    prevLeg.end = thisLeg.end;
                    prevLeg.distance += thisLeg.distance;
                } else {
                    legs.add(thisLeg);
                }
            }
            //Calculate the turn angle
            if (segmentA.groupId == segmentB.groupId) {
                float cos = (float) dotProduct(segmentA.getDirection(), segmentB.getDirection());
                // Example: with three same-floor segments where only the first two are within 5
                // degrees, iteration 0 sets mergePrev to true. Iteration 1 folds segment 1 into
                // the first leg and sets mergePrev to false, and the last segment is then
                // appended, giving two legs.
                mergePrev = cos > straightCos;
            }else{
                mergePrev = false;
            }
        }
        //The last segment becomes its own leg, unless it is the only one (already the first leg)
        MergedLeg thisLeg = new MergedLeg();
        PathSegment finalSegment = segments.get(size - 1);
        thisLeg.start = finalSegment.start;
        thisLeg.end = finalSegment.end;
        thisLeg.distance = finalSegment.getLength();
        thisLeg.groupId = finalSegment.groupId;
        // The last segment is appended without checking mergePrev, so it never extends the leg
        // before it.
        if (size > 1) legs.add(thisLeg);
        // The segments are consumed here; legs now hold everything buildGuide reads.
        segments.clear();
    }

    /**
     * Collect path segments, discarding segments shorter than 0.1.
     */
    private void collectSegments() {
        segments.clear();
        for (FMNaviResult result : naviResults) {
            // A result with fewer than two points forms no segment. No segment ever joins one
            // result's last point to the next result's first point.
            if (result.getPointList().size() < 2) continue;
            ArrayList<FMMapCoord> pointList = result.getPointList();
            int size = pointList.size();
            int size_1 = size - 1;
            for (int i = 0; i < size_1; i++) {
                PathSegment segment = new PathSegment();
                segment.groupId = result.getGroupId();
                segment.start = pointList.get(i);
                segment.end = pointList.get(i + 1);
                // Segments under 0.1, such as repeated points, are dropped. The next kept segment
                // then begins at its own start, not where the previous one ended.
                if (segment.getLength() < 0.1f) {
                } else {
                    segments.add(segment);
                }
            }
        }
    }

    /**
     * Solve the outer product of two vectors.
     */
    private double crossProduct(FMMapCoord a, FMMapCoord b) {
        // Z component of the 2-D cross product. It is positive when b lies counter-clockwise of a;
        // for example, a = (1, 0) and b = (0, 1) give 1.
        return a.x * b.y - b.x * a.y;
    }

    /**
     * Calculating the dot product of two vectors; both arguments are normalized in place.
     */
    private double dotProduct(FMMapCoord a, FMMapCoord b) {
        //Unitization
        double length = Math.sqrt(a.x * a.x + a.y * a.y);
        // Both arguments are divided by their x-y length in place, so the caller's objects change.
        // A vector with zero x and y would produce NaN components.
        a.x /= length;
        a.y /= length;
        length = Math.sqrt(b.x * b.x + b.y * b.y);
        b.x /= length;
        b.y /= length;
        // With both inputs at unit length, this is the cosine of the angle between them in the x-y
        // plane; z is ignored.
        return a.x * b.x + a.y * b.y;
    }
}
