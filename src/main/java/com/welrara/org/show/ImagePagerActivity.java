/*
 * initDefaultData fills urls and index before initView builds the pager from them; both the
 * adapter and the indicator need urls.length. Each page is a new ImageView tagged with its
 * position, and saveImage uses that tag to find the current page's view. The indicator is set once
 * at start and then updated by the page listener. Saving checks that the shown bitmap is the one
 * the loader cached for that page's URL.
 */
package com.welrara.org.show;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.imageutil.utils.ImageMoreValue;

import java.io.File;

/**
 * 图片浏览: pages through the pictures, starting at image_index. Web pictures come in image_urls
 * (CommomUtil.goHttpImageShow; isDownLoad shows a save button), local ones (showLocalPic,
 * CommomUtil.goLocalImageShow) are the chosen ImageMoreValue.selectPath. A tap closes it.
 */
public class ImagePagerActivity extends BaseActivity {

	/**
	 * Holds either web URLs or local paths; showLocalPic decides how each page is loaded.
	 */
	String[] urls;
	int index;
	boolean isDownLoad;
	boolean showLocalPic;

	ViewPager viewPager;
	TextView indicator;

	@Override
	public void initDefaultData(Intent intent) {
		index = intent.getIntExtra("image_index", 0);
		isDownLoad = intent.getBooleanExtra("isDownLoad", false);
		showLocalPic = intent.getBooleanExtra("showLocalPic", false);
		if (showLocalPic) {
			// toArray copies, so changes to selectPath made after this screen opens are not shown.
			urls = ImageMoreValue.selectPath.toArray(new String[ImageMoreValue.selectPath.size()]);
		} else {
			urls = intent.getStringArrayExtra("image_urls");
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_image_pager);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.image_pager);
		indicator = (TextView) findViewById(R.id.image_indicator);
		View save = findViewById(R.id.image_save);
		// Only the visibility depends on isDownLoad; the click listener is attached either way.
		save.setVisibility(isDownLoad ? View.VISIBLE : View.GONE);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});

		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The position counts from zero and the display from one: page 0 of 5 shows "1/5".
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		// The initial page may not trigger onPageSelected (e.g. index 0), so the indicator is set
		// directly below; index 2 of 5 shows "3/5".
		viewPager.setCurrentItem(index);
		indicator.setText((index + 1) + "/" + urls.length);
	}

	@Override
	public void getData() {
	}

	/**
	 * 保存当前图片 to the image download folder.
	 */
	private void saveImage() {
		int page = viewPager.getCurrentItem();
		// The tag is the Integer set in instantiateItem; a null result is handled by the check
		// below.
		ImageView imageView = (ImageView) viewPager.findViewWithTag(page);
		Drawable drawable = imageView == null ? null : imageView.getDrawable();
		// the loading/failure placeholder is a BitmapDrawable too: only the picture the loader delivered for this page counts
		if (!(drawable instanceof BitmapDrawable) || !MemoryCacheUtils.findCachedBitmapsForImageUri(urls[page],
				imageViewUtil.imageLoader.getMemoryCache()).contains(((BitmapDrawable) drawable).getBitmap())) {
			showToast("图片还没有加载完成");
			return;
		}
		// The millisecond timestamp gives each save its own file name.
		String path = CcFileUtil.getImageDownloadDir() + File.separator + System.currentTimeMillis() + ".jpg";
		if (CcFileUtil.writeBitmapToSD(path, ((BitmapDrawable) drawable).getBitmap(), true)) {
			showToast("图片已保存到" + path);
		} else {
			showToast("保存失败");
		}
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(baseContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// This tag is what saveImage looks up to find the current page.
			imageView.setTag(position);
			// Local paths and web URLs go through different display calls of the same loader
			// utility.
			if (showLocalPic) {
				imageViewUtil.displayLocPath(urls[position], imageView);
			} else {
				imageViewUtil.display(urls[position], imageView);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView that instantiateItem returned for this position.
			container.removeView((View) object);
		}
	}
}
