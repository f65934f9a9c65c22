/*
 * Shows a web page for the event named by the "eventId" extra, with collect and share buttons in a
 * bottom bar. When the view is built it asks the server whether the event is collected, then
 * stores the answer in isCollect and in the collect button's tag and draws the icon. Collect
 * clicks are ignored until that reply arrives. Share loads a share model for the event into a
 * PopShare that is reused across clicks.
 */
package com.welrara.org.event;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.web.CcWebActivity;

public class EventWebActivity extends CcWebActivity {
	private String eventId;

	/**
	 * -1 means the check has not answered yet, 1 means collected and 0 means not collected.
	 */
	private int isCollect = -1;

	Dialog dialogCollect;
	PopShare popShare;
	ImageView bottom_img_1, bottom_img_2;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_event_web);
	}

	@Override
	public void initDefaultData(Intent intent) {
		super.initDefaultData(intent);
		eventId = intent.getStringExtra("eventId");
	}

	@Override
	public void initView() {
		super.initView();
		bottom_img_1 = (ImageView) initView(R.id.bottom_img_1);
		bottom_img_2 = (ImageView) initView(R.id.bottom_img_2);

		EventUtils.getIns().checkCollect(commomUtil, userId, "4", eventId,
				new CcHandler() {

					@Override
					public void hasNoNet() {
					}

					@Override
					public void dealMessage(Message msg) {
						switch (msg.what) {
						// Only a what of 0 counts as collected; any other reply, failures
						// included, is treated as not collected.
						case 0:
							isCollect = 1;
							break;

						default:
							isCollect = 0;
							break;
						}

						bottom_img_1.setTag(isCollect);
						EventUtils.getIns().initCollect(bottom_img_1);
					}
				});
	}

	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.bottom_img_1:
			if (isCollect != -1) {
				collect();
			}
			break;
		case R.id.bottom_img_2:
			if (popShare == null) {
				popShare = new PopShare(baseContext);
			}
			String params = "<opType>getShareArtActivity</opType><activityId>"
					+ eventId + "</activityId>";
			commomUtil.getShareModel("", params, popShare, bottom_img_2);
			break;
		}
	}

	/**
	 * After this call the button's tag is the live toggle state; colloction flips it, and
	 * isCollect serves only as the "check answered" flag.
	 */
	private void collect() {
		dialogCollect = commomUtil.showLoadDialog(dialogCollect);
		EventUtils.getIns().colloction(commomUtil, bottom_img_1, dialogCollect,
				userId, "4", eventId);
	}
}
