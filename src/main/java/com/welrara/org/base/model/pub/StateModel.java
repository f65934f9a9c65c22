/*
 * Plain holder for a verification response with a state string and a rt string, each with a getter
 * and setter.
 */
package com.welrara.org.base.model.pub;

/**
 * 描述：验证返回实体类
 */

public class StateModel {
    private String state;
    private String rt;

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
