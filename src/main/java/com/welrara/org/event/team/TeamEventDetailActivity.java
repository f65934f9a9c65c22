/*
 * Shows one group activity as a paged comment list with a header holding the activity's details
 * and its teams, each team expandable to show its members. getData and pull-down start three
 * requests at once: the comment page, the activity detail and the team list. The detail response
 * fills eventTeamDetailModel, and that model decides the joined badge and the title button (leave
 * for members, dissolve for the owner). Joining comes back through onActivityResult, and leaving
 * goes through unSigned; both change that model locally and re-fetch only the teams. The comment
 * list reloads when the "refreshEventTeamDetailComment" broadcast arrives.
 */
package com.welrara.org.event.team;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.activity.DefaultCommentActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.commom.DefaultMode;
import com.welrara.org.base.model.DefaultCommentModel;
import com.welrara.org.event.model.EventTeamDetailModel;
import com.welrara.org.event.model.TeamListModel;
import com.welrara.org.event.model.TeamUserModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the list are DefaultCommentModel comments, while the activity and its teams live in
 * viewHead, which is added as the list's header.
 */
public class TeamEventDetailActivity extends CcBaseListActivity<DefaultCommentModel> implements OnClickListener {

	/**
	 * This bottom bar icon is hidden in initOtherView; onBtnClick only handles bottom_img_1 and
	 * bottom_img_3.
	 */
	ImageView bottom_img_2;

	/**
	 * Each request kind keeps its own loading dialog, passes it to showLoadDialog, stores the
	 * result and hands it to that request's CcHandler.
	 */
	Dialog dialogDel;
	Dialog dialogDetail;
	Dialog dialogExit;
	Dialog dialogTeamList;
	Dialog dialogUser;

	View viewHead;
	ListView teamListView;
	LinearLayout teamLinear;
	ImageView imageViewLine;
	ImageView eventbg;
	ImageView eventsigned;
	TextView eventpartCount;
	TextView eventbrowseCount;
	TextView eventcollectionCount;
	TextView eventname;
	TextView eventcreatertext;
	LinearLayout eventcreater;
	TextView eventgroupnumtext;
	TextView eventmaxnumtext;
	LinearLayout eventendTime;
	TextView eventsingedendtimetext;
	LinearLayout eventpeople;
	TextView eventtimetext;
	TextView eventplacetext;

	/**
	 * Null until getEventDetail gets a response, then replaced on each detail fetch; joining and
	 * leaving edit its count and join flag in place so the header can redraw without a new
	 * request.
	 */
	private EventTeamDetailModel eventTeamDetailModel;
	private String eventId;
	private PopShare popShare;

	@Override
	public String getParam() {
		// Asks for comments of type "5" on this activity; page comes from the base class and
		// pageSize is 5 through getPageSize.
		return DefaultMode.getCommentListParams(userId, "5", eventId, page, pageSize);
	}

	@Override
	public void setRootView() {
		// The shop detail layout supplies the title bar, the refreshable list and the
		// bottom_img_1..3 icons used here.
		setContentView(R.layout.activity_shop_detail);
	}

	@Override
	public boolean getShowImageNone() {
		return false;
	}

	@Override
	public void initDefaultData(Intent intent) {
		super.initDefaultData(intent);
		eventId = intent.getStringExtra("eventId");
	}

	@Override
	protected DefaultCommentModel getObj() {
		return new DefaultCommentModel();
	}

	@Override
	public boolean getShowTitle() {
		return true;
	}

	@Override
	public int getPageSize() {
		// Five comments per page, so the first pull-up asks for comments six to ten.
		return 5;
	}

