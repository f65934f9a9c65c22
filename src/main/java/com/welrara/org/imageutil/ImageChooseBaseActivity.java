/*
 * Base picker screen. It finds JPEG and PNG pictures through MediaStore on a background thread and
 * shows them in a grid: all of them first, then one folder at a time, chosen from a popup list.
 * getData starts the scan; the scan thread fills the shared ImageLoadInfo and then posts a
 * message. The Handler, on the main thread, then dismisses the progress dialog, binds the grid and
 * builds the folder popup. Subclasses supply the grid adapter, which shows the selected count in
 * photo_choose_num, and decide what cancelling and the bottom button do.
 */
package com.welrara.org.imageutil;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.welrara.org.imageutil.bean.ImageLoadInfo;
import com.welrara.org.imageutil.imageloader.ListImageDirPopupWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

/**
 * 图片选择界面基类 (the picker of ImageMoreChooseActivity with hooks): scans the pictures off the
 * main thread, shows them in the grid by folder; the subclass gives the grid's adapter, keeps the
 * selection and decides what 取消 / back (cancelClick) and the bottom button (choose) do.
 */
public abstract class ImageChooseBaseActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected {

	private GridView mGirdView;
	private RelativeLayout mBottomLy;
	private TextView mChooseDir;
	private TextView mImageCount;
	private TextView photo_choose_num;
	private LinearLayout id_bottom_choose;
	private ProgressDialog mProgressDialog;
	private ImageLoadInfo imageLoadInfo;
	private ListImageDirPopupWindow mListImageDirPopupWindow;

	/** 读取上一级页面传来的值, before the screen is built */
	protected abstract void getDefaultData(Intent intent);

	/** 取消 (title button and back) */
	protected abstract void cancelClick();

	/** 确定所选 (bottom button) */
	protected abstract void choose();

