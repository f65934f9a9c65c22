/*
 * Loads the picture named by editModel, rotates it by editModel.rote, and lets the user either see
 * a fixed square preview or pan and pinch-zoom the full bitmap inside allbgCJ. Gesture detectors
 * update the shared fields mFocusX, mFocusY and mDefaultScale, and onTouch rebuilds imageViewCJ's
 * matrix from them on every event. Confirming a crop captures allbgCJ's drawing cache, cuts a
 * screenWidth square below the title bars, writes it as a PNG and returns the updated model and
 * position to the caller. initDefaultData must run before getData, because initImageData reads
 * editModel.
 */
package com.welrara.org.imageutil.edit.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.circle.util.CcImageUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.base.circle.view.imageview.touch.multitouch.MoveGestureDetector;
import com.welrara.org.imageutil.edit.model.EditModel;

import java.io.File;

public class ImageCropActivity extends BaseActivity implements View.OnTouchListener {

	LinearLayout allbg;
	ImageView photoaction1,photodel1,photook1,imageViewZSY;//中上 
    LinearLayout allbgZSY,title;
    Bitmap bitmapZSY;
    RelativeLayout imageLinear;
	ImageView photodel2,photoaction2,photook2;//底部 按钮
    ImageView imageViewCJ;
    RelativeLayout allbgCJ,retop;
	Bitmap bitmap;
    /**
     * Besides the labels above, 0 makes setAction show the static bitmapZSY panel and 1 the pan
     * and zoom panel.
     */
    int code=0;// 0 中上 ，1底
	
