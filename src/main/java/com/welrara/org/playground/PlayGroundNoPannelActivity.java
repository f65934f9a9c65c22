/*
 * Bare playground screen that only inflates activity_playground_nopannel and sets the title. It
 * loads no data and ignores the launching intent, so all of its content comes from the layout.
 */
package com.welrara.org.playground;

import android.content.Intent;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;

public class PlayGroundNoPannelActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_playground_nopannel);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("游乐场");
    }

    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {


    }
}