	/**
	 * 图片表格的adapter
	 * @param list 图片 (file names, or for the "all" entry paths without their leading /)
	 * @param layoutId 条目布局
	 * @param dirPath 图片所在文件夹 ("" for the "all" entry)
	 * @param textView 显示已选数量
	 */
	protected abstract ListAdapter getListAdaper(Context context, List<String> list, int layoutId,
			String dirPath, TextView textView);

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread. It
	 * reacts to any message the same way, whatever its what value.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			data2View();
			// Built only after the scan has finished, so until then the bottom bar's click does
			// nothing.
			initListDirPopupWindw();
		}
	};

	@Override
	public void initDefaultData(Intent intent) {
		// 发送广播，告诉系统扫描文件
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		getDefaultData(intent);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_image_choose);
		CcViewUtil.scaleContentView((LinearLayout) findViewById(R.id.all_bg));
		initTitleView(0, null);
		StatusBarCompat.compatByColorId(this, R.color.title_bg3);
		titleLayout.setBackground(R.color.title_bg3);
		titleLayout.setDefault("选择照片");
		// The title's right button and the back key (onBackPressed) both lead to cancelClick.
		titleLayout.initRightButton1("取消", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelClick();
			}
		});
	}

	@Override
	public void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		photo_choose_num = (TextView) findViewById(R.id.photo_choose_num);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		id_bottom_choose = (LinearLayout) findViewById(R.id.id_bottom_choose);
	}

	@Override
	public void getData() {
		// A fresh ImageLoadInfo for each getData call, so folders and counts from an earlier scan
		// are not added to.
		imageLoadInfo = new ImageLoadInfo();
		getImages();
		// Listeners are set at once, before the scan ends; the folder button checks for the popup,
		// which exists only after the scan.
		initEvent();
	}

	/**
	 * 利用ContentProvider扫描手机中的jpeg和png图片，扫描在子线程中进行
	 */
	private void getImages() {
		// Without mounted storage there is no scan, dialog or popup, and the folder button stays
		// inert.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无存储卡", Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageFloder imageFloderAll = imageLoadInfo.imageFloderAll;
				ContentResolver mContentResolver = getContentResolver();
				// Selects rows whose MIME type is image/jpeg or image/png, sorted by modification
				// date in ascending order.
				Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// Only paths accepted by checkIsPicture enter the all list; for example,
					// /sdcard/DCIM/a.jpg is stored as sdcard/DCIM/a.jpg. Every row still counts
					// toward the cover and its folder.
					if (CcStringUtil.checkIsPicture(path)) {
						// The adapter puts "" + "/" in front again.
						imageFloderAll.getListPicture().add(path.substring(path.indexOf("/") + 1));
					}
					// The all entry's cover is the first row reached while its first image path is
					// still empty; with the ascending sort, that is the least recently modified
					// picture.
					if (!CcStringUtil.checkNotEmpty(imageFloderAll.getFirstImagePath())) {
						imageFloderAll.setFirstImagePath(path);
					}
					File parentFile = new File(path).getParentFile();
					// Skips rows whose folder is missing or cannot be listed, though the path may
					// already be in the all list.
					if (parentFile == null || parentFile.list() == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					// mDirPaths remembers folders already counted, so each folder is listed and
					// counted once, however many rows it has.
					if (imageLoadInfo.mDirPaths.contains(dirPath)) {
						continue;
					}
					imageLoadInfo.mDirPaths.add(dirPath);

					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);
					// Counts the files on disk that checkIsPicture accepts, which may differ from
					// the number of MediaStore rows for that folder.
					int picSize = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return CcStringUtil.checkIsPicture(filename);
						}
					}).length;
					// totalCount becomes the all entry's count. It can differ from the all list's
					// size, which data2View shows instead.
					imageLoadInfo.totalCount += picSize;
					imageFloder.setCount(picSize);
					imageLoadInfo.mImageFloders.add(imageFloder);
				}
				imageFloderAll.setCount(imageLoadInfo.totalCount);
				mCursor.close();
				// Sent only after every count is set and the cursor is closed, so the Handler sees
				// finished data.
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	/**
	 * 为View绑定数据 (the "all" entry)
	 */
	private void data2View() {
		ImageFloder imageFloderAll = imageLoadInfo.imageFloderAll;
		// With no pictures, the grid and texts stay unset, although the folder popup is still
		// built afterwards.
		if (imageFloderAll.getListPicture().size() == 0) {
			Toast.makeText(getApplicationContext(), "抱歉，一张图片没扫描到", Toast.LENGTH_SHORT).show();
			return;
		}
		// dirPath "" marks the all list, whose entries carry their own paths.
		mGirdView.setAdapter(getListAdaper(baseContext, imageFloderAll.getListPicture(),
				R.layout.item_image_grid, "", photo_choose_num));
		mChooseDir.setText(imageFloderAll.getName());
		mImageCount.setText(imageFloderAll.getListPicture().size() + "张");
		photo_choose_num.setText("0");
	}

	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindw() {
		// Full width and 70% of screenHeight; for example, 1280 gives 896 pixels.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (screenHeight * 0.7), imageLoadInfo.mImageFloders,
				LayoutInflater.from(getApplicationContext()).inflate(R.layout.default_listview_notitle, null));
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

	private void initEvent() {
		// 选择文件夹列表 (the list exists once the scan is done)
		mBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListImageDirPopupWindow == null) {
					return;
				}
				mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the window to 30% while the folder list shows; the dismiss listener sets
				// alpha back to 1.
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});
		id_bottom_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose();
			}
		});
	}

	/**
	 * 选择此文件夹: shows its pictures, read again from the folder ("" shows all).
	 */
	@Override
	public void selected(ImageFloder floder) {
		// A folder with a dir is read again from disk, so the grid gets plain file names plus the
		// folder path. An entry without a dir shows the scanned all list.
		if (CcStringUtil.checkNotEmpty(floder.getDir())) {
			File mImgDir = new File(floder.getDir());
			List<String> mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return CcStringUtil.checkIsPicture(filename);
				}
			}));
			mGirdView.setAdapter(getListAdaper(baseContext, mImgs, R.layout.item_image_grid,
					mImgDir.getAbsolutePath(), photo_choose_num));
		} else {
			mGirdView.setAdapter(getListAdaper(baseContext, imageLoadInfo.imageFloderAll.getListPicture(),
					R.layout.item_image_grid, "", photo_choose_num));
		}
		// The count comes from the scan, so it can differ from the number of pictures just read.
		mImageCount.setText(floder.getCount() + "张");
		mChooseDir.setText(floder.getName());
		mListImageDirPopupWindow.dismiss();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back only closes the screen if cancelClick does that.
		cancelClick();
	}
}
