/*
 * Plain holder for three strings, advName, advPath and advURL, with no validation or defaults;
 * each field stays null until its setter is called.
 */
package com.welrara.org.util.model;

public class Adver {
    private String advName;
    private String advPath;
    private String advURL;

    public String getAdvName() {
        return advName;
    }

    public void setAdvName(String advName) {
        this.advName = advName;
    }

    public String getAdvPath() {
        return advPath;
    }

    public void setAdvPath(String advPath) {
        this.advPath = advPath;
    }

    public String getAdvURL() {
        return advURL;
    }

    public void setAdvURL(String advURL) {
        this.advURL = advURL;
    }

}
