/*
 * Bottom popup offering a camera button and an album button for picking photos. The constructor
 * reads state and builds one intent: ImagePopActivity for single or multiple photos, or
 * ImagePopEditActivity for editable multiple photos. Both buttons start that same intent, first
 * setting picType to camera or album. setReturn, setMax and setCut write extras onto the intent
 * built in the constructor, and for a state other than the three modes no intent is built. show
 * opens the popup only when CcAppUtil.checkSD passes.
 */
package com.welrara.org.imageutil.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.view.popup.PopBottomMenu;
import com.welrara.org.imageutil.activity.ImagePopActivity;
import com.welrara.org.imageutil.edit.ImagePopEditActivity;

public class PopBottomPhoto extends PopBottomMenu {

    Intent intent=null;
	private int state = 0;
    String returnName="refreshCutPic";
    int Max = 9;
    boolean isCut=true;
    /**
     * Crop width and height default to 300 and are copied into the intent by setCut.
     */
    int w=PopBottomMenuMode.DEFAUTL_CUT_W,h=PopBottomMenuMode.DEFAUTL_CUT_H;
	public PopBottomPhoto(Context context,int state) {
		super(context);
		this.state=state;
        // state must be assigned before this call, since initByCode switches on it.
        initByCode();
	}
	
	
	private void initByCode() {
		switch (state) {
		case PopBottomMenuMode.PHOTO_MODEL_1:
            // getSingleIntent also assigns the field itself and returns the same object.
            intent = getSingleIntent();

            setTitle("选择照片", 0,View.VISIBLE).setFirstBtn("拍照",0, new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
                    openCameras();
        		}
        	}).setSecondBtn("从相册选择",0 ,new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
                    // The intent object is shared, so each tap overwrites picType before starting
                    // it.
                    intent.putExtra("picType",PopBottomMenuMode.PIC_PHOTO);
                    context.startActivity(intent);
        		}
        	});		
			
			break;
        case PopBottomMenuMode.PHOTO_MODEL_2:
            intent = getMoreIntent();
            setTitle("选择照片",0, View.VISIBLE).setFirstBtn("拍照",0, new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
                    openCameras();
        		}
        	}).setSecondBtn("从相册选择",0, new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
                    intent.putExtra("picType",PopBottomMenuMode.PIC_PHOTO);
                    context.startActivity(intent);
        		}
        	});
            break;
        case PopBottomMenuMode.PHOTO_MODEL_3:
            // The edit variant gets no state or isMore extras.
            intent = getMoreEditIntent();
            setTitle("选择照片",0, View.VISIBLE).setFirstBtn("拍照",0, new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
                    openCameras();
        		}
        	}).setSecondBtn("从相册选择",0, new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
                    intent.putExtra("picType",PopBottomMenuMode.PIC_PHOTO);
                    context.startActivity(intent);
        		}
        	});
            break;
		default:
			break;
		}
	}

    private void openCameras() {
        // Marks the shared intent as a camera pick and starts it.
        intent.putExtra("picType",PopBottomMenuMode.PIC_CAMERA);
        context.startActivity(intent);
    }

    /**
     * @描述:单张图片界面Intent
     */
    private Intent getSingleIntent(){
        intent = new Intent(context,ImagePopActivity.class);
        intent.putExtra("state",this.state);
        intent.putExtra("isMore",false);
        // Single mode asks for a crop by default; setCut can later replace this extra, since
        // putExtra overwrites a key.
        intent.putExtra("isCut",true);

      return intent;
    }
    /**
     * @描述:多张图片界面Intent
     */
    private Intent getMoreIntent(){
        intent = new Intent(context,ImagePopActivity.class);
        intent.putExtra("state",this.state);
        intent.putExtra("isMore",true);
        return intent;
    }
    /**
     * @描述: 可编辑的多张图片界面Intent
     */
    private Intent getMoreEditIntent(){
        intent = new Intent(context,ImagePopEditActivity.class);
        return intent;
    }

    /**
     * @描述:通用PopBottom界面
     */
    @Override
    public PopBottomMenu setTitle(String title, int titleColor, int visibility) {
        return  super.setTitle(title, titleColor,visibility);
    }

	public PopBottomPhoto setReturn(String returnName){
		this.returnName=returnName;
        // Setters change the existing intent, so they affect every later tap and return this for
        // chaining.
        intent.putExtra("returnName", returnName);
		return this;
	}
	
	public PopBottomPhoto setMax(int Max){
		this.Max=Max;
        intent.putExtra("max", Max);
		return this;
	}
	public PopBottomPhoto setCut(boolean isCut,int w,int h){
		this.isCut=isCut;
		this.w=w;
		this.h=h;
        intent.putExtra("isCut",isCut);
        intent.putExtra("w",w);
        intent.putExtra("h",h);
		return this;
	}
    /**
     * @描述: popupwindow显示在某个控件，事先须判断SD卡是否存在
     */
    @Override
	public void show(View anchor) {
        // Without a passing SD check a toast is shown and the popup stays closed.
        if(CcAppUtil.checkSD()){
            super.show(anchor);
        }else{
            commomUtil.showToast("暂无内存卡");
        }
	}



}
