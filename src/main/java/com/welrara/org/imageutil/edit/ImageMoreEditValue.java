/*
 * Holds image-picking state shared through one lazily created instance: committed edited models in
 * selectList, a working copy in selectEditModelListEditAche, and two lists of raw gallery paths,
 * one for the publish flow and one for the edit flow. Callers move through it in steps:
 * pubToChoose or pubToEdit set MAX and reset the working cache, a picker fills one of the path
 * lists, the matching Sure method turns those paths into EditModel entries if the total stays
 * within MAX, and editSure copies the working copy back into selectList. refresh empties all four
 * lists and restores MAX to 9.
 */
package com.welrara.org.imageutil.edit;

import com.welrara.org.imageutil.CcArrayList;
import com.welrara.org.imageutil.edit.model.EditModel;

import java.util.ArrayList;
import java.util.List;

public class ImageMoreEditValue {

    /**
     * Cap on images; pubToChoose and pubToEdit overwrite it and refresh puts back 9.
     */
    public int MAX = 9;

    public CcArrayList<EditModel> selectList = null;   //编辑后的结果

    public CcArrayList<EditModel> selectEditModelListEditAche = null;   //我要发表进入选择器的缓存
    public List<String> selectPathListAche = null;       //我要发表模块选择从图库选择
    public List<String> selectPathListAche2 = null;      //我要发表模块编辑时选择从图库选择

    static ImageMoreEditValue imageMoreEditValue;

    /**
     * Created on first call; every caller of getInstance then reads and writes this same object.
     */
    public static ImageMoreEditValue getInstance() {
        if (imageMoreEditValue == null) {
            imageMoreEditValue = new ImageMoreEditValue();
        }
        return imageMoreEditValue;
    }

    public ImageMoreEditValue() {
        selectList = new CcArrayList<>();
        selectEditModelListEditAche = new CcArrayList<>();
        selectPathListAche = new ArrayList<>();
        selectPathListAche2 = new ArrayList<>();
    }

    /**
     * 获取置顶图片
     */
    public int getTop() {
        // Returns the index of the first model marked isTop, or -1 when none is marked or the list
        // is empty.
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).isTop) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 清空,全部重置
     */
    public void refresh() {
        selectList.clear();
        selectEditModelListEditAche.clear();
        selectPathListAche.clear();
        MAX = 9;
        selectPathListAche2.clear();
    }

    /**
     * 选图状态
     */
    public void pubToChoose(int max) {
        MAX = max;
        selectEditModelListEditAche.clear();
        selectPathListAche.clear();
    }

    /**
     * 将选图结果缓存
     */
    public boolean pubToChooseSure() {
        //选图
        selectEditModelListEditAche.clear();
        // The cache is rebuilt from selectList first, so it holds the committed models even when
        // false is returned. Example: MAX 9, 6 committed and 3 paths gives 9 and succeeds; 4 paths
        // would give 10, so nothing is appended.
        selectEditModelListEditAche.addAll(selectList);

        if (selectPathListAche.size() > 0) {
            //判断总数量是否超出
            if (selectList.size() + selectPathListAche.size() <= MAX) {
                for (String item : selectPathListAche) {
                    EditModel editModel = new EditModel(item);
                    selectEditModelListEditAche.add(editModel);
                }
                return true;
            } else {
                return false;
            }
        }

        // Having no new paths also reports false.
        return false;
    }

    /**
     * 编辑状态
     */
    public void pubToEdit(int max) {
        MAX = max;

        selectEditModelListEditAche.clear();
        selectEditModelListEditAche.addAll(selectList);

        selectPathListAche.clear();
    }

    /**
     * 编辑状态，点击编辑区新建
     */
    public void editToChoose() {
        selectPathListAche2.clear();
    }

    /**
     * 编辑状态，点击编辑区完成
     */
    public boolean editToChooseSure() {
        if (selectPathListAche2.size() > 0) {
            //判断总数量是否超出
            if (selectEditModelListEditAche.size() + selectPathListAche2.size() <= MAX) {
                for (String item : selectPathListAche2) {
                    EditModel editModel = new EditModel(item);
                    selectEditModelListEditAche.add(editModel);
                }
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * 编辑状态，点击返回按钮
     */
    public void editBack() {

    }

    /**
     * 编辑状态，点击保存按钮
     */
    public void editSure() {
        selectList.clear();
        // Commits the working copy as the new result list.
        selectList.addAll(selectEditModelListEditAche);
    }

}
