/*
 * Shows the selected local photos in a grid that grows to full height, followed by a trailing
 * "add" cell. The mode is chosen by initData. In plain mode the grid reads the static
 * ImageMoreValue.selectPath; in edit mode it reads the shared ImageMoreEditValue.selectList.
 * Receivers registered on the host BaseActivity rebuild the adapter whenever the shared selection
 * changes. Each upload method shows a load dialog and waits 1500 ms. Its handler then writes
 * resized copies into the temporary directory and passes their paths to UploadFileUtil. The upload
 * listener methods forward results to the OnUploadCallBack. initData must run before any refresh
 * or upload.
 */
package com.welrara.org.base.circle.view.gridview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.circle.util.CcImageLoaderUtil;
import com.welrara.org.base.circle.util.CcImageUtil;
import com.welrara.org.base.circle.util.CcLogUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.view.imageview.CcScaleImageView;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.UploadResultModel;
import com.welrara.org.base.util.UploadFileUtil;
import com.welrara.org.imageutil.edit.ImageEditMainActivity;
import com.welrara.org.imageutil.edit.ImageMoreEditValue;
import com.welrara.org.imageutil.edit.model.EditModel;
import com.welrara.org.imageutil.popup.PopBottomMenuMode;
import com.welrara.org.imageutil.popup.PopBottomPhoto;
import com.welrara.org.imageutil.utils.ImageMoreValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcPhotoGridView extends GridView implements
UploadFileUtil.OnUploadProcessListener {

	private Context context;
	
	private CommomUtil commomUtil;
	
	private CcImageLoaderUtil imageLoaderUtil;
	
	OnUploadCallBack onUploadCallBack;
	
	UploadFileUtil uploadFileUtil;
	
	public CcPhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public CcPhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CcPhotoGridView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top two bits hold the
	 * mode. With AT_MOST, GridView can report its whole content height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// let the grid grow to show all rows (no scrolling)
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	/**
	 * Registers this view as the process listener on the instance from
	 * UploadFileUtil.getInstance(). onUploadSuccess/Fail/NoFile/Finally below are the methods it
	 * then receives.
	 */
	public void setUploadUtil(){
		uploadFileUtil = UploadFileUtil.getInstance();
		uploadFileUtil.setOnUploadProcessListener(this);
	}
	
	/**
	 * Runs from every constructor, so each instance registers as the upload listener when it is
	 * built.
	 */
	private void init(Context context){
		this.context = context;
		commomUtil = CommomUtil.getIns(context);
		imageLoaderUtil = CommomUtil.getIns().imageLoaderUtil;
		setUploadUtil();
	}
	
	/**
	 * Sets the mode and photo limit, then registers the receivers. In edit mode it refreshes the
	 * shared ImageMoreEditValue before GridAdapertEdit reads its selectList in its constructor.
	 */
	public void initData(int photoMax,boolean isEdit){
		this.photoMax = photoMax;
		this.isEdit = isEdit;
		initBr();
		if(isEdit){
			imageMoreEditValue = ImageMoreEditValue.getInstance();
			imageMoreEditValue.refresh();
			adapertEdit = new GridAdapertEdit(context, commomUtil, photoMax);
			setAdapter(adapertEdit);
		}else{
			adapterNoEdit =  new GridAdapertNoEdit(context, commomUtil, photoMax);
			setAdapter(adapterNoEdit);
		}	
	}
	
	/**
	 * Appends to the static selectPath and rebuilds the adapter, because GridAdapertNoEdit copies
	 * selectPath only when it is constructed. Calls in edit mode do nothing.
	 */
	public void addPhotoList(List<String> list){
		if(!isEdit){
			ImageMoreValue.selectPath.addAll(list);
			adapterNoEdit =  new GridAdapertNoEdit(context, commomUtil, photoMax);
			setAdapter(adapterNoEdit);
		}
	}
	
	/**
	 * Casts context to BaseActivity, so the view must be hosted by one. Each receiver only posts
	 * an empty message to its mode's handler, which recreates the adapter from the current shared
	 * selection.
	 */
	private void initBr(){
		if(!isEdit){
			((BaseActivity) context).addReceivers("refreshPhoto" , new CcBroadcastReceiver(){

				@Override
				public void onReceived(Context context, Intent intent, Message message) {
					handlerNoEdit.sendEmptyMessage(0);
				}
				
			});
			((BaseActivity) context).addReceivers("photoLoad" , new CcBroadcastReceiver(){

				@Override
				public void onReceived(Context context, Intent intent, Message message) {
					handlerNoEdit.sendEmptyMessage(0);
				}
				
			});
		}else{
			((BaseActivity) context).addReceivers("refreshPhoto" , new CcBroadcastReceiver(){

				@Override
				public void onReceived(Context context, Intent intent, Message message) {
					handlerEdit.sendEmptyMessage(0);
				}
				
			});
		}
		
	}
	/**
	 * canNoImage decides how an empty selection ends. If true, it counts as success and
	 * onSuccess("") is called; if false, a toast is shown. The callback is stored and handler1 is
	 * triggered only after the 1500 ms delay, on a Handler bound to the calling thread's Looper.
	 */
	public void uploadImage(boolean canNoImage,OnUploadCallBack onUploadCallBack){
		dgPic = commomUtil.showLoadDialog();
		this.canNoImage = canNoImage;
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				setOnUploadCallBack(onUploadCallBack);
				handler1.sendEmptyMessage(0);
			}
			
		}, 1500);
	}
	
	/**
	 * Same delayed pattern as uploadImage, but it drives handler2 over the edit-mode selectList.
	 * Here an empty selection always produces the toast.
	 */
	public void uploadEditImage(OnUploadCallBack onUploadCallBack){
		dgPic = commomUtil.showLoadDialog();
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				setOnUploadCallBack(onUploadCallBack);
				handler2.sendEmptyMessage(0);
			}
			
		}, 1500);
	}
	
	/**
	 * Requires onUploadCallBack to have been set by an upload method. It passes on the file-name
	 * string from UploadResultModel.
	 */
	@Override
	public void onUploadSuccess(String message,UploadResultModel uploadResultModel) {
		onUploadCallBack.onSuccess(uploadResultModel.getFileNames());
	}

	@Override
	public void onUploadFail(String message) {
		CcLogUtil.e("CcPhotoGridView uploadError1:",message);
		onUploadCallBack.onFail(1, "上传失败");
	}

	@Override
	public void onUploadNoFile(String message) {
		CcLogUtil.e("CcPhotoGridView uploadError2:",message);
		onUploadCallBack.onFail(1, "未找到文件");
	}

	/**
	 * Dismisses the dialog created by the upload method and deletes the temporary directory that
	 * handler1 or handler2 filled with resized copies.
	 */
	@Override
	public void onUploadFinally() {
		dgPic.dismiss();
		CcFileUtil.deleteFile(new File(CcFileUtil.getFileTemporaryDir()));
	}

	public void setOnUploadCallBack(OnUploadCallBack onUploadCallBack) {
		this.onUploadCallBack = onUploadCallBack;
	}

	/**
	 * Takes a snapshot of selectPath at construction, so later changes appear only once a new
	 * adapter is set. getCount adds one for the add cell.
	 */
	public class GridAdapertNoEdit extends CcBaseAdapter<String> {

		int photoMax = 9;
		
		public GridAdapertNoEdit(Context context,CommomUtil commomUtil, int photoMax) {
			super(context, R.layout.item_image_gird_defaut,commomUtil);
			mDatas.addAll(ImageMoreValue.selectPath);
			this.photoMax = photoMax;
		}
		
		@Override
		public int getCount() {
			return mDatas.size() + 1;
		}

		@Override
		public void convert(CcViewHolder helper, final String item) {
			int count = getCount();
			CcScaleImageView imageView = helper.getView(R.id.imageView);
	    	CcViewUtil.setViewSize(imageView, 154, 154);
			// With photoMax 9 and 3 paths, count is 4: position 3 becomes the add cell and
			// positions 0-2 show images. With 9 paths, count is 10; position 9 fails position <
			// photoMax and reaches the photoMax check below, which hides it.
			if (helper.getPosition() + 1 == count&&helper.getPosition()<photoMax) {
				helper.setImageResource(R.id.imageView, R.mipmap.pic_add);
				helper.setViewOnclickListener(R.id.imageView, new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The popup gets "refreshPhoto", the same key the receivers in initBr
						// register, along with photoMax as its limit.
						new PopBottomPhoto(mContext, PopBottomMenuMode.PHOTO_MODEL_2)
						.setReturn("refreshPhoto").setMax(photoMax).setTitle("选择图片", 0, View.VISIBLE)
						.show(view);
						CcAppUtil.softInputCotroner();
					}
				});
			} else {
				if(helper.getPosition()==photoMax){
					helper.setViewVisible(R.id.imageView, View.GONE);
				}else{
					helper.setImageByLocalUrl(R.id.imageView, item);
					helper.setViewOnclickListener(R.id.imageView, new OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.startActivity(commomUtil.goLocalImageShow(helper.getPosition()));
						}
					});
				}
			}
		}
	}
	
	GridAdapertNoEdit adapterNoEdit;
	
	Dialog dgPic;
	/**
	 * Defaults to 9 until initData runs. Each adapter gets its own copy when it is constructed.
	 */
	int photoMax = 9;
	
	boolean isEdit = false;
	
	/**
	 * Rebuilds the plain adapter from the current selectPath, then defers to CcHandler's own
	 * handleMessage.
	 */
	CcHandler handlerNoEdit = new CcHandler(){
		public void handleMessage(android.os.Message msg) {
			adapterNoEdit = new GridAdapertNoEdit(context, commomUtil, photoMax);
		    setAdapter(adapterNoEdit);
			super.handleMessage(msg);
		};
		@Override
		public void dealMessage(Message message) {}
		@Override
		public void hasNoNet() {}
	};
	
	/**
	 * Paths of the resized temporary copies handed to the upload. Both upload handlers clear it
	 * before refilling it.
	 */
	List<String> listPic = new ArrayList<String>();
	
	boolean canNoImage = false;
	
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// There are three cases. An empty selection with canNoImage reports success with an
			// empty string. An empty selection without it shows a toast. Otherwise every selected
			// image is resized and uploaded.
			if(canNoImage&&ImageMoreValue.selectPath.size()==0){
				dgPic.dismiss();
				onUploadCallBack.onSuccess("");
			}else if(!canNoImage&&ImageMoreValue.selectPath.size()==0){
				dgPic.dismiss();
				commomUtil.showToast("至少选择一张图片上传");
			}else{
				try {
					listPic.clear();
					// Part names run "image0", "image1", ..., one per selected path and in the
					// same order as listPic.
					String[] strs = new String[ImageMoreValue.selectPath.size()];
					for (int i = 0; i < ImageMoreValue.selectPath.size(); i++) {
						String picPath = ImageMoreValue.selectPath.get(i);
						strs[i] = "image" + i;
						// Each copy goes into the temporary directory and is named from the
						// current time in milliseconds.
						String fileName = System.currentTimeMillis() + ".jpg";
						String newFilePath = CcFileUtil.getFileTemporaryDir() + File.separator
								+ fileName;
						// Passes 480 and 800 as size arguments, plus the degree that
						// readPictureDegree returns for the source file.
						CcImageUtil.revitionImageSize(picPath, newFilePath, 480, 800,
								CcImageUtil
										.readPictureDegree(picPath));
						listPic.add(newFilePath);
					}
					uploadFileUtil.uploadFileByPath(listPic,
							"http://203.0.113.10:8081/file/image/uploadImgs", strs, true);
					dgPic.dismiss();
				} catch (Exception e) {
					dgPic.dismiss();
					e.printStackTrace();
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Second copy of the resized paths, appended to listPic after the loop.
	 */
	List<String> listOldPic = new ArrayList<String>();
	
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(imageMoreEditValue.selectList.size()==0){
				dgPic.dismiss();
				commomUtil.showToast("至少选择一张图片上传");
			}else{
				try {
					listPic.clear();
					listOldPic.clear();
					// strs holds twice as many names as there are selected images. The loop adds
					// each resized path to both lists, and listOldPic is then appended, so 2
					// images give four paths named image0..image3.
					String[] strs = new String[imageMoreEditValue.selectList.size()*2];
					for(int x=0;x<strs.length;x++){
						strs[x] = "image" + x;
					}
					for (int i = 0; i < imageMoreEditValue.selectList.size(); i++) {
						EditModel editModel = imageMoreEditValue.selectList.get(i);
						int rote = 0;
						String picPath = "";
						// Cropped entries use their crop path and crop rotation; all others use
						// the original path and rotation. showImg makes the same choice.
						if(editModel.isCut){
							rote = editModel.cutRote;
							picPath = editModel.picCutPath;
						}else{
							rote = editModel.rote;
							picPath = editModel.picPath;
						}
						String fileName = System.currentTimeMillis() + ".jpg";
						String newFilePath = CcFileUtil.getFileTemporaryDir() + File.separator
								+ fileName;
						CcImageUtil.revitionImageSize(picPath, newFilePath, 480, 800,
								rote);
						listPic.add(newFilePath);
						listOldPic.add(newFilePath);
					}
					listPic.addAll(listOldPic);
					uploadFileUtil.uploadFileByPath(listPic,
							"http://203.0.113.10:8081/file/image/uploadImgs", strs, true);
				} catch (Exception e) {
					dgPic.dismiss();
					e.printStackTrace();
				}
			}
		}
	};
	
	GridAdapertEdit adapertEdit;
	
	ImageMoreEditValue imageMoreEditValue;
	
	/**
	 * Rebuilds the edit adapter from the shared selectList, then defers to CcHandler's own
	 * handleMessage.
	 */
	CcHandler handlerEdit = new CcHandler(){
		public void handleMessage(android.os.Message msg) {
			adapertEdit = new GridAdapertEdit(context, commomUtil, photoMax);
			setAdapter(adapertEdit);
			super.handleMessage(msg);
		};
		@Override
		public void dealMessage(Message message) {}
		@Override
		public void hasNoNet() {}
	};
	
	/**
	 * Holds every bitmap that showImg decodes, keyed by the map size at insertion ("0", "1", ...),
	 * so refresh can recycle them.
	 */
	Map<String,Bitmap> listBitmap = new HashMap<String, Bitmap>();
	
	/**
	 * 编辑界面适配器
	 */
	public class GridAdapertEdit extends CcBaseAdapter<EditModel> {

		int photoMax = 9;
		
		/**
		 * Reads the shared selectList, so imageMoreEditValue must already be set by initData. A
		 * single selected image is marked as the cover.
		 */
		public GridAdapertEdit(Context context,CommomUtil commomUtil, int photoMax) {
			super(context, R.layout.item_image_gird_defaut,commomUtil);
			this.photoMax = photoMax;
			if(imageMoreEditValue.selectList.size()==1){
				imageMoreEditValue.selectList.get(0).isTop = true;
			}
		}
		
		@Override
		public EditModel getItem(int position) {
			// Returns null at the trailing add position. convert never reads item on the add-cell
			// or hidden-cell paths.
			if(imageMoreEditValue.selectList.size()>0&&position<imageMoreEditValue.selectList.size()){
				return imageMoreEditValue.selectList.get(position);
			}else{
				return null;
			}
		}
		
		@Override
		public int getCount() {
			return imageMoreEditValue.selectList.size() + 1;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void convert(CcViewHolder helper, final EditModel item) {
			int count = getCount();
			helper.setViewVisible(R.id.imageView_btn, View.GONE);
			CcScaleImageView imageView = helper.getView(R.id.imageView);
			imageView.setImageWidth(CcViewUtil.scaleValue(mContext, 154));
			imageView.setImageHeight(CcViewUtil.scaleValue(mContext, 154));
			if (helper.getPosition() + 1 == count&&helper.getPosition()<photoMax) {
				helper.setImageResource(R.id.imageView, R.mipmap.pic_add);
				helper.setViewOnclickListener(R.id.imageView, new OnClickListener() {
					@Override
					public void onClick(View view) {
						new PopBottomPhoto(mContext, PopBottomMenuMode.PHOTO_MODEL_3)
						.setReturn("refreshPhoto").setMax(photoMax).setTitle("选择图片", 0, View.VISIBLE)
						.show(view);
						CcAppUtil.softInputCotroner();
					}
				});
			} else {
				if(helper.getPosition()==photoMax){
					helper.setViewVisible(R.id.imageView_btn, View.GONE);
					helper.setViewVisible(R.id.imageView, View.GONE);
				}else{
					if(item.isTop){
						helper.setText(R.id.textView, "封面");
					}else{
						helper.setViewVisible(R.id.imageView_btn, View.GONE);
					}
					helper.setViewVisible(R.id.imageView_btn, View.VISIBLE);
					// Removes the entry at this position from the shared selectList. If it was the
					// cover, the new first entry becomes the cover. A new adapter is then set so
					// that positions and count are recomputed.
					helper.setViewOnclickListener(R.id.imageView_btn, new OnClickListener() {
						@Override
						public void onClick(View v) {
							imageMoreEditValue.selectList.remove(helper.getPosition());
							if(item.isTop){
								if(imageMoreEditValue.selectList.size()>0){
									imageMoreEditValue.selectList.get(0).isTop = true;
								}
							}
							adapertEdit = new GridAdapertEdit(context, commomUtil, photoMax);
						    setAdapter(adapertEdit);
						}
					});
					// Decodes, rotates and scales the bitmap on each bind. Every result is also
					// stored in listBitmap.
					showImg(item, (ImageView) helper.getView(R.id.imageView), CcViewUtil.scaleValue(
							mContext, 154), CcViewUtil.scaleValue(mContext, 154));
					helper.setViewOnclickListener(R.id.imageView, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// pubToEdit(photoMax) is called before the editor starts. The intent
							// carries the refresh key, the host activity's class name and the
							// tapped position.
							imageMoreEditValue.pubToEdit(photoMax);
							Intent intent = new Intent(mContext, ImageEditMainActivity.class);
							intent.putExtra("returnName", "refreshPhoto");
							intent.putExtra("className", ((Activity) mContext).getClass().getName());
							intent.putExtra("defaultPicPosition", helper.getPosition());
							mContext.startActivity(intent);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Both failure paths in this class call onFail with state 1 and a short message.
	 */
	public interface OnUploadCallBack{
		public void onSuccess(String fileNames);
		public void onFail(int state,String message);
	}
	
	@SuppressWarnings("deprecation")
	private void showImg(EditModel editModel,ImageView imageView,int width,int height){
		Bitmap bitmap;
		if(editModel.isCut){
			bitmap = CcImageUtil.readBitmap(editModel.picCutPath);
		}else{
			bitmap = CcImageUtil.readBitmap(editModel.picPath);
		}
		// The rotation is applied only when it is nonzero. Cropped entries use cutRote, matching
		// the path chosen above.
		int rote = editModel.isCut ? editModel.cutRote : editModel.rote;
		if(rote!=0){
			bitmap = CcImageUtil.rotateBitmap(bitmap, rote, false);
		}
		bitmap = CcImageUtil.getBitmapByScreen(bitmap,width,height, true);
		imageView.setImageBitmap(bitmap);
		listBitmap.put(listBitmap.size()+"", bitmap);
	}
	
	/**
	 * Resets the shared selection for the current mode and rebuilds the adapter. In edit mode it
	 * also recycles the bitmaps gathered by showImg and empties the map. Both modes end by
	 * clearing temporary files.
	 */
	public void refresh(){
		if(isEdit){
			imageMoreEditValue.refresh();
			adapertEdit = new GridAdapertEdit(context, commomUtil, photoMax);
			setAdapter(adapertEdit);
			for(String ids:listBitmap.keySet()){
				// Skips null and already recycled entries, so each stored bitmap is recycled at
				// most once per refresh.
				if(listBitmap.get(ids)!=null&&!listBitmap.get(ids).isRecycled()){
					listBitmap.get(ids).recycle();
				}
			}
			listBitmap.clear();
		}else{
			ImageMoreValue.refresh();
			adapterNoEdit =  new GridAdapertNoEdit(context, commomUtil, photoMax);
			setAdapter(adapterNoEdit);
		}
		CcFileUtil.clearTemFile();
	}
}
