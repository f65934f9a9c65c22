/*
 * Multi-pick photo screen. getData puts an "all images" folder with an empty dir first in the
 * folder list. getImages then queries MediaStore for JPEG and PNG files on a worker thread,
 * filling that folder and adding one ImageFloder per distinct parent directory. When the scan ends
 * it messages mHandler, which on the main thread binds the all-images grid and builds the folder
 * popup. Choosing a folder swaps in a new ImageMoreAdapter. Confirming calls
 * ImageMoreValue.addChoose and sets RESULT_OK when it returns true, while the cancel button and
 * back both call cancelChoose.
 */
package com.welrara.org.imageutil.activity.choose;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.imageutil.bean.ImageFloder;
import com.welrara.org.imageutil.imageloader.ListImageDirPopupWindow;
import com.welrara.org.imageutil.utils.ImageMoreValue;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ImageMoreChooseActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected{
	private GridView mGirdView;
	private ImageMoreAdapter mAdapter;
	private List<String> mImgs;
	private RelativeLayout mBottomLy;
	private TextView mChooseDir;
	private TextView mImageCount;
	private TextView photo_choose_num;
	LinearLayout all_bg;
	private LinearLayout id_bottom_choose;
	/**
	 * Sum of the per-folder file counts found during the scan, stored as the all-images folder's
	 * count.
	 */
	int totalCount = 0;
	private int mPicsSize;
	private File mImgDir;
	private ProgressDialog mProgressDialog;
	/**
	 * Ensures each directory gets one ImageFloder. It is nulled when the scan ends, so it serves a
	 * single scan.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	/**
	 * Its empty dir is what selected() uses to recognise the all-images entry.
	 */
	ImageFloder imageFloderAll;
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private ListImageDirPopupWindow mListImageDirPopupWindow;


	/**
	 * This Handler is built without a Looper argument, so it binds to the thread creating the
	 * activity and runs the UI work there. The message's what value is ignored. The popup is built
	 * only after mImageFloders is fully filled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			data2View();
			initListDirPopupWindw();
		}
	};

	@Override
	public void initDefaultData(Intent intent) {
		// 发送广播，告诉系统扫描文件
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE ,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_image_choose);
		all_bg = (LinearLayout) findViewById(R.id.all_bg);
		CcViewUtil.scaleContentView(all_bg);
		initHead_button(this);
	}

	@Override
	public void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		photo_choose_num = (TextView) findViewById(R.id.photo_choose_num);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		id_bottom_choose = (LinearLayout)findViewById(R.id.id_bottom_choose);
	}

	protected void initHead_button(Activity activitys) {
		initTitleView(0, null);
		StatusBarCompat.compatByColorId(this, R.color.title_bg3);
		titleLayout.setBackground(R.color.title_bg3);
		titleLayout.setDefault("选择照片");
		titleLayout.initRightButton1("取消", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageMoreValue.cancelChoose();
				finish();
			}
		});
	}
	@Override
	public void getData() {
		imageFloderAll = new ImageFloder();
		imageFloderAll.setDir("");
		mImageFloders.add(imageFloderAll);
		// initEvent runs before the scan finishes, so mListImageDirPopupWindow may still be null
		// if the bottom bar is tapped early; the bar then does nothing.
		getImages();
		initEvent();
	}

	@Override
	public void registerReceivers() {
	}

	@Override
	public void doAction() {
	}


	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindw() {
		// The popup height is 70% of screenHeight; for example, 1920 px gives 1344.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) ( screenHeight * 0.7),
				mImageFloders, LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.default_listview_notitle, null));
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 恢复背景颜色
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，扫描在子线程中进行
	 */
	private void getImages() {
		// With no mounted storage there is no dialog and no thread, so mHandler never fires. The
		// grid stays empty and the popup is never built.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无存储卡", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ImageMoreChooseActivity.this.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				// The query has no DESC, so rows come in ascending DATE_MODIFIED order. The first
				// row, and so the all-images cover, is the oldest modified picture.
				Log.e("TAG", mCursor.getCount() + "");
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.e("TAG", path);
					//所有的图片显示的时候需要显示
					if (CcStringUtil.checkIsPicture(path)) {
						// Cuts through the first "/"; for an absolute path that is the leading
						// one. The adapter's "" dirPath adds it back.
						imageFloderAll.getListPicture().add(path.substring(path.indexOf("/") + 1));
					}
					// 拿到第一张图片的路径
					if (firstImage == null) {
						firstImage = path;
					}
					if(!CcStringUtil.checkNotEmpty(imageFloderAll.getFirstImagePath())) {
						imageFloderAll.setFirstImagePath(firstImage);
					}
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					// list() is null when the parent is not a readable directory. That image is
					// already in the all-images list, but no folder entry is made for it.
					if (parentFile == null || parentFile.list() == null) {//如果目录是空的就不加入
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					//利用一个HashSet防止多次扫描同一个文件夹
					if (mDirPaths.contains(dirPath)){
						continue;
					} else {
						mDirPaths.add(dirPath);
					}

					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);

					// The count comes from listing the directory, not from the cursor. So it
					// counts every file CcStringUtil.checkIsPicture accepts there, indexed or not.
					// The all-images count from this sum can differ from its list size, which
					// data2View shows.
					int picSize = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return CcStringUtil.checkIsPicture(filename);
						}
					}).length;
					totalCount += picSize;

					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);
				}
				imageFloderAll.setCount(totalCount);
				mCursor.close();
				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();

	}

	/**
	 * 为View绑定数据
	 */
	private void data2View() {
		// With no pictures no adapter is set. mHandler still builds the popup afterwards.
		if (imageFloderAll.getListPicture().size() == 0) {
			Toast.makeText(getApplicationContext(), "抱歉，一张图片没扫描到", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// mImgs points at the all-images folder's own list, not a copy made here.
		mImgs = imageFloderAll.getListPicture();
		mAdapter = new ImageMoreAdapter(ImageMoreChooseActivity.this, mImgs,
				R.layout.item_image_grid, "",photo_choose_num);
		mGirdView.setAdapter(mAdapter);
		mChooseDir.setText(imageFloderAll.getName());
		mImageCount.setText(mImgs.size() + "张");
		photo_choose_num.setText("0");
	}

	/**
	 * 初始化点击事件
	 */
	private void initEvent() {
		/**
		 * 选择文件夹列表
		 */
		mBottomLy
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Null until the background scan has finished and mHandler has built the
						// popup.
						if (mListImageDirPopupWindow == null) {
							return;
						}
						mListImageDirPopupWindow
								.setAnimationStyle(R.style.anim_popup_dir);
						mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
						// 设置背景颜色变暗
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						// Dims the window to 30% while the popup is open. The dismiss listener set
						// at 220 brings it back to 1.0.
						lp.alpha = .3f;
						getWindow().setAttributes(lp);
					}
				});

		/**
		 *
		 * 将所选的图片进行处理
		 */
		id_bottom_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish runs either way; only the result code depends on addChoose.
				if (ImageMoreValue.addChoose()) {
					ImageMoreChooseActivity.this.setResult(RESULT_OK);
				}
				finish();
			}
		});
	}

	/**
	 * 选择此文件夹的回调方法
	 *1.将目标文件夹中的图片显示到gridview上面
	 *2.将文件夹路径分离出来
	 */
	@Override
	public void selected(ImageFloder floder) {
		// A non-empty dir means a real folder. Its file names are listed and the absolute dir path
		// goes to the adapter. The empty-dir entry reuses the scanned list with "" as the dir.
		if (CcStringUtil.checkNotEmpty(floder.getDir())) {
			mImgDir = new File(floder.getDir());
			mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return CcStringUtil.checkIsPicture(filename);
				}
			}));
			/**
			 * 文件夹的路径和图片的路径分开保存
			 */
			mAdapter = new ImageMoreAdapter(ImageMoreChooseActivity.this,
					mImgs, R.layout.item_image_grid, mImgDir.getAbsolutePath(),photo_choose_num);
		} else {
			mAdapter = new ImageMoreAdapter(ImageMoreChooseActivity.this,
					imageFloderAll.getListPicture(), R.layout.item_image_grid, "", photo_choose_num);
		}

		mGirdView.setAdapter(mAdapter);
		mImageCount.setText(floder.getCount() + "张");
		mChooseDir.setText(floder.getName());
		// Dismissing fires the listener that restores the window alpha.
		mListImageDirPopupWindow.dismiss();
	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	public void onBackPressed() {
		// Back clears the pending picks the same way as the title bar's cancel button.
		ImageMoreValue.cancelChoose();
		super.onBackPressed();
	}
}
