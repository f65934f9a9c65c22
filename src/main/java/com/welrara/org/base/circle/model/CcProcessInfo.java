/*
 * Public-field record of one process: name, pid, uid kept as text, memory, status, CPU and thread
 * count. The two-argument constructor fills only the name and the pid.
 */
package com.welrara.org.base.circle.model;

/**
 * 进程
 */
public class CcProcessInfo {
    public String processName;// 进程名
    public int pid;// 进程id
    public String uid;// 用户id
    public long memory;// 运行内存
    public String status;//状态
    public String cpu;
    public String threadsCount;//线程数量
    public CcProcessInfo(){
    }
    public  CcProcessInfo(String processName,int pid){
        this.processName = processName;
        this.pid = pid;
    }
}
