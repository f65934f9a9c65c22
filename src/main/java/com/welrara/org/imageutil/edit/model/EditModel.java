/*
 * Describes one picked image and its pending edits: source path, base rotation, fit mode, whether
 * a crop exists along with its own rotation and output path, and a pin flag. Rotation calls go to
 * the crop angle or only the base angle depending on isCut, and setCut keeps the crop fields
 * consistent when a crop is applied or removed.
 */
package com.welrara.org.imageutil.edit.model;

import java.io.Serializable;

public class EditModel implements Cloneable, Serializable {
    public String picPath;         //图片地址

    public int rote = 0;           //旋转角度

    public boolean isAdapt = true;    //是否自适应

    public boolean isCut = false;     //是否进行了剪裁
    public int cutRote = 0;           //剪裁时的旋转角度
    public String picCutPath;         //裁剪图片地址

    public boolean isTop = false;   //是否置顶

    public EditModel() {

    }

    public EditModel(String picPath) {
        this.picPath = picPath;
    }

    public EditModel(String picPath, int rote, boolean isAdapt, boolean isCut, int cutRote, String picCutPath, boolean isTop) {
        this.picPath = picPath;
        this.rote = rote;
        this.isAdapt = isAdapt;
        this.isCut = isCut;
        this.cutRote = cutRote;
        this.picCutPath = picCutPath;
        this.isTop = isTop;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh object from the fields instead of calling super.clone, so it never
        // actually throws.
        return new EditModel(picPath, rote, isAdapt, isCut, cutRote, picCutPath, isTop);
    }

    public void edit(EditModel editModel) {
        this.picPath = editModel.picPath;
        this.rote = editModel.rote;
        this.isAdapt = editModel.isAdapt;
        this.isCut = editModel.isCut;
        this.cutRote = editModel.cutRote;
        this.picCutPath = editModel.picCutPath;
        this.isTop = editModel.isTop;
    }

    /**
     * Once cropped, a rotation counts toward cutRote and rote together; otherwise only rote
     * changes.
     */
    public void addRoteBy(int rote) {
        if (isCut) {
            addCutRote(rote);
        } else {
            addOldRote(rote);
        }
    }

    public void addOldRote(int rote) {
        this.rote += rote;
        // Only an exact 360 wraps: 270 plus 90 gives 0.
        if (this.rote == 360) {
            this.rote = 0;
        }
    }

    public void addCutRote(int cutRote) {
        this.cutRote += cutRote;
        if (this.cutRote == 360) {
            this.cutRote = 0;
        }
        addOldRote(cutRote);
    }

    /**
     * Applying a crop stores its path and turns fit mode off; removing it clears the path and crop
     * angle and restores fit, while rote is left as it was.
     */
    public void setCut(String picCutPath, boolean isCut) {
        this.isCut = isCut;
        if (isCut) {
            this.picCutPath = picCutPath;
            this.isAdapt = false;
        } else {
            this.picCutPath = "";
            this.isAdapt = true;
            this.cutRote = 0;
        }
    }
}
