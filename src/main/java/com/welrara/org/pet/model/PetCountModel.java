/*
 * Serializable holder for three string values, rt, myCount and sumCount, read and written through
 * plain getters and setters.
 */
package com.welrara.org.pet.model;

import java.io.Serializable;

public class PetCountModel implements Serializable {

    /**
     * The counts are kept as strings, so callers must parse them before doing arithmetic.
     */
    String rt;
    String myCount;
    String sumCount;

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getMyCount() {
        return myCount;
    }

    public void setMyCount(String myCount) {
        this.myCount = myCount;
    }

    public String getSumCount() {
        return sumCount;
    }

    public void setSumCount(String sumCount) {
        this.sumCount = sumCount;
    }
}
