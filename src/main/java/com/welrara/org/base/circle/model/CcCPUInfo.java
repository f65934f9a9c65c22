/*
 * Holds four CPU usage figures as text, User, System, IOW and IRQ, which the four-argument
 * constructor sets together.
 */
package com.welrara.org.base.circle.model;

public class CcCPUInfo {
    public  String User;
    public  String System;
    public  String IOW;
    public  String IRQ;
    public CcCPUInfo(){
    }
    public CcCPUInfo(String user,String system,String iOW,String iRQ)
    {
        this.User = user;
        this.System = system;
        this.IOW = iOW;
        this.IRQ = iRQ;
    }
}
