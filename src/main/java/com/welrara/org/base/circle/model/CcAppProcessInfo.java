/*
 * Public-field record for one running process, holding its name, pid, uid, icon, memory, status,
 * CPU text and thread count, which sorts by process name and then by memory.
 */
package com.welrara.org.base.circle.model;

import android.graphics.drawable.Drawable;

public class CcAppProcessInfo implements  Comparable<CcAppProcessInfo> {
    public String appName;//程序名 app name
    public String processName;
    public  int pid;
    public  int uid;
    public Drawable icon;
    public  long memory;
    public String status;
    public String cpu;
    public String threadsCount;

    public  CcAppProcessInfo(){

    }
    public  CcAppProcessInfo(String processName,int pid,int uid){
        this.processName = processName;
        this.pid = pid;
        this.uid = uid;
    }

    /**
     * Both processName values must be non-null, or the String comparison throws. For equal names
     * the larger memory sorts first: 2048 against 1024 returns -1.
     */
    @Override
    public int compareTo(CcAppProcessInfo another){
        // 按照名称排序，名称相同时按内存从大到小
        if(this.processName.compareTo(another.processName)==0){
            return this.memory<another.memory?1:((this.memory==another.memory)?0:-1);
        }else{
            return this.processName.compareTo(another.processName);
        }
    }
}
