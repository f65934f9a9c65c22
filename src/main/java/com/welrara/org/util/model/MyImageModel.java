/*
 * Serializable bean of five string fields with plain getters and setters. Nothing is parsed, so
 * counts and dates stay as text, and each field is null until set.
 */
package com.welrara.org.util.model;

import java.io.Serializable;

public class MyImageModel implements Serializable {

    /**
     * An explicit version id stops Java from computing a new one when the class changes, so
     * earlier serialized copies still load.
     */
    private static final long serialVersionUID = 1625062496540204889L;
    /**
     * Kept as text, so a caller must parse it before using it as a number.
     */
    private String photoCount;
    private String photoUrl;
    private String regTime;
    private String photoWall;
    private String regDate;

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getPhotoWall() {
        return photoWall;
    }

    public void setPhotoWall(String photoWall) {
        this.photoWall = photoWall;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

}
