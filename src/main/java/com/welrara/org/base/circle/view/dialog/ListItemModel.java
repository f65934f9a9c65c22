/*
 * A serializable list entry holding the display name and an optional id.
 */
package com.welrara.org.base.circle.view.dialog;

import java.io.Serializable;

/**
 * list项数据
 */
public class ListItemModel implements Serializable {
    public String itemName;
    public String itemId;
    public ListItemModel(String itemName,String itemId){
        this.itemName = itemName;
        this.itemId = itemId;

    }
    /**
     * With this constructor itemId stays null.
     */
    public ListItemModel(String itemName){
        this.itemName = itemName;
    }
}
