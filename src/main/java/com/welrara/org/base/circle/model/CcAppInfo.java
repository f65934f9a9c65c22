/*
 * Plain holder for one installed application's name, package name, icon, version text and whether
 * it is a third-party app, read and written only through its getters and setters.
 */
package com.welrara.org.base.circle.model;

import android.graphics.drawable.Drawable;

public class CcAppInfo {
    private String appName;  //程序名 app name
    private String appPackage;//包名  Application package name
    private Drawable image;
    private boolean isUserApp;//是否第三方应用
    private String version;//版本号 version code

    @Override
    public String toString() {
        // Labels each field in Chinese and prints isUserApp as 是 or 否 (yes or no); a field that
        // was never set prints as the text null.
        return "CcAppInfo{ " +
                " 程序名 ='" + appName + '\'' +
                ", 包名 ='" + appPackage + '\'' +
                ", 是否第三方应用 =" + (isUserApp ? "是" : "否") +
                ", 版本号 ='" + version + '\'' +
                '}';
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public boolean isUserApp() {
        return isUserApp;
    }

    public void setUserApp(boolean userApp) {
        isUserApp = userApp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