    private EditModel editModel;
    private int position;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_crop_image);
        StatusBarCompat.compatByColorId(this, R.color.window_bg);
	}

	@Override
	public void initView() {
		imageViewZSY = (ImageView) findViewById(R.id.imageViewZSY);
		imageLinear = (RelativeLayout) findViewById(R.id.imageLinear);
		photodel1 = (ImageView) findViewById(R.id.photo_del1);
		photoaction1 = (ImageView) findViewById(R.id.photo_action1);
		photook1 = (ImageView) findViewById(R.id.photo_ok1);
		allbgZSY = (LinearLayout) findViewById(R.id.all_bgZSY);
		title = (LinearLayout) findViewById(R.id.title);
		imageViewCJ = (ImageView) findViewById(R.id.imageViewCJ);
		retop = (RelativeLayout) findViewById(R.id.re_top);
		photodel2 = (ImageView) findViewById(R.id.photo_del2);
		photoaction2 = (ImageView) findViewById(R.id.photo_action2);
		photook2 = (ImageView) findViewById(R.id.photo_ok2);
		allbgCJ = (RelativeLayout) findViewById(R.id.all_bgCJ);
		allbg = (LinearLayout) findViewById(R.id.all_bg);

        CcViewUtil.scaleContentView(allbg);
	}
    @Override
    public void getData() {
        // Focus starts at the screen centre; MoveListener shifts it and onTouch centres the scaled
        // image on it.
        mFocusX = screenWidth/2.0f;
        mFocusY = screenHeight/2.0f;
    	
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
    	initImageData();
        initImageViewCJ();
	}
    
    
    public void initImageData() {
    	// Needs editModel from initDefaultData; bitmapZSY is derived from the rotated bitmap and
    	// sized against a screenWidth by screenWidth box.
    	bitmap = CcImageUtil.readBitmap(editModel.picPath);
    	bitmap = CcImageUtil.rotateBitmap(bitmap,editModel.rote,false);
		bitmapZSY =  CcImageUtil.getBitmapByScreen(bitmap, screenWidth,screenWidth, false);
	}
    
	@Override
	public void initDefaultData(Intent intent) {
		editModel = (EditModel) intent.getSerializableExtra("editModel");
		// position is not used here except to be sent back unchanged in goBackEdit; it defaults to
		// 0.
		position = intent.getIntExtra("position", 0);
	}
    
    

    public void setImageZSY(){
    	// Clearing the listener keeps the static preview from reacting to gestures.
    	imageViewZSY.setOnTouchListener(null);
    	imageViewZSY.setImageBitmap(bitmapZSY);
    }
    
	@Override
	public void registerReceivers() {
	}
	
	@Override
	public void doAction() {
	}
	
	
    private ScaleGestureDetector mScaleDetector;

    private float mDefaultScale = 1;

    private Matrix mMatrix = new Matrix();

    private int mImageWidth;

    private int mImageHeight;

    private float mFocusX = 0.f;

    private float mFocusY = 0.f;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            mDefaultScale *= detector.getScaleFactor();
            // Clamps cumulative zoom to 0.1 to 10, e.g. scale 8 with factor 2 gives 16, stored as
            // 10.
            mDefaultScale = Math.max(0.1f, Math.min(mDefaultScale, 10.0f));
            return true;
        }
    }

    private MoveGestureDetector mMoveDetector;

    
	/**
	 * Resets focus, scale and matrix so each entry into the pan and zoom panel starts from the
	 * same state.
	 */
	public void refreshValue() {
		 mFocusX = screenWidth/2.0f;
	     mFocusY = screenHeight/2.0f;
	     mDefaultScale = 1;
	     if(mMatrix == null){
	    	 mMatrix = new Matrix();
	     }else{
	    	 mMatrix.reset();
	     }
	}

    public void initImageViewCJ(){
    	refreshValue();
    	
        imageViewCJ.setOnTouchListener(this);
        
        imageViewCJ.setImageBitmap(bitmap);
        mImageHeight =  bitmap.getHeight();
        mImageWidth =  bitmap.getWidth();
        // Replaces the 1 set by refreshValue; pinch factors then multiply this starting scale.
        mDefaultScale = CcImageUtil.getMaxScale(screenWidth,screenWidth,mImageWidth, mImageHeight);
        mMatrix.postScale(mDefaultScale, mDefaultScale);
        
        // With focus at the screen centre this shifts 0 horizontally and screenHeight/2 -
        // screenWidth/2 vertically, e.g. 960 - 540 = 420 on a 1080 by 1920 screen.
        mMatrix.postTranslate((mFocusX - screenWidth/2), mFocusY - screenWidth/2);
        imageViewCJ.setImageMatrix(mMatrix);
    }
    
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Both detectors run before the matrix is built, so any onScale or onMove from this event
        // is already applied.
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        
        float scaledImageCenterX = (mImageWidth * mDefaultScale) / 2;

        float scaledImageCenterY = (mImageHeight * mDefaultScale) / 2;

        // The matrix is rebuilt from scratch: scale about the origin, then shift so the image
        // centre sits on the focus. Example: width 1000 at scale 0.5 has centre 250, so focusX 540
        // gives an x shift of 290.
        mMatrix.reset();
        mMatrix.postScale(mDefaultScale, mDefaultScale);
        
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        ImageView view = (ImageView) v;
        view.setImageMatrix(mMatrix);

        // Consuming every event keeps the detectors receiving whole gestures.
        return true;
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener
    {
        @Override
        public boolean onMove(MoveGestureDetector detector)
        {
            PointF d = detector.getFocusDelta();
            // Deltas accumulate into the focus; onTouch turns them into translation.
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }
    
  
   
    public void onBtnClick(View view) {
    	switch (view.getId()) {
    	//中上所有按钮
		case R.id.photo_del1:
				finish();
			break;
        case R.id.photo_action1:
                code = 0;
                setAction();
            break;
		case R.id.photo_ok1:
        		// Detaches photook1's click listener so another tap does not start a second
        		// capture.
        		photook1.setOnClickListener(null);
        		getCutBitmap();
			break;
        	//底部第二组
		case R.id.photo_ok2:
				// This button returns without a crop: an empty path and false flag.
				editModel.setCut("",false);
        		goBackEdit();
			break;
		case R.id.photo_del2:
				finish();
			break;
		case R.id.photo_action2:
				code = 1;
				setAction();
			break;
		default:
			break;
		} 
	}
	
    /***
     * 根据不同模式，设置不同的UI界面
     */
    private void setAction() {
        switch (code) {
            case 0:
                allbgZSY.setVisibility(View.VISIBLE);
                allbgCJ.setVisibility(View.GONE);
                setImageZSY();
                break;
            case 1:
                allbgCJ.setVisibility(View.VISIBLE);
                allbgZSY.setVisibility(View.GONE);
                // initImageViewCJ resets pan and zoom each time this panel is shown.
                initImageViewCJ();
                break;
            
        }
    }
	
	
 	@Override
 	public void finish() {
		// finish also runs after goBackEdit, so both bitmaps are recycled on cancel and on
		// confirm; the checks skip null or already recycled ones.
		if (bitmap != null && !bitmap.isRecycled()) {
		    bitmap.recycle();
		}
		if (bitmapZSY != null && !bitmapZSY.isRecycled()) {
		    bitmapZSY.recycle();
        }
		System.gc();
		super.finish();
	}
 	
 	
    /**
     * @描述:保存截图，并保存本地
     */
    private void getCutBitmap() {
        // The crop begins under the title and retop bars, at the sum of their heights.
        int tempTop = CcViewUtil.getViewHeight(title) + CcViewUtil.getViewHeight(retop);// 此处为截图的开始高度，跟布局有关
        allbgCJ.setDrawingCacheEnabled(true);
        allbgCJ.buildDrawingCache();
        Bitmap loBitmap = allbgCJ.getDrawingCache();
        //在本地截图后的文件地址
        loBitmap = Bitmap.createBitmap(loBitmap, 0, tempTop, screenWidth, screenWidth);
        allbgCJ.destroyDrawingCache();
        // Names the file by current milliseconds plus .png in the temporary directory.
        String cutPath = CcFileUtil.getFileTemporaryDir()+File.separator+System.currentTimeMillis()+".png";
		CcFileUtil.writeBitmapToSD(cutPath, loBitmap, true);
        loBitmap.isRecycled();
        loBitmap.isRecycled();
        // The model carries the new path and a true flag back to the caller.
        editModel.setCut(cutPath,true);
        goBackEdit();
    }
    
    
    
    private void goBackEdit() {
        Intent intent = new Intent();
        intent.putExtra("editModel", editModel);
        intent.putExtra("position", position);
        // Result code 100 carries the model and position; finish then frees the bitmaps.
        setResult(100, intent);
        finish();
    }
   

}
