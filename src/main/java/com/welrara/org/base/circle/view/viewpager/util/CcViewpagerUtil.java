package com.welrara.org.base.circle.view.viewpager.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrara.org.base.circle.util.CcImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a ViewPager with one image per URL and lets it go round: the pager holds n + 2 pages, the
 * last image before the first and the first after the last, and sliding onto either copy jumps to
 * the real page. So page p shows image p - 1; the page listener gets the pager's own positions,
 * the click listener the image index. With autoScroll the pages turn by themselves.
 */
public class CcViewpagerUtil {

	public interface OnAdItemClickListener {
		public void onItemClick(View v, int flag);
	}

	public interface OnAdPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		public void onPageScrollStateChanged(int state);
	}

	private static final int DEFAULT_SECOND = 5;

	private Context context;
	private ViewPager viewPager;
	private CcImageLoaderUtil imageLoaderUtil;
	private boolean autoScroll;
	private int defaultImage;

	private List<String> urls = new ArrayList<String>();
	private List<ImageView> pages = new ArrayList<ImageView>();
	private List<View> dots = new ArrayList<View>();
	private int seconds = DEFAULT_SECOND;

	private OnAdItemClickListener onAdItemClickListener;
	private OnAdPageChangeListener onAdPageChangeListener;

	/**
	 * Bound to the main looper because turnPage moves the pager, and that has to run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			// Leaves a copy page first so the step below stays inside the pages: from page n + 1
			// it goes to 1, then to 2.
			jumpFromCopy();
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			// Reposts itself, so it keeps running until initVps removes it.
			handler.postDelayed(this, seconds * 1000L);
		}
	};

	/**
	 * @param autoScroll true: the pages turn by themselves (every 5 s, or as initVps says)
	 */
	public CcViewpagerUtil(Context context, ViewPager viewPager, CcImageLoaderUtil imageLoaderUtil,
			boolean autoScroll) {
		this.context = context;
		this.viewPager = viewPager;
		this.imageLoaderUtil = imageLoaderUtil;
		this.autoScroll = autoScroll;
	}

	/** Image shown while a page loads or when it fails. */
	public void setDefaultImage(int defaultImage) {
		// Read only while initVps builds the pages, so call this before initVps. A value of 0
		// means no default image.
		this.defaultImage = defaultImage;
	}

	public void initVps(List<String> urls) {
		initVps(urls, null, 0, DEFAULT_SECOND, 0);
	}

	/**
	 * @param dotLayout holds one dot per image, the current one white (null: no dots)
	 * @param dotSize dot diameter in px
	 * @param seconds time between turns when scrolling by itself
	 * @param position index of the image shown first
	 */
	public void initVps(List<String> urls, LinearLayout dotLayout, int dotSize, int seconds, int position) {
		// Copied, so later changes to the caller's list do not shift the pages.
		this.urls = new ArrayList<String>(urls);
		this.seconds = seconds;
		int n = this.urls.size();

		pages = new ArrayList<ImageView>();
		for (int p = 0; p < n + 2; p++) {
			// Page p shows image (p + n - 1) % n. With n = 3, pages 0 to 4 show images 2, 0, 1, 2,
			// 0.
			final int index = (p + n - 1) % n;
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (defaultImage != 0) {
				imageLoaderUtil.display(this.urls.get(index), imageView, defaultImage);
			} else {
				imageLoaderUtil.display(this.urls.get(index), imageView);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAdItemClickListener != null) {
						// The index is fixed per page, so a copy page reports the image it shows;
						// for example, page n + 1 reports 0.
						onAdItemClickListener.onItemClick(v, index);
					}
				}
			});
			pages.add(imageView);
		}

		dots = new ArrayList<View>();
		if (dotLayout != null) {
			dotLayout.removeAllViews();
			for (int i = 0; i < n; i++) {
				View dot = new View(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
				// Half a dot of margin on each side leaves one dot of gap between dots; a dotSize
				// of 10 gives 5 px on each side.
				lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
				dotLayout.addView(dot, lp);
				dots.add(dot);
			}
		}

		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (onAdPageChangeListener != null) {
					onAdPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				showDot(position);
				if (onAdPageChangeListener != null) {
					onAdPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// When a swipe settles on a copy page, the pager moves without animation to
					// the real page showing the same image.
					jumpFromCopy();
				}
				if (onAdPageChangeListener != null) {
					onAdPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		// position is an image index, and page position + 1 shows it; image 0 is on page 1.
		viewPager.setCurrentItem(position + 1, false);
		showDot(position + 1);

		// Stops any earlier loop, so calling initVps again never leaves two loops running.
		handler.removeCallbacks(turnPage);
		// A single image never turns by itself.
		if (autoScroll && n > 1) {
			handler.postDelayed(turnPage, seconds * 1000L);
		}
	}

	public void setOnAdItemClickListener(OnAdItemClickListener onAdItemClickListener) {
		this.onAdItemClickListener = onAdItemClickListener;
	}

	public void setOnAdPageChangeListener(OnAdPageChangeListener onAdPageChangeListener) {
		this.onAdPageChangeListener = onAdPageChangeListener;
	}

	/** From a copy page at either end to the real page it shows. */
	private void jumpFromCopy() {
		int n = urls.size();
		int current = viewPager.getCurrentItem();
		if (current == 0) {
			// Page 0 shows image n - 1, as real page n does; page n + 1 shows image 0, as page 1
			// does.
			viewPager.setCurrentItem(n, false);
		} else if (current == n + 1) {
			viewPager.setCurrentItem(1, false);
		}
	}

	private void showDot(int page) {
		int n = urls.size();
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == (page + n - 1) % n ? Color.WHITE : Color.parseColor("#88888888"));
			dots.get(i).setBackground(d);
		}
	}
}
