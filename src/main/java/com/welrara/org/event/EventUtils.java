/*
 * Sends collect (favorite) requests to the server and keeps an ImageView in step with the result.
 * Requests are XML-like parameter strings sent through commomUtil.baseInterface.getCcStringResult.
 * The image's tag holds the state: 1 means collected, and any other value means not collected.
 * colloction reads the tag to choose add or remove, flips the tag on success and redraws the icon
 * through initCollect. checkCollect only sends the query, so the caller's handler must interpret
 * the reply.
 */
package com.welrara.org.event;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.commom.CommomUtil;

/**
 * 活动 控制类
 */
public class EventUtils {

	/**
	 * This is the shared instance, created lazily by getIns. The class keeps no other state.
	 */
	static EventUtils eventUtils;

	public static EventUtils getIns() {
		if (null == eventUtils) {
			eventUtils = new EventUtils();
		}
		return eventUtils;
	}

	/**
	 * 检查收藏状态
	 * 
	 * @param userId
	 * @param id
	 * @param handler
	 */
	public void checkCollect(final CommomUtil commomUtil, String userId, final String type,
			String id, CcHandler handler) {
		Dialog dialog = null;
		dialog = commomUtil.showLoadDialog(dialog);
		// The loading dialog is attached to the caller's handler, which also receives the reply.
		handler.setDialog(dialog);
		// For example, user u1, type 4 and id 9 give
		// <opType>checkCollect</opType><userId>u1</userId><type>4</type><id>9</id>.
		String params = "<opType>checkCollect</opType><userId>" + userId
				+ "</userId><type>"+type+"</type><id>" + id + "</id>";
		commomUtil.baseInterface.getCcStringResult("", params, handler);
	}

	/**
	 * 活动收藏
	 * 
	 * @param userId
	 * @param id
	 * @param dialog
	 */
	public void colloction(final CommomUtil commomUtil, final ImageView imageView,
			Dialog dialog, String userId, final String type, String id) {
		// The tag is read as text and parsed with 0 as the fallback, so an unparsable tag counts
		// as not collected. getTag must not be null, since toString is called on it.
		final int isCollect = CcStringUtil.toInt(imageView.getTag().toString(),0);
		String opType;
		// This makes the click a toggle: a collected item is removed and anything else is added.
		if (isCollect == 1) {
			// 取消收藏
			opType = "delCollect";
		} else {
			// 添加收藏
			opType = "addCollect";
		}

		String params = "<opType>" + opType + "</opType><userId>" + userId
				+ "</userId><type>"+type+"</type><id>" + id
				+ "</id>";

		commomUtil.baseInterface.getCcStringResult("", params, new CcHandler(
				dialog) {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				switch (msg.what) {
				// A what of 0 is handled as success. isCollect was captured before the request, so
				// it reflects the state at click time, and the tag flips to the opposite value.
				case 0:
					if (isCollect == 1) {
						commomUtil.showToast("取消收藏成功");
						imageView.setTag(0);
					} else {
						imageView.setTag(1);
						commomUtil.showToast("收藏成功");
					}
					initCollect(imageView);
					break;

				// On any other reply the tag is left unchanged, so the icon keeps its old state.
				default:
					if (isCollect == 1) {
						commomUtil.showToast("取消收藏失败");
					} else {
						commomUtil.showToast("收藏失败");
					}
					break;
				}
			}
		});
	}

	/**
	 * A tag of 1 shows shop_uncolletion, and anything else shows shop_colletion.
	 */
	public void initCollect(ImageView bottom_collect) {
		int isCollect = CcStringUtil.toInt(bottom_collect.getTag()
				.toString(), 0);
		if (isCollect == 1) {
			bottom_collect.setImageResource(R.mipmap.shop_uncolletion);
		} else {
			bottom_collect.setImageResource(R.mipmap.shop_colletion);
		}
	}
	
	
	/**
	 * Behaves like the other overload, but on success it also notifies handler. The what it sends
	 * is the old state: 1 means the item was just removed and 0 means it was just added.
	 */
	public void colloction(final CommomUtil commomUtil, final ImageView imageView,
			Dialog dialog, String userId, final String type, String id,final Handler handler) {
		final int isCollect = CcStringUtil.toInt(imageView.getTag().toString(),0);
		String opType;
		if (isCollect == 1) {
			// 取消收藏
			opType = "delCollect";
		} else {
			// 添加收藏
			opType = "addCollect";
		}

		String params = "<opType>" + opType + "</opType><userId>" + userId
				+ "</userId><type>"+type+"</type><id>" + id
				+ "</id>";

		commomUtil.baseInterface.getCcStringResult("", params, new CcHandler(
				dialog) {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (isCollect == 1) {
						commomUtil.showToast("取消收藏成功");
						imageView.setTag(0);
					} else {
						imageView.setTag(1);
						commomUtil.showToast("收藏成功");
					}
					handler.sendEmptyMessage(isCollect);
					initCollect(imageView);
					break;

				default:
					if (isCollect == 1) {
						commomUtil.showToast("取消收藏失败");
					} else {
						commomUtil.showToast("收藏失败");
					}
					break;
				}
			}
		});
	}
}
