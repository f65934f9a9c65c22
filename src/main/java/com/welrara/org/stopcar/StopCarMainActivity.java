/*
 * Parking home screen: it sets the activity_car_main layout and a 停车场 title, fills a banner
 * carousel from a getBannerList request of type 4, and routes banner taps through
 * commomUtil.goByBanner. onBtnClick opens the screen for each of four button ids, while getData
 * and initDefaultData do nothing here.
 */
package com.welrara.org.stopcar;

import android.content.Intent;
import android.view.View;

import com.welrara.org.NoPannelActivity;
import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.view.viewgroup.BannerLayout;
import com.welrara.org.base.model.Banner;
import com.welrara.org.stopcar.pay.StopCarNumPayChooseActivity;

public class StopCarMainActivity extends BaseActivity {

	BannerLayout bannerLaout;

	@Override
	public void setRootView() {
		this.setContentView(R.layout.activity_car_main);
	}

	@Override
	public void initView() {
		initTitleView();
		titleLayout.setDefault("停车场");
		
		bannerLaout = (BannerLayout) this.findViewById(R.id.bannerLayout);
		bannerLaout.init();
		String param = "<opType>getBannerList</opType><type>4</type>";
		bannerLaout.setBannerData(param, new Banner(), "pic");
		bannerLaout.setOnBannerItemClick(new BannerLayout.OnBannerItemClick<Banner>() {							
			@Override
			public void onClick(Banner object) {
				commomUtil.goByBanner(baseContext, object);
			}
		});
	}

	@Override
	public void getData() {

	}

	@Override
	public void initDefaultData(Intent intent) {

	}

	/**
	 * Public with a single View argument, the form that an android:onClick layout attribute calls;
	 * ids not listed fall to default and do nothing.
	 */
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.stopcar_tcdh:
			startActivity(new Intent(this.baseContext,CarLookForActivitySecond.class));
			break;
		case R.id.stopcar_sycw:
			startActivity(new Intent(this.baseContext,CarParkingActivity.class));
			break;
		case R.id.stopcar_yycw:
			startActivity(new Intent(this.baseContext,NoPannelActivity.class));
			break;
		case R.id.stopcar_zfcf:
			startActivity(new Intent(baseContext, StopCarNumPayChooseActivity.class));
			break;
		default:
			break;
		}
	}
}
