/*
 * Serializable holder of string values: a background image, an rt value, and four numbered groups
 * (0 to 3), each with a space number, area name and total number. Every value is read and written
 * only through plain getters and setters, with no parsing or checks. Each field stays null until
 * its setter is called.
 */
package com.welrara.org.stopcar.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be put into an Intent or Bundle as a Serializable
 * extra.
 */
public class SpaceNumModel implements Serializable{
    private String bgImg;
    private String rt;
    /**
     * The suffixes 0 to 3 form four parallel groups of spaceNum, areaName and allNum. Adding a
     * fifth group means three new fields and six new accessors, because nothing here is indexed.
     */
    private String spaceNum0;
    private String areaName0;
    private String allNum0;
    private String spaceNum1;
    private String areaName1;
    private String allNum1;
    private String spaceNum2;
    private String areaName2;
    private String allNum2;
    private String spaceNum3;
    private String areaName3;
    private String allNum3;

    /**
     * Getters return the raw strings unchanged. Counts such as "12" are never parsed here, so
     * callers must convert them and handle null or non-numeric text themselves.
     */
    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getSpaceNum0() {
        return spaceNum0;
    }

    public void setSpaceNum0(String spaceNum0) {
        this.spaceNum0 = spaceNum0;
    }

    public String getAreaName0() {
        return areaName0;
    }

    public void setAreaName0(String areaName0) {
        this.areaName0 = areaName0;
    }

    public String getAllNum0() {
        return allNum0;
    }

    public void setAllNum0(String allNum0) {
        this.allNum0 = allNum0;
    }

    public String getSpaceNum1() {
        return spaceNum1;
    }

    public void setSpaceNum1(String spaceNum1) {
        this.spaceNum1 = spaceNum1;
    }

    public String getAreaName1() {
        return areaName1;
    }

    public void setAreaName1(String areaName1) {
        this.areaName1 = areaName1;
    }

    public String getAllNum1() {
        return allNum1;
    }

    public void setAllNum1(String allNum1) {
        this.allNum1 = allNum1;
    }

    public String getSpaceNum2() {
        return spaceNum2;
    }

    public void setSpaceNum2(String spaceNum2) {
        this.spaceNum2 = spaceNum2;
    }

    public String getAreaName2() {
        return areaName2;
    }

    public void setAreaName2(String areaName2) {
        this.areaName2 = areaName2;
    }

    public String getAllNum2() {
        return allNum2;
    }

    public void setAllNum2(String allNum2) {
        this.allNum2 = allNum2;
    }

    public String getSpaceNum3() {
        return spaceNum3;
    }

    public void setSpaceNum3(String spaceNum3) {
        this.spaceNum3 = spaceNum3;
    }

    public String getAreaName3() {
        return areaName3;
    }

    public void setAreaName3(String areaName3) {
        this.areaName3 = areaName3;
    }

    public String getAllNum3() {
        return allNum3;
    }

    public void setAllNum3(String allNum3) {
        this.allNum3 = allNum3;
    }
}
