/*
 * A popup menu built on a ListView whose rows play an entrance layout animation when shown and an
 * exit animation before the window closes. The enter/exit pair comes from setAnimationCode and is
 * scale by default. An item click closes the menu and then reports the clicked position to the
 * registered listener. Width is set by each show method; height wraps the rows unless
 * showDownPopupWindow sets it.
 */
package com.welrara.org.shop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welrara.org.base.circle.app.CcBaseAdapter;

public class PopMenu extends PopupWindow implements AdapterView.OnItemClickListener {

	public interface OnPopMunuItemClick {
		void click(View v, int id);
	}

	private OnPopMunuItemClick listener;
	private ListView listView;
	private View conentView;
	public static final int ANIMATION_Tran = 0;
	public static final int ANIMATION_Alpha = 1;
	public static final int ANIMATION_Rotate = 2;
	public static final int ANIMATION_Scale = 3;
	Animation animationEnter;
	Animation animationExit;

	/**
	 * Read only when setAnimationCode builds the pair, so a new value takes effect after the next
	 * setAnimationCode call. delay, by contrast, is read on every show and every close.
	 */
	public long animationTime = 200;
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

		// dismiss() may only start the exit animation, so the listener can run before the window
		// has actually closed.
		dismiss();
		if (null != listener)
			listener.click(view, position);
	}

	/**
	 * 显示在下方，已显示时关闭
	 */
	public void showDownPopupWindow(View parent, int width, int height) {

		// A call while the menu is open closes it instead, and this path starts no entrance
		// animation.
		if (!isShowing()) {
			setWidth(width);
			parent.getLayoutParams();
			setHeight(height);
			// Offset is half the parent's laid-out width.
			showAsDropDown(parent, parent.getWidth() / 2, 18);

		} else {
			dismiss();
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
	}

	public PopMenu(final Context context) {
		this.context = context;
		listView = new ListView(context);
		listView.setSelector(new ColorDrawable(0));
		listView.setDividerHeight(0);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(listView);
		setFocusable(true);
		// Focusable plus outside-touchable lets a touch outside the popup or the back key close
		// it. The background drawable set below is what older platform versions need for that
		// outside touch to register.
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(0x0000));
		listView.setOnItemClickListener(this);
		setAnimationCode(ANIMATION_Scale); // 默认是放大
	}

	@Override
	public void dismiss() {
		// An empty list runs no exit animation, so it closes at once.
		if (listView.getChildCount() == 0) {
			if (onDismissionListener != null)
				onDismissionListener.onDismiss();
			super.dismiss();
			return;
		}
		// The exit listener is attached to the same animation the controller was built from and
		// replaces any earlier one. Its start fires onDismiss, and its end closes the window, so
		// the popup stays visible until the rows have animated out.
		startExitAnimation();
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
				PopMenu.super.dismiss();
			}
		});

	}

	public PopMenu setOnDismissionListener(OnDismissListener onDismissionListener) {
		this.onDismissionListener = onDismissionListener;
		return this;
	}

	public PopMenu setListBackGround(int backId) {
		if (listView != null) {
			setBackgroundDrawable(context.getResources()
					.getDrawable(backId));
		}
		return this;
	}

	/**
	 * 设置分割线
	 */
	public PopMenu setListDivider(int dividerId, int dividerHeight) {
		if (listView != null) {
			try {
				// dividerId is used directly as an ARGB colour value, not looked up as a resource.
				listView.setDivider(new ColorDrawable(dividerId));
				listView.setDividerHeight(dividerHeight);
			} catch (Exception e) {
			}
		}
		return this;
	}

	/**
	 * @param marginX
	 *            left , right
	 */
	public void showByParent(View parent, int marginX, int marginY) {

		// Example: a 1080 px parent with marginX 40 gives a 1000 px popup, placed marginY px below
		// the parent's left edge.
		setWidth(parent.getWidth() - marginX * 2);
		showAsDropDown(parent, 0, marginY);
		startAnimation();
	}

	public void showByWidth(View parent, int width) {
		setWidth(width);
		parent.getLayoutParams();
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		showAsDropDown(parent, 0, 0);
		startAnimation();
	}

	private void startAnimation() {

		controller = new LayoutAnimationController(animationEnter, delay);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL); // 按其默认顺序显示每个子视图
		listView.setLayoutAnimation(controller);
		listView.startLayoutAnimation();
	}

	private void startExitAnimation() {
		controller = new LayoutAnimationController(animationExit, delay);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL); // 按其默认顺序显示每个子视图
		listView.setLayoutAnimation(controller);
		listView.startLayoutAnimation();
	}

	public PopMenu setAnimationCode(int animationCode) {

		// An unknown code leaves the current pair in place. Because the constructor calls this
		// with ANIMATION_Scale, both fields are non-null afterwards.
		switch (animationCode) {
		case ANIMATION_Tran:
			// Translate values are pixels, so rows slide in from 50 px to the left.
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
			// With no pivot given, scaling is about the top-left corner, so rows grow from 10%
			// size out of that corner.
			animationEnter = new ScaleAnimation(0.1f, 1f, 0.1f, 1f);
			animationEnter.setDuration(animationTime);
			animationExit = new ScaleAnimation(1f, 0.1f, 1f, 0.1f);
			animationExit.setDuration(animationTime);
			break;
		}
		return this;
	}

	/**
	 * Unlike the BaseAdapter overload, this one also keeps the adapter in ccBaseAdapter.
	 */
	public void setAdapter(CcBaseAdapter ccBaseAdapter) {
		if (listView != null) {
			this.ccBaseAdapter = ccBaseAdapter;
			listView.setAdapter(ccBaseAdapter);
		}
	}
}
