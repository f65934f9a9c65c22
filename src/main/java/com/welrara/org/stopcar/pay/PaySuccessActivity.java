/*
 * Shows the screen reached after a completed payment, with a title and an image that opens
 * CarHistoryActivity when tapped.
 */
package com.welrara.org.stopcar.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;

public class PaySuccessActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_paysuccess);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("缴费成功");
        ImageView lookHistory = (ImageView) findViewById(R.id.look_history);
        lookHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaySuccessActivity.this, CarHistoryActivity.class));
            }
        });

    }

    /**
     * Loads nothing; apart from the title and the history link the screen is static.
     */
    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {

    }


}
