/*
 * Shows one coupon's detail screen: the model arrives as a serialized intent extra, initView looks
 * up the views, and getData fills in the code, the end of validity and, when present, the bar-code
 * and QR images.
 */
package com.welrara.org.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.coupon.model.CouponModel;

/**
 * 优惠券详情
 *
 */
public class CouponDetailActivity extends BaseActivity
{
	/**
	 * Set from the "couponModel" extra in initDefaultData; getData reads it without a null check,
	 * so the extra must be in place before getData runs.
	 */
	CouponModel couponModel;

	TextView couponCode;
	TextView useEnd;
	ImageView couponImg1;
	ImageView couponImg2;
	
	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_coupon_mine_detail);
	}
	
	@Override
	public void initView()
	{
		initTitleView();
		titleLayout.setDefault("我的卡券");
		
		couponCode = (TextView) findViewById(R.id.couponCode);
		useEnd = (TextView) findViewById(R.id.useEnd);
		couponImg1 = (ImageView) findViewById(R.id.couponImg1);
		couponImg2 = (ImageView) findViewById(R.id.couponImg2);
	}
	
	@Override
	public void getData()
	{
		couponCode.setText(couponModel.getCouponCode());
		couponCode.setTypeface(commomUtil.app.fontFace);
		useEnd.setText(couponModel.getUseEnd());

		// Each image view is made visible only for a non-empty code; with an empty code its
		// visibility stays as the layout sets it.
		if(CcStringUtil.checkNotEmpty(couponModel.getQrCode()))
		{
			couponImg2.setVisibility(View.VISIBLE);
			imageViewUtil.display(couponModel.getQrCode(), couponImg2);
		}
		
		if(CcStringUtil.checkNotEmpty(couponModel.getBarCode()))
		{
			couponImg1.setVisibility(View.VISIBLE);
			imageViewUtil.display(couponModel.getBarCode(), couponImg1);
		}
		
	}
	
	@Override
	public void initDefaultData(Intent intent)
	{
		couponModel = (CouponModel) intent.getSerializableExtra("couponModel");
	}
}
