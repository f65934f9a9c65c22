/*
 * Collects the settings for a new team event and submits them as one XML-like request. Wheel
 * dialogs fill the fields: the title list is fetched from the server once and cached, the team
 * count limits the per-team choices, and the start time sets the signup deadline. All choices live
 * in fields until the button runs create(), which checks them in a set order and sends them. A
 * success reply sends a broadcast and closes the screen.
 */
package com.welrara.org.event.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcDateUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.WheelDialog;
import com.welrara.org.base.circle.view.viewgroup.CcLinearLayout;
import com.welrara.org.event.model.EventTitleModel;

import java.util.ArrayList;
import java.util.List;

public class TeamEventCreateActivity extends BaseActivity {

	// 队伍数
	int groupNum = 0;
	// 每队人数
	int groupPeopleNum = 0;
	/**
	 * Both stay empty until a start time is picked in its wheel dialog, and create() treats empty
	 * as not chosen.
	 */
	String startTime = "";
	String endTime = "";
	String[] groupStrs = new String[] { "1", "2", "3", "4" };
	/**
	 * Starts empty and is filled only when a team count is picked, which is why the per-team
	 * picker refuses to open while groupNum is 0.
	 */
	String[] groupPeopleStrs = new String[] {};
	TextView eventTitleText, userNameText, groupNumText, groupPeopleNumText, endTimeText, startTimeText;
	EditText eventPlaceText;
	CcLinearLayout eventTitlelin, groupNumlin, groupPeopleNumlin, endTimelin, startTimelin, eventPlacelin;
	CcButton btn;
	WheelDialog wheelDialogTitle, wheelDialogGroup, wheelDialogGroupPeople, wheelDialogStart, wheelDialogEnd;
	Dialog dialogListTitle, dialogCreate;
	/**
	 * The fetched titles and their display names are built once and reused, so titleStrs[i] always
	 * names listTitle.get(i).
	 */
	List<EventTitleModel> listTitle = new ArrayList<>();
	String titleId;
	String[] titleStrs = new String[] {};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_event_team_create);
	}

	@Override
	public void initView() {
		initTitleView2();
		titleLayout.setDefault("创建组队");
		eventTitleText = (TextView) findViewById(R.id.eventTitleText);
		eventTitlelin = (CcLinearLayout) findViewById(R.id.eventTitle_lin);
		userNameText = (TextView) findViewById(R.id.userNameText);
		groupNumText = (TextView) findViewById(R.id.groupNumText);
		groupNumlin = (CcLinearLayout) findViewById(R.id.groupNum_lin);
		groupPeopleNumText = (TextView) findViewById(R.id.groupPeopleNumText);
		groupPeopleNumlin = (CcLinearLayout) findViewById(R.id.groupPeopleNum_lin);
		endTimeText = (TextView) findViewById(R.id.endTimeText);
		endTimelin = (CcLinearLayout) findViewById(R.id.endTime_lin);
		startTimeText = (TextView) findViewById(R.id.startTimeText);
		startTimelin = (CcLinearLayout) findViewById(R.id.startTime_lin);
		eventPlaceText = (EditText) findViewById(R.id.eventPlaceText);
		eventPlacelin = (CcLinearLayout) findViewById(R.id.eventPlace_lin);
		btn = (CcButton) findViewById(R.id.btn);

		userNameText.setText(commomUtil.getUserInfoValue("realName"));
	}

	@Override
	public void getData() {

	}

	@Override
	public void initDefaultData(Intent intent) {

	}

	/**
	 * Picks the action from the clicked view's id. Ids with no case here do nothing.
	 */
	public void onLinearClick(View v) {
		switch (v.getId()) {
		case R.id.eventTitle_lin:
			getTitleList();
			break;

		case R.id.groupNum_lin:
			// The returned dialog is stored back in its field, so the next click passes the same
			// instance to getIns again.
			wheelDialogGroup = WheelDialog.getIns(baseContext, wheelDialogGroup).setDialogTitle("选择队伍数量")
					.setTextWheel(groupStrs).setOnSingleChooseCallBack(new WheelDialog.OnSingleChooseCallBack() {

						@Override
						public void onResult(String str, int ix) {
							groupNum = CcStringUtil.toInt(str, 0);
							groupNumText.setText(str);
							// The per-team choice is cleared because its allowed range depends on
							// the team count. Without the reset, 12 per team picked under 2 teams
							// would survive a switch to 4 teams, whose maximum is 6.
							groupPeopleNum = 0;
							groupPeopleNumText.setText("");
							// Each option list caps the total at 24 players: 1×24, 2×12, 3×8 and
							// 4×6. A single team also needs at least 2 members.
							switch (groupNum) {
							case 1:
								groupPeopleStrs = new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
										"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24" };
								break;
							case 2:
								groupPeopleStrs = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
										"11", "12" };
								break;
							case 3:
								groupPeopleStrs = new String[] { "1", "2", "3", "4", "5", "6", "7", "8" };
								break;
							case 4:
								groupPeopleStrs = new String[] { "1", "2", "3", "4", "5", "6" };
								break;

							default:
								break;
							}

						}
					});

			break;
		case R.id.groupPeopleNum_lin:
			if (groupNum == 0) {
				showToast("请先选择队伍数量");
			} else {
				wheelDialogGroupPeople = WheelDialog.getIns(baseContext, wheelDialogGroupPeople)
						.setDialogTitle("选择每队人数").setTextWheel(groupPeopleStrs)
						.setOnSingleChooseCallBack(new WheelDialog.OnSingleChooseCallBack() {

							@Override
							public void onResult(String str, int ix) {
								groupPeopleNum = CcStringUtil.toInt(str, 0);
								groupPeopleNumText.setText(str);

							}
						});
			}
			break;
		case R.id.startTime_lin:
			wheelDialogStart = WheelDialog.getIns(baseContext, wheelDialogStart, WheelDialog.WheelMode.YYYY_MM_DD_HH_MM)
					.setDialogTitle("选择开始时间")
					.setTimeRound(WheelDialog.ScrollMode.HOUR, 2, false, WheelDialog.ScrollMode.DAY, 7, true)
					.showFromStar()
					.setOnChooseCallBack(new WheelDialog.OnChooseCallBack() {

						@Override
						public void onResult(String str) {
							startTime = str;
							startTimeText.setText(startTime);
							// 报名截止时间为开始前一小时
							endTime = CcDateUtil.addSecond(startTime, -3600);
							endTimeText.setText(endTime);
						}
					});
			break;
		case R.id.btn:
			create();
			break;
		}

	}

	private void getTitleList() {
		// An empty cache means a server fetch. Otherwise the cached list is shown without a
		// request.
		if (listTitle.size() == 0) {
			dialogListTitle = commomUtil.showLoadDialog(dialogListTitle);
			String params = "<opType>getKursaalItemList</opType>";
			baseInterface.getCcObjectList("", params, new EventTitleModel(), new CcHandler(dialogListTitle) {

				@Override
				public void hasNoNet() {
				}

				@Override
				public void dealMessage(Message msg) {
					listTitle = getList(msg);
					showTitle();

				}
			});
		} else {
			showTitle();
		}
	}

	private void showTitle() {
		// The names are built only while the array is empty. A fetch that returned no items leaves
		// it empty, so the next call tries again.
		if (titleStrs.length == 0) {
			titleStrs = new String[listTitle.size()];
			for (int i = 0; i < listTitle.size(); i++) {
				titleStrs[i] = listTitle.get(i).getName();
			}
		}
		wheelDialogTitle = WheelDialog.getIns(baseContext, wheelDialogTitle).setDialogTitle("选择标题")
				.setTextWheel(titleStrs).setOnSingleChooseCallBack(new WheelDialog.OnSingleChooseCallBack() {

					@Override
					public void onResult(String str, int ix) {
						eventTitleText.setText(str);
						// ix is the wheel position, which equals the list index because titleStrs
						// was filled in listTitle order.
						titleId = listTitle.get(ix).getId();

					}
				});
	}

	private void create() {
		// The && chain stops at the first empty value, so title, start, deadline and place are
		// checked in that order. Each check has its own prompt.
		if (CcStringUtil.checkNotEmpty(titleId, "请选择标题")
				&& CcStringUtil.checkNotEmpty(startTime, "请选择活动时间")
				&& CcStringUtil.checkNotEmpty(endTime, "请选择报名截止时间")
				&& CcStringUtil.checkNotEmpty(eventPlaceText.getText(), "请输入活动地点")) {
			// Zero is the unselected value for both counts, so these checks follow the text
			// checks.
			if (groupNum == 0) {
				showToast("请选择队伍数量");
			} else if (groupPeopleNum == 0) {
				showToast("请选择每队人数");
			} else {
				dialogCreate = commomUtil.showLoadDialog(dialogCreate);
				// Only the place is HTML-encoded, so typed characters such as < or & cannot break
				// the tag structure. The other values come from pickers and the stored user id.
				String params = "<opType>addGroupActivity</opType><applyTime>" + endTime + "</applyTime>"
						+ "<startTime>" + startTime + "</startTime><userId>" + userId + "</userId><kId>" + titleId
						+ "</kId><maxNum>" + groupPeopleNum + "</maxNum><groupNum>" + groupNum + "</groupNum>"
						+ "<address>" + TextUtils.htmlEncode(eventPlaceText.getText().toString()) + "</address>";
				baseInterface.getCcStringResult("", params, new CcHandler(dialogCreate) {

					@Override
					public void hasNoNet() {

					}

					@Override
					public void dealMessage(Message msg) {
						// A what of 0 means success: a refresh broadcast goes out and the screen
						// closes. Any other value shows the failure toast and keeps the form for
						// another try.
						switch (msg.what) {
						case 0:
							showToast("创建成功");
							sendBroadcast(new Intent("refreshEventTeamList"));
							finish();
							break;
						default:
							showToast("创建失败");
							break;
						}

					}
				});

			}
		}
	}
}
