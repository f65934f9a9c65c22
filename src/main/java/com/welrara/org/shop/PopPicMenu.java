/*
 * A picture-menu popup that lays items out in a four-column GridView inside a FrameLayout with 40
 * px margins, spanning the full width on a dark background. Each show plays an entrance layout
 * animation over the grid cells, and each close plays the exit animation first. The animation pair
 * comes from setAnimationCode and is a 3D flip by default. An item click dismisses the popup and
 * then reports the cell position to the registered listener.
 */
package com.welrara.org.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.util.CcRotate3dAnimation;

public class PopPicMenu extends PopupWindow implements AdapterView.OnItemClickListener {

	public interface OnPopMunuItemClick {
		void click(View v, int id);
	}

	private OnPopMunuItemClick listener;
	private GridView gridView;
	private View conentView;
	public static final int ANIMATION_Tran = 0;
	public static final int ANIMATION_Alpha = 1;
	public static final int ANIMATION_Rotate = 2;
	public static final int ANIMATION_Scale = 3;
	public static final int ANIMATION_Filp = 4;
	Animation animationEnter;
	Animation animationExit;

	/**
	 * This is the duration of each cell's animation, and it is read only when setAnimationCode
	 * builds the pair. delay is read on each show and close.
	 */
	public long animationTime = 300;
	LayoutAnimationController controller;
	public float delay = (float) 0.1;
	Context context;
	CcBaseAdapter ccBaseAdapter;
	OnDismissListener onDismissionListener;

	public void setOnItemClickLister(OnPopMunuItemClick listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Closing may only start the exit animation, so the listener can run while the grid is
		// still visible.
		dismiss();
		if (null != listener)
			listener.click(view, position);
	}

	/**
	 * 显示在下方
	 */
	public void showDownPopupWindow(View parent, int width, int height) {
		// Unlike PopMenu's version, this never toggles: each call sets the size, shows the popup
		// and starts the entrance animation.
		setWidth(width);
		parent.getLayoutParams();
		setHeight(height);
		// Offset is half the parent's laid-out width.
		showAsDropDown(parent, parent.getWidth() / 2, 18);
		startAnimation();
	}

	public void setAdapter(BaseAdapter adapter) {
		if (gridView != null)
			gridView.setAdapter(adapter);
	}

	public PopPicMenu(final Context context) {
		this.context = context;

		FrameLayout frameLayout = new FrameLayout(context);

		gridView = new GridView(context);
		gridView.setSelected(false);
		// The selector matches the window background colour set below.
		gridView.setSelector(new ColorDrawable(Color.parseColor("#151515")));
		gridView.setNumColumns(4);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(40);
		frameLayout.addView(gridView);

		// addView gave the grid default FrameLayout.LayoutParams, so this cast holds. The margins
		// are changed in place and apply when the popup is laid out.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) gridView
				.getLayoutParams();
		p.setMargins(40, 40, 40, 40);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(frameLayout);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#151515")));
		gridView.setOnItemClickListener(this);
		setAnimationCode(ANIMATION_Filp); // 默认是翻转
	}

	@Override
	public void dismiss() {
		// An empty grid runs no exit animation, so it closes at once.
		if (gridView.getChildCount() == 0) {
			if (onDismissionListener != null)
				onDismissionListener.onDismiss();
			super.dismiss();
			return;
		}
		startExitAnimation();
		// The listener replaces any earlier one on each close. onDismiss fires as the exit
		// animation starts, and the window closes only when it ends.
		animationExit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (onDismissionListener != null)
					onDismissionListener.onDismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PopPicMenu.super.dismiss();
			}
		});

	}

	public PopPicMenu setOnDismissionListener(
			OnDismissListener onDismissionListener) {
		this.onDismissionListener = onDismissionListener;
		return this;
	}

	public PopPicMenu setListBackGround(int backId) {
		if (gridView != null) {
			// backId is a drawable resource id, and the background is applied to the window, not
			// the grid.
			setBackgroundDrawable(context.getResources().getDrawable(backId));
		}
		return this;
	}

	/**
	 * @param marginX
	 *            left , right
	 */
	public void showByParent(View parent, int marginX, int marginY) {

		// Example: a 720 px parent with marginX 20 gives a 680 px popup, offset marginY px below
		// the parent.
		setWidth(parent.getWidth() - marginX * 2);
		showAsDropDown(parent, 0, marginY);
		startAnimation();
	}

	public void showByWidth(View parent, int width) {
		setWidth(width);
		showAsDropDown(parent, 0, 0);
		startAnimation();
	}

	private void startAnimation() {

		controller = new LayoutAnimationController(animationEnter, delay);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL); // 按其默认顺序显示每个子视图
		gridView.setLayoutAnimation(controller);
		// The grid starts the layout animation itself and needs no adapter.
		gridView.startLayoutAnimation();
	}

	private void startExitAnimation() {
		controller = new LayoutAnimationController(animationExit, delay);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL); // 按其默认顺序显示每个子视图
		gridView.setLayoutAnimation(controller);
		gridView.startLayoutAnimation();
	}

	public PopPicMenu setAnimationCode(int animationCode) {

		// Unknown codes keep the previous pair. The constructor sets the flip pair, so both fields
		// are non-null after construction.
		switch (animationCode) {
		case ANIMATION_Tran:
			animationEnter = new TranslateAnimation(-50, 0, 0, 0);
			animationEnter.setDuration(animationTime);
			animationExit = new TranslateAnimation(0, -50, 0, 0);
			animationExit.setDuration(animationTime);
			break;
		case ANIMATION_Alpha:
			animationEnter = new AlphaAnimation(0, 1);
			animationEnter.setDuration(animationTime);
			animationExit = new AlphaAnimation(1, 0);
			animationExit.setDuration(animationTime);
			break;
		case ANIMATION_Rotate:
			animationEnter = new RotateAnimation(0, 360);
			animationEnter.setDuration(animationTime);
			animationExit = new RotateAnimation(360, 0);
			animationExit.setDuration(animationTime);
			break;
		case ANIMATION_Scale:
			animationEnter = new ScaleAnimation(0.1f, 1f, 0.1f, 1f);
			animationEnter.setDuration(animationTime);
			animationExit = new ScaleAnimation(1f, 0.1f, 1f, 0.1f);
			animationExit.setDuration(animationTime);
			break;
		case ANIMATION_Filp:
			animationEnter = new CcRotate3dAnimation(0, -90, 0);
			animationEnter.setDuration(animationTime);
			animationExit = new CcRotate3dAnimation(0, 0, -90);
			animationExit.setDuration(animationTime);
			break;
		}
		return this;
	}

	/**
	 * Unlike the BaseAdapter overload, this one also keeps the adapter in ccBaseAdapter.
	 */
	public void setAdapter(CcBaseAdapter ccBaseAdapter) {
		if (gridView != null) {
			this.ccBaseAdapter = ccBaseAdapter;
			gridView.setAdapter(ccBaseAdapter);
		}
	}
}
