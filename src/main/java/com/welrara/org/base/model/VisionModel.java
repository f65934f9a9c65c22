/*
 * Serializable holder for app version info: version string, download location, update description
 * and update flag, plus rt, all kept as strings with plain accessors.
 */
package com.welrara.org.base.model;

import java.io.Serializable;

/**
 * 提供apk版本信息的model
 */
public class VisionModel implements Serializable{
	private String rt;
	//版本号
	private String vision;
	//下载地址
	private String url;
    //更新说明
    private String desciption;
    //更新标志
    private String isUpdate;

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getVision() {
		return vision;
	}
	public void setVision(String vision) {
		this.vision = vision;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    public String getDesciption() {
        return desciption;
    }
    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Fixed so that serialized instances stay readable while the fields stay compatible;
     * getSerialVersionUID returns this value.
     */
    private static final long serialVersionUID = -6632999108587105906L;
}
