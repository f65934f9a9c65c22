/*
 * Holds the gateway address, device address and token for one login request. It builds the login
 * URL, whose sign is the MD5 of the three values joined in that order, with no separator.
 */
package com.welrara.org.wifi;

import com.welrara.org.base.circle.util.CcMd5Util;

import java.io.Serializable;

public class AWifiModel implements Serializable {

    public String baseip ;
    public String ip ;
    public String token;

    public  String sign;
    public AWifiModel() {}

    public AWifiModel(String baseip, String ip, String token) {
        this.baseip = baseip;
        this.ip = ip;
        this.token = token;
    }

    public String getSign() {
        return CcMd5Util.string2MD5(baseip+ip+token);
    }

    public String getUrl(){
        return "http://192.168.0.234/ajax_app.action?basip="+baseip+"&ip="+ip+"&token="+token+"&sign="+getSign();
    }

}
