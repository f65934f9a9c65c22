/*
 * Lists the user's pets through the generic list activity. initObject tells the base to read rows
 * as PetModel, and setParam supplies the request body. initHead sets the status bar colour, the
 * title and the endpoint in url, and PetListAdapter draws each row. setListView adds no extra
 * setup.
 */
package com.welrara.org.pet;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseListActivity2;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.pet.model.PetModel;

public class PetListActivity extends BaseListActivity2<PetModel> {

    @Override
    protected Class<PetModel> initObject() {
        return PetModel.class;
    }

    @Override
    protected void initHead() {
        StatusBarCompat.compatByColorId(this, R.color.bg_default);
        initTitleView();
        titleLayout.setDefault("宠物列表");
        url = "http://203.0.113.10:9821/welrara/modilb/appFunction";
    }

    @Override
    protected void setListView() {

    }

    @Override
    protected CcBaseAdapter setListViewAdapter() {
        adapter = new PetListAdapter(baseContext, commomUtil);
        return adapter;
    }

    @Override
    protected String setParam() {
        // The body carries only opType and userId, with no page or size fields, unlike the paged
        // order lists.
        return "<opType>getSpiritList</opType><userId>" + userId + "</userId>";
    }


}
