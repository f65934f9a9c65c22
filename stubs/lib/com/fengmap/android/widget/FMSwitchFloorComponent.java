// Stand-in for the indoor-map SDK: FMSwitchFloorComponent, the floor switcher shown over the map.
// Here a vertical list of plain text buttons, one per floor.
package com.fengmap.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fengmap.android.map.FMGroupInfo;
import com.fengmap.android.map.FMMapInfo;

import java.util.ArrayList;

/**
 * Floors are listed highest first: item 0 is the top floor of the map info given. Clicking an item
 * asks the listener, and the item becomes the selected one when the listener returns true.
 */
public class FMSwitchFloorComponent extends LinearLayout {

    public interface OnFMSwitchFloorComponentListener {
        boolean onItemSelected(int groupId, String floorName);
    }

    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_SELECTED = Color.rgb(0x21, 0x96, 0xF3);

    private OnFMSwitchFloorComponentListener listener;
    private int selected = -1;

    public FMSwitchFloorComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** How many floors are shown at once; the stand-in lists every floor it is given. */
    public void setMaxItemCount(int maxItemCount) {
    }

    public void setOnFMSwitchFloorComponentListener(OnFMSwitchFloorComponentListener listener) {
        this.listener = listener;
    }

    /** One item per group of mapInfo, highest floor first; the item of focusGroupId is selected. */
    public void setFloorDataFromFMMapInfo(FMMapInfo mapInfo, int focusGroupId) {
        removeAllViews();
        selected = -1;
        ArrayList<FMGroupInfo> groups = mapInfo.getGroups();
        for (int i = groups.size() - 1; i >= 0; i--) {
            final FMGroupInfo group = groups.get(i);
            final int index = getChildCount();
            TextView item = new TextView(getContext());
            item.setText(group.getGroupName());
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.BLACK);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || listener.onItemSelected(group.getGroupId(), group.getGroupName()))
                        setSelected(index);
                }
            });
            addView(item);
            if (group.getGroupId() == focusGroupId)
                setSelected(index);
        }
        showSelection();
    }

    /** Marks item index (0 = highest floor) as the selected floor. */
    public void setSelected(int index) {
        selected = index;
        showSelection();
    }

    /** The selected item index, or -1. */
    public int getSelectedIndex() {
        return selected;
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setBackgroundColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
