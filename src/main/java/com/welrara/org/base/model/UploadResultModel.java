/*
 * Serializable holder for an upload response, with a rt string and a fileNames string exposed
 * through getters and setters.
 */
package com.welrara.org.base.model;

import java.io.Serializable;

/**
 * 描述：上传结果
 */

public class UploadResultModel implements Serializable {
    String rt;
    String fileNames;

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getFileNames() {
        return fileNames;
    }

    public void setFileNames(String fileNames) {
        this.fileNames = fileNames;
    }
}
