/*
 * Displays one parked car's details: plate, photo, space number, area, entry time and minutes
 * parked. They come from the ParkModel and plate that CarLookForActivitySecond puts into the
 * Intent. initDefaultData reads both extras and initView fills the views, so parkModel must
 * already be set when initView runs. The add_car button passes the same ParkModel on to
 * FengNiaoMapAcvtivity.
 */
package com.welrara.org.stopcar;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.fengmap.FengNiaoMapAcvtivity;
import com.welrara.org.stopcar.model.ParkModel;

public class ParkCarDetailActivity extends BaseActivity {

    ImageView stopcarbg;
    TextView carnum;
    TextView parkingcarplace;
    TextView parkingcarplaceground;
    TextView parkingintime;
    TextView parkingstaytime;
    CcButton addcar;
    LinearLayout allbg;
    /**
     * Stays null until initDefaultData reads it; initValue dereferences it without a null check.
     */
    ParkModel parkModel = null;
    /**
     * Holds the plate as sent by the lookup screen, already upper-cased there.
     */
    String carNumText = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_car_parking_detail);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {
        // Read through getSerializableExtra, so the object placed under "parkModel" must come back
        // as a Serializable ParkModel, or the cast fails.
        parkModel = (ParkModel) intent.getSerializableExtra("parkModel");
        carNumText = intent.getStringExtra("carNum");
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("停车详细");
        stopcarbg = (ImageView) findViewById(R.id.stopcar_bg);
        carnum = (TextView) findViewById(R.id.car_num);
        parkingcarplace = (TextView) findViewById(R.id.parking_carplace);
        parkingcarplaceground = (TextView) findViewById(R.id.parking_carplaceground);
        parkingintime = (TextView) findViewById(R.id.parking_intime);
        parkingstaytime = (TextView) findViewById(R.id.parking_staytime);
        addcar = (CcButton) findViewById(R.id.add_car);
        allbg = (LinearLayout) findViewById(R.id.all_bg);

        initValue();
    }


    /**
     * Called at the end of initView, after every view is bound, because it writes to all of them.
     */
    private void initValue() {
        carnum.setText(carNumText);
        imageViewUtil.display(parkModel.getCarImage(),stopcarbg);
        parkingcarplace.setText(parkModel.getSpaceNo());
        parkingcarplaceground.setText(parkModel.getArea());
        parkingintime.setText(parkModel.getInTimes());
        // parkTime is shown with a minutes suffix, so "45" displays as "45分钟".
        parkingstaytime.setText(parkModel.getParkTime() + "分钟");
    }

    /**
     * Public handler taking the clicked View; only the add_car id is handled, and it forwards the
     * same ParkModel to the map screen.
     */
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.add_car:
                Intent intent=new Intent(baseContext, FengNiaoMapAcvtivity.class);
                intent.putExtra("parkModel",parkModel);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
