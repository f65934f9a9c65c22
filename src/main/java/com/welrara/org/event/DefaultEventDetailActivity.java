/*
 * Shows one event's details above a paged list of its comments, and lets the user sign up, cancel
 * a sign-up, comment, collect and share. getData starts the base list load, the event-detail
 * request and the collection check side by side. The detail reply fills the header views, and its
 * signed state controls both the header badge and the title-bar cancel button. Sign-up,
 * cancellation and collection change the cached eventDetailModel in place and redraw from it, so
 * the counters stay in step without fetching the detail again. Broadcasts named
 * "refreshDefaultEventList" and "refreshEventDetailComment" keep the event lists and this comment
 * list current.
 */
package com.welrara.org.event;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.activity.DefaultCommentActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.commom.DefaultMode;
import com.welrara.org.base.model.DefaultCommentModel;
import com.welrara.org.event.model.EventDetailModel;

public class DefaultEventDetailActivity extends
		CcBaseListActivity<DefaultCommentModel> implements View.OnClickListener {

	private String eventId;
	private EventDetailModel eventDetailModel;

	@Override
	public String getParam() {

		// Comment pages are requested under type "4" for this eventId. The same code is passed to
		// the collection calls below.
		return DefaultMode.getCommentListParams(userId, "4", eventId, page,
				pageSize);
	}

	@Override
	public void setRootView() {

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

		// Comments load five at a time.
		return 5;
	}

	@Override
	protected void initOtherView() {

		titleLayout.setDefault("活动详情");
		// The cancel-registration button is built here but starts hidden. initSinged shows it only
		// when the event reports isSigned "2".
		titleLayout.initRightButton1("取消报名", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				unSigned();
			}
		});
		titleLayout.title_right_button1.setVisibility(View.GONE);
		bottom_img_2 = (ImageView) findViewById(R.id.bottom_img_2);
		initHeadView();
		setListViewBoth(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Pull-down passes mode 1 and pull-up passes mode 2 to the base list loader. The
				// comment broadcast receiver below also uses mode 1.
				getThreadType(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				getThreadType(2, true);
			}
		});
	}

	@Override
	public void getData() {

		super.getData();
		// Both requests run on top of the base class's own data step. Nothing orders their
		// replies, so each one updates only its own views.
		getEventDetail();
		checkCollect();
	}

	View viewHead;
	TextView eventbrowseCount;
	ImageView eventbg, eventsigned;
	TextView eventname, eventpartCount, eventcollectionCount;
	TextView eventtimetext, eventplacetext, eventcreatertext,
			eventendTimetext, eventpeopletext;
	LinearLayout eventtime, eventplace, eventcreater, eventendTime,
			eventpeople, newslist;
	ImageView img0;
	ImageView bottom_img_2;// 收藏

	private void initHeadView() {

		viewHead = getLayoutInflater().inflate(
				R.layout.activity_event_detail_head, null);
		eventbg = (ImageView) viewHead.findViewById(R.id.event_bg);
		eventname = (TextView) viewHead.findViewById(R.id.event_name);
		eventsigned = (ImageView) viewHead.findViewById(R.id.event_signed);
		eventpartCount = (TextView) viewHead.findViewById(R.id.event_partCount);
		eventbrowseCount = (TextView) viewHead.findViewById(R.id.event_browseCount);
		eventcollectionCount = (TextView) viewHead.findViewById(R.id.event_collectionCount);

		eventtimetext = (TextView) viewHead.findViewById(R.id.event_time_text);
		eventtime = (LinearLayout) viewHead.findViewById(R.id.event_time);
		eventplacetext = (TextView) viewHead.findViewById(R.id.event_place_text);
		eventplace = (LinearLayout) viewHead.findViewById(R.id.event_place);

		img0 = (ImageView) viewHead.findViewById(R.id.img0);
		eventcreatertext = (TextView) viewHead.findViewById(R.id.event_creater_text);
		eventcreater = (LinearLayout) viewHead.findViewById(R.id.event_creater);
		eventendTimetext = (TextView) viewHead.findViewById(R.id.event_endTime_text);
		eventendTime = (LinearLayout) viewHead.findViewById(R.id.event_endTime);
		eventpeopletext = (TextView) viewHead.findViewById(R.id.event_people_text);
		eventpeople = (LinearLayout) viewHead.findViewById(R.id.event_people);
		newslist = (LinearLayout) viewHead.findViewById(R.id.news_list);
		// The event header is inflated without a parent and attached as the list's header, so it
		// scrolls with the comments.
		listView1.getRefreshableView().addHeaderView(viewHead);

	}

	@Override
	protected CcBaseAdapter getListAdapter() {

		return new EventCommentAdapter(baseContext, commomUtil);
	}

	/**
	 * 获取活动详情
	 */
	private void getEventDetail() {
		// showLoadDialog returns the dialog it shows. Keeping it in the field lets later calls
		// reuse the same instance, and the CcHandler is given it.
		dialogDetail = commomUtil.showLoadDialog(dialogDetail);    //显示正在加载
		
	       String param = "<opType>getActivityArtInfo</opType>"
					+ "<id>"+eventId+"</id>"
					+ "<userId>"+userId+"</userId>";
	       
	       baseInterface.getCcObjectInfo("",param,new EventDetailModel(),new CcHandler(dialogDetail) {
	        	
	        	@Override
	        	public void hasNoNet() {
	        		
	        	}
	        	
	        	@Override
	        	public void dealMessage(Message msg){
	        		eventDetailModel = getObject(msg);
	        		// A null model, or any rt other than "0", counts as failure: the user sees a
	        		// toast and the screen closes instead of showing empty fields.
	        		if(eventDetailModel != null && CcStringUtil.checkRt(eventDetailModel.getRt(), "0")){
	        			initEventValue();//绑定数据
	        		}else{
	        			showToast("获取活动详情信息失败,请稍后重试");
	        			DefaultEventDetailActivity.this.finish();
	        		}
	        	}
	        });

	}

	/**
	 * 绑定数据
	 */
	private void initEventValue() {
		
		imageViewUtil.display(eventDetailModel.getEventBg(), eventbg);
		eventname.setText(eventDetailModel.getName());
		// Start and end times are joined into one line with a separator character, e.g. "A" and
		// "B" become "A至B".
		eventtimetext.setText(eventDetailModel.getStartTime()+"至"+eventDetailModel.getEndTime());
		eventplacetext.setText(eventDetailModel.getPlace());
		eventcreatertext.setText(eventDetailModel.getCreater());
		eventendTimetext.setText(eventDetailModel.getSignedEndTime());
		eventpeopletext.setText(eventDetailModel.getPeopleNum());
		initSinged();
		eventbrowseCount.setText("浏览"+eventDetailModel.getBrowseCount());
		eventcollectionCount.setText("收藏"+eventDetailModel.getCollectionCount()+"次");
	}

	private void initSinged(){
		eventpartCount.setText("参与人数"+eventDetailModel.getPartCount()+"人");
	// The badge depends on three codes. "1" hides it and removes its click listener. "2" shows the
	// signed image and reveals the cancel button. "3" shows the unsigned image and hides the
	// cancel button. Any other value leaves these views as they were.
	if(eventDetailModel.getIsSigned().equals("1")){//已结束
			eventsigned.setVisibility(View.GONE);
		
			eventsigned.setOnClickListener(null);
		}else if(eventDetailModel.getIsSigned().equals("2")){//已报名
			eventsigned.setVisibility(View.VISIBLE);
			eventsigned.setImageResource(R.mipmap.event_signed);
			titleLayout.title_right_button1.setVisibility(View.VISIBLE);
		}else if(eventDetailModel.getIsSigned().equals("3")){//未报名
			eventsigned.setVisibility(View.VISIBLE);
			eventsigned.setImageResource(R.mipmap.event_unsigned);
			
			titleLayout.title_right_button1.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img0:
			break;
		default:
			break;
		}
	}

	public void onBtnClick(View view) {
		
		switch (view.getId()) {
		case R.id.event_signed:
        	// Sign-up opens only from state "3". Request code 100 is sent, and onActivityResult
        	// reacts to the 101 result that EventAddActivity sets on success.
        	if(eventDetailModel.getIsSigned().equals("3")){
        		//有效报名
				Intent intentSign = new Intent(baseContext,
						EventAddActivity.class);
				intentSign.putExtra("eventId", eventId);
				startActivityForResult(intentSign,100);
			}
			break;
		case R.id.bottom_img_1:
			Intent intent = new Intent(baseContext, DefaultCommentActivity.class);
			intent.putExtra("editType", DefaultCommentActivity.TYPE_COMENT_EVENT);
			// The comment editor gets both broadcast names, so a new comment can reload this list
			// and the event lists.
			intent.putExtra("editBrList", new String[] { "refreshEventDetailComment","refreshDefaultEventList"});
			intent.putExtra("commentId", eventId);
			startActivity(intent);
			break;
		case R.id.bottom_img_2:
			// isCollect stays -1 until checkCollect's reply arrives, so taps on the collect icon
			// before then are ignored.
			if(isCollect != -1)
			collect();
			break;
		case R.id.bottom_img_3:
			// The share popup is created on first use and reused after that. Each tap still
			// requests fresh share data for this event.
			if (popShare == null) {
				popShare = new PopShare(baseContext);
			}
			String params = "<opType>getShareArtActivity</opType>"
					+ "<activityId>"+eventId+"</activityId>";
			commomUtil.getShareModel("", params, popShare, view); // 获取分享信息
			break;
		default:
			break;
		}
	
	}

	private PopShare popShare;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code. On success the participant count
		// goes up locally, e.g. "7" becomes "8", and an unreadable count falls back to 0 and
		// becomes "1".
		if(resultCode == 101){
			int num = CcStringUtil.toInt(eventDetailModel.getPartCount(), 0);
			num = num + 1;
			eventDetailModel.setPartCount(num + "");
			// Setting "2" makes initSinged show the signed image and the cancel button without
			// reloading the detail.
			eventDetailModel.setIsSigned("2");
	    	initSinged();
		}
	}
	
	@Override
	public void registerReceivers() {

		super.registerReceivers();
		addReceivers("refreshEventDetailComment", new CcBroadcastReceiver() {
			@Override
			public void onReceived(Context context, Intent intent, Message msg) {

				// Sent after a comment is deleted or edited, this reloads the comments from the
				// first page.
				getThreadType(1, false);
			}
		});
	}
	
	// 是否收藏
	int isCollect = -1;
	Dialog dialogCollect;
	Dialog dialogDetail;
	private void checkCollect() {

		// The reply's what code decides the state: 0 means collected (isCollect 1), and anything
		// else means not collected (0). The value goes into the icon's tag, which initCollect
		// reads to draw the icon.
		EventUtils.getIns().checkCollect(commomUtil, userId, "4", eventId,
				new CcHandler() {
					@Override
					public void hasNoNet() {

					}

					@Override
					public void dealMessage(Message msg) {

						switch (msg.what) {
						case 0:
							isCollect = 1;
							break;
						default:
							isCollect = 0;
							break;
						}
						bottom_img_2.setTag(isCollect);
						EventUtils.getIns().initCollect(bottom_img_2);

					}
				});
	}

	/**
	 * 收藏
	 */
	private void collect() {
		dialogCollect = commomUtil.showLoadDialog(dialogCollect);
		EventUtils.getIns().colloction(commomUtil, bottom_img_2, dialogCollect,
				userId, "4", eventId, new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						// The shown collection count is adjusted locally from the reply code. With
						// "5", code 0 gives 6 and code 1 gives 4. Any other code keeps 5 but still
						// rewrites the text and broadcasts.
						int num = CcStringUtil.toInt(eventDetailModel.getCollectionCount(), 0);
						switch (msg.what) {
						case 0:
							num = num + 1;
							break;
						case 1:
							// The decrement stops at zero, so a count of "0" stays "0" after an
							// uncollect.
							if (num != 0) {
								num = num - 1;
							}
							break;
						default:
							break;
						}
						eventDetailModel.setCollectionCount(num + "");
						eventcollectionCount.setText("收藏" + num + "次");
						// The event lists reload so their collection counts match this screen.
						sendBroadcast(new Intent("refreshDefaultEventList"));
					};
				});
	}
	
	
	/**
	 * 取消报名
	 */
	private void unSigned() {

		String params = "<opType>cancelActivityApply</opType>"
				+ "<userId>"+userId+"</userId>"
				+ "<id>"+eventId+"</id>";
		baseInterface.getCcStringResult("", params, new CcHandler() {

			@Override
			public void hasNoNet() {
			}

			@Override
			public void dealMessage(Message msg) {

				switch (msg.what) {
				case 0:
					showToast("成功取消报名");
					sendBroadcast(new Intent("refreshDefaultEventList"));
					// The participant count drops by one but never below zero, e.g. "3" becomes
					// "2". State "3" then brings back the unsigned image and hides the cancel
					// button.
					int num = CcStringUtil.toInt(eventDetailModel.getPartCount(),0);
							
					if (num != 0) {
						num = num - 1;
					}
					eventDetailModel.setPartCount(num + "");
					eventDetailModel.setIsSigned("3");
					initSinged();
					break;
				default:
					showToast("取消报名失败");
					break;
				}
			}
		});
	}

}
