/*
 * Serializable holder for two strings, rt and calorie, each null until set and stored without
 * parsing.
 */
package com.welrara.org.util.model;

import java.io.Serializable;

/**
 * 用户卡路里
 */

public class Calorie implements Serializable {
    /**
     * A fixed version id keeps serialized instances loadable across builds; getSerialversionuid
     * only returns it.
     */
    private static final long serialVersionUID = -1925379047002395957L;
    private String rt;
    private String calorie;

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