	@Override
	protected void initOtherView() {
		// Title reads "Activity details"; the right button ("cancel joining") starts hidden and
		// only initSinged shows it.
		titleLayout.setDefault("活动详情");
		// Leaving is the default action; initSinged swaps this listener for killSigned when the
		// current user owns the activity.
		titleLayout.initRightButton1("取消加入", 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				unSigned();
			}
		});
		titleLayout.title_right_button1.setVisibility(View.GONE);
		bottom_img_2 = (ImageView) findViewById(R.id.bottom_img_2);
		bottom_img_2.setVisibility(View.GONE);
		initHeadView();
		// Pull-down reloads the first comment page plus the detail and the team list, so the
		// header stays in step; pull-up only fetches more comments.
		setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getThreadType(1, true);
				getEventDetail();
				getGroupList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getThreadType(2, true);
			}
		});
	}

	@Override
	public void getData() {
		// The superclass starts the comment request; the header's two requests are started right
		// after it.
		super.getData();
		getEventDetail();
		getGroupList();
	}

	private void initHeadView() {
		// The header is inflated without a parent because addHeaderView attaches it to the list's
		// inner view.
		viewHead = getLayoutInflater().inflate(R.layout.activity_event_team_detail_head, null);
		teamListView = (ListView) viewHead.findViewById(R.id.teamListView);
		teamLinear = (LinearLayout) viewHead.findViewById(R.id.teamLinear);
		imageViewLine = (ImageView) viewHead.findViewById(R.id.imageViewLine);
		eventbg = (ImageView) viewHead.findViewById(R.id.event_bg);
		eventsigned = (ImageView) viewHead.findViewById(R.id.event_signed);
		eventpartCount = (TextView) viewHead.findViewById(R.id.event_partCount);
		eventbrowseCount = (TextView) viewHead.findViewById(R.id.event_browseCount);
		eventcollectionCount = (TextView) viewHead.findViewById(R.id.event_collectionCount);
		eventname = (TextView) viewHead.findViewById(R.id.event_name);
		eventcreatertext = (TextView) viewHead.findViewById(R.id.event_creater_text);
		eventcreater = (LinearLayout) viewHead.findViewById(R.id.event_creater);
		eventgroupnumtext = (TextView) viewHead.findViewById(R.id.event_groupnum_text);
		eventmaxnumtext = (TextView) viewHead.findViewById(R.id.event_maxnum_text);
		eventendTime = (LinearLayout) viewHead.findViewById(R.id.event_endTime);
		eventsingedendtimetext = (TextView) viewHead.findViewById(R.id.event_singedendtime_text);
		eventpeople = (LinearLayout) viewHead.findViewById(R.id.event_people);
		eventtimetext = (TextView) viewHead.findViewById(R.id.event_time_text);
		eventplacetext = (TextView) viewHead.findViewById(R.id.event_place_text);
		listView1.getRefreshableView().addHeaderView(viewHead);
	}

	@Override
	protected CcBaseAdapter<DefaultCommentModel> getListAdapter() {
		return new EventTeamCommentAdapter(baseContext, commomUtil);
	}

	private void getEventDetail() {
		dialogDetail = commomUtil.showLoadDialog(dialogDetail);
		String param = "<opType>getGroupActivityInfo</opType>" + "<actId>" + eventId + "</actId>"
				+ "<userId>" + userId + "</userId>";
		// The empty first argument is passed the same way in every request of this class; only the
		// XML fragment in param changes.
		baseInterface.getCcObjectInfo("", param, new EventTeamDetailModel(), new CcHandler(dialogDetail) {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				eventTeamDetailModel = getObject(msg);
				// rt "0" fills the header. rt "2" means the activity is gone or was dissolved. Any
				// other rt, or a null model, shows a generic failure; every case except "0" closes
				// the screen.
				if (eventTeamDetailModel != null && CcStringUtil.checkRt(eventTeamDetailModel.getRt(), "0")) {
					initEventValue();
				} else if (eventTeamDetailModel != null && CcStringUtil.checkRt(eventTeamDetailModel.getRt(), "2")) {
					showToast("没有对应的组队活动或已被解散");
					finish();
				} else {
					showToast("获取组队活动信息失败,请稍后重试");
					finish();
				}
			}
		});
	}

	private void initEventValue() {
		// Every header text is copied as is from the model; the counts get a Chinese prefix
		// ("views", "participants") and nothing else is formatted.
		imageViewUtil.display(eventTeamDetailModel.getLogo(), eventbg);
		eventname.setText(eventTeamDetailModel.getTitle());
		eventtimetext.setText(eventTeamDetailModel.getStartDate());
		eventplacetext.setText(eventTeamDetailModel.getEventPlace());
		eventcreatertext.setText(eventTeamDetailModel.getOwnerUserName());
		eventsingedendtimetext.setText(eventTeamDetailModel.getApplyTime());
		eventgroupnumtext.setText(eventTeamDetailModel.getGroupNum());
		eventmaxnumtext.setText(eventTeamDetailModel.getMaxNum());
		initSinged();
		eventbrowseCount.setText("浏览" + eventTeamDetailModel.getBrowseCount());
	}

	/**
	 * isApplyable "1" means the user has joined: it shows the joined badge and the title button,
	 * and for the owner it relabels the button "dissolve activity". "0" shows the not-joined badge
	 * and hides the button. Any other value leaves the views as they were.
	 */
	private void initSinged() {
		eventpartCount.setText("参与人数" + eventTeamDetailModel.getNum() + "人");
		if (eventTeamDetailModel.getIsApplyable().equals("1")) {
			eventsigned.setVisibility(View.VISIBLE);
			eventsigned.setImageResource(R.mipmap.event_added);
			titleLayout.title_right_button1.setVisibility(View.VISIBLE);
			if (eventTeamDetailModel.getOwnerId().equals(userId)) {
				titleLayout.title_right_button1.setText("解散活动");
				titleLayout.title_right_button1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						killSigned();
					}
				});
			}
		} else if (eventTeamDetailModel.getIsApplyable().equals("0")) {
			eventsigned.setVisibility(View.VISIBLE);
			eventsigned.setImageResource(R.mipmap.event_unadded);
			titleLayout.title_right_button1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		@SuppressWarnings("unused")
		int id = v.getId();
	}

	/**
	 * The public method with one View parameter has the shape that an android:onClick layout
	 * attribute needs.
	 */
	public void onBtnClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.event_signed:
			// Only a user who has not joined opens the join screen; request code 100, and its
			// result 101 is handled in onActivityResult.
			if (eventTeamDetailModel.getIsApplyable().equals("0")) {
				Intent intentSign = new Intent(baseContext, TeamEventAddActivity.class);
				intentSign.putExtra("eventId", eventId);
				startActivityForResult(intentSign, 100);
			}
			break;
		case R.id.bottom_img_1:
			intent = new Intent(baseContext, DefaultCommentActivity.class);
			intent.putExtra("editType", DefaultCommentActivity.TYPE_COMENT_EVENT_TEAM);
			// The editor is given this action name to broadcast, and the receiver registered in
			// registerReceivers listens for it to reload the comments.
			intent.putExtra("editBr", "refreshEventTeamDetailComment");
			intent.putExtra("commentId", eventId);
			startActivity(intent);
			break;
		case R.id.bottom_img_3:
			// The share popup is made on the first share and kept for later ones.
			if (popShare == null) {
				popShare = new PopShare(baseContext);
			}
			String params = "<opType>getGroupActivity</opType>" + "<activityId>" + eventId + "</activityId>"
					+ "<userId>" + userId + "</userId>";
			commomUtil.getShareModel("", params, popShare, view);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 101 is checked, whatever the request code. For example, num "3" becomes
		// "4", the flag turns "1" and the badge switches; the team list is fetched again because
		// the new member now sits in a team.
		if (resultCode == 101) {
			// An unparsable count falls back to 0, so joining then shows 1.
			int num = CcStringUtil.toInt(eventTeamDetailModel.getNum(), 0);
			num += 1;
			eventTeamDetailModel.setNum(num + "");
			eventTeamDetailModel.setIsApplyable("1");
			initSinged();
			getGroupList();
		}
	}

	@Override
	public void registerReceivers() {
		super.registerReceivers();
		addReceivers("refreshEventTeamDetailComment", new CcBroadcastReceiver() {
			@Override
			public void onReceived(Context context, Intent intent, Message msg) {
				// A new comment reloads the comment list from page one, without the spinner that
				// pull-down shows.
				getThreadType(1, false);
			}
		});
	}

	/**
	 * Leaves the activity. On success the count drops by one, but not below zero: "5" becomes 4,
	 * and "0" stays 0.
	 */
	private void unSigned() {
		dialogExit = commomUtil.showLoadDialog(dialogExit);
		String params = "<opType>exitGroupActivity</opType>" + "<userId>" + userId + "</userId>" + "<actId>" + eventId
				+ "</actId>";
		baseInterface.getCcStringResult("", params, new CcHandler(dialogExit) {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showToast("成功取消加入");
					// Tells any screen that lists group activities to reload, since membership
					// changed.
					sendBroadcast(new Intent("refreshEventTeamList"));
					int num = CcStringUtil.toInt(eventTeamDetailModel.getNum(), 0);
					if (num != 0) {
						num -= 1;
					}
					eventTeamDetailModel.setNum(num + "");
					eventTeamDetailModel.setIsApplyable("0");
					initSinged();
					getGroupList();
					break;
				default:
					showToast("取消加入失败");
					break;
				}
			}
		});
	}

	/**
	 * Dissolves the activity when the owner chooses it from the title button; on success the
	 * screen closes because the activity no longer exists.
	 */
	private void killSigned() {
		dialogDel = commomUtil.showLoadDialog(dialogDel);
		String params = "<opType>delGroupActivity</opType>" + "<userId>" + userId + "</userId>" + "<actId>" + eventId
				+ "</actId>";
		baseInterface.getCcStringResult("", params, new CcHandler(dialogDel) {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showToast("解散活动成功");
					sendBroadcast(new Intent("refreshEventTeamList"));
					finish();
					break;
				default:
					showToast("解散活动失败");
					break;
				}
			}
		});
	}

	/**
	 * Shared by the rows built in getGroupList and by getTeamUser, which uses indexOf on it to
	 * tell whether a team is the last row.
	 */
	List<TeamListModel> listModelList = new ArrayList<TeamListModel>();

	private void getGroupList() {
		dialogTeamList = commomUtil.showLoadDialog(dialogTeamList);
		String params = "<opType>getGroupActivityTeam</opType>" + "<actId>" + eventId + "</actId>" + "<userId>" + userId
				+ "</userId>";
		baseInterface.getCcObjectList("", params, new TeamListModel(), new CcHandler(dialogTeamList) {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				// The field is replaced on each fetch, so later expand clicks measure "last row"
				// against the newest list.
				listModelList = getList(msg);
				// Clears the previous rows so a refresh does not duplicate teams. With an empty
				// result the divider is hidden as well.
				teamLinear.removeAllViews();
				if (listModelList.size() > 0) {
					imageViewLine.setVisibility(View.VISIBLE);
					// Each team row shows "name (num/maxNum)", starts collapsed with a down arrow,
					// and hides its bottom line on the last row: with 3 teams, rows 0 and 1 show
					// it and row 2 does not.
					for (int i = 0; i < listModelList.size(); i++) {
						final TeamListModel teamListModel = listModelList.get(i);
						View viewItem = getLayoutInflater().inflate(R.layout.item_event_group_team, null);
						AutoUtils.auto(viewItem);
						TextView textView = (TextView) viewItem.findViewById(R.id.team_info);
						textView.setText(teamListModel.getName() + " (" + teamListModel.getNum() + "/"
								+ teamListModel.getMaxNum() + ")");
						final GridView gridView = (GridView) viewItem.findViewById(R.id.gridView);
						final ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageView);
						imageView.setImageResource(R.mipmap.point_down);
						final ImageView itemLine = (ImageView) viewItem.findViewById(R.id.item_line);
						final ImageView itemLine2 = (ImageView) viewItem.findViewById(R.id.item_line2);
						final int position = i;
						itemLine.setVisibility(i == listModelList.size() - 1 ? View.GONE : View.VISIBLE);
						viewItem.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// An expanded team collapses locally with no request. A collapsed
								// team asks for its members every time, and the row only opens
								// once they arrive.
								if (teamListModel.isSelect()) {
									imageView.setImageResource(R.mipmap.point_down);
									gridView.setVisibility(View.GONE);
									teamListModel.setSelect(false);
									itemLine.setVisibility(
											position == listModelList.size() - 1 ? View.GONE : View.VISIBLE);
									itemLine2.setVisibility(View.GONE);
								} else {
									getTeamUser(teamListModel, gridView, imageView, itemLine, itemLine2);
								}
							}
						});
						teamLinear.addView(viewItem);
					}
				} else {
					imageViewLine.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * With a non-empty member list it turns the arrow up, shows the grid and the first line, shows
	 * the second line unless the team is last, and marks the team selected. With an empty list the
	 * row stays collapsed and unselected.
	 */
	private void getTeamUser(final TeamListModel teamListModel, final GridView gridView, final ImageView imageView,
			final ImageView imageViewLine1, final ImageView imageViewLine2) {
		dialogUser = commomUtil.showLoadDialog(dialogUser);
		String params = "<opType>getGroupActivityTeamMember</opType>" + "<groupId>" + teamListModel.getGroupId()
				+ "</groupId>";
		baseInterface.getCcObjectList("", params, new TeamUserModel(), new CcHandler(dialogUser) {
			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {
				List<TeamUserModel> list = getList(msg);
				if (list.size() > 0) {
					imageView.setImageResource(R.mipmap.point_up);
					gridView.setVisibility(View.VISIBLE);
					imageViewLine1.setVisibility(View.VISIBLE);
					imageViewLine2.setVisibility(
							listModelList.indexOf(teamListModel) == listModelList.size() - 1 ? View.GONE : View.VISIBLE);
					teamListModel.setSelect(true);
					gridView.setAdapter(new TeamUserAdpter(baseContext, commomUtil, list));
				}
			}
		});
	}

	/**
	 * Fills a team's member grid; the given list is copied into mDatas when the adapter is built.
	 */
	class TeamUserAdpter extends CcBaseAdapter<TeamUserModel>{
		
		@SuppressWarnings("unchecked") 
		public TeamUserAdpter(Context context, CommomUtil commomUtil, List<TeamUserModel> list) {
			super(context, R.layout.item_event_group_team_user, commomUtil);
			mDatas.addAll(list);
		}

		@Override
		public void convert(CcViewHolder helper, final TeamUserModel item) {
			helper.setText(R.id.userName, item.getUserName());
			// Sex "0" shows the girl icon; any other value shows the boy icon.
			helper.setImageResource(R.id.userSex, item.getUserSex().equals("0") ? R.mipmap.info_girl : R.mipmap.info_boy);
			// default_head is the placeholder shown when the head image is missing.
			helper.setImageByUrl(R.id.userHead, item.getUserHead(), R.mipmap.default_head);
			helper.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a member opens that user's friend detail page.
					commomUtil.goFriendDetail(item.getUserId());
				}
			});
			helper.getConvertView().setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only the owner can expel, and never themselves. Returning true consumes the
					// long press in every case, so no tap follows it.
					if (eventTeamDetailModel != null && eventTeamDetailModel.getOwnerId().equals(userId)
							&& !item.getUserId().equals(userId)) {
						// actionNeedAsk asks the user to confirm ("expel this user?") before it
						// sends the expelGroupMember request with the member, activity and owner
						// ids.
						commomUtil.actionNeedAsk("<opType>expelGroupMember</opType>" + "<userId>" + item.getUserId()
								+ "</userId>" + "<actId>" + eventId + "</actId>" + "<ownId>" + userId + "</ownId>",
								"确定要踢除此用户?", new CcHandler() {
									@Override
									public void dealMessage(Message msg) {
										// Code 0 means success and reloads the teams. 3 means the
										// activity is missing, 4 not the creator, 5 already
										// started, 6 not a member or already expelled, 7 self; any
										// other code gets a generic failure toast.
										switch (msg.what) {
										case 0:
											showToast("踢除成功");
											getGroupList();
											break;
										case 3:
											showToast("活动不存在或已删除");
											break;
										case 4:
											showToast("不是创建者，不能踢人");
											break;
										case 5:
											showToast("活动已经开始，不能踢人");
											break;
										case 6:
											showToast("未参加或已被踢");
											break;
										case 7:
											showToast("不能踢出自己");
											break;

										default:
											showToast("踢出用户失败");
											break;
										}
									}

									@Override
									public void hasNoNet() {
									}
								});
					}
					return true;
				}
			});
		}
	}

}
