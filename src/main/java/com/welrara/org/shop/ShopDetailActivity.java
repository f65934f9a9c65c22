/*
 * Shows one shop: a header with its banner, logo, address, hours, phone, tags, description and
 * image gallery, above a paged list of its comments. getData fires the base comment load plus
 * three independent requests (shop details, collect state, shop images), each with its own loading
 * dialog and handler, which fill shared fields and header views as their replies arrive in any
 * order. The header must be inflated and bound by initHeadView before those handlers run. The
 * refreshShopDetailComment broadcast reloads the comments after an edit or delete, and a collect
 * change broadcasts refreshShopList.
 */
package com.welrara.org.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.activity.DefaultCommentActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.dialog.WheelDialog;
import com.welrara.org.base.circle.view.imageview.CcCircleImageView;
import com.welrara.org.base.circle.view.imageview.CcMyImageView;
import com.welrara.org.base.circle.view.popup.PopShare;
import com.welrara.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.commom.DefaultMode;
import com.welrara.org.base.model.DefaultCommentModel;
import com.welrara.org.shop.model.ShopInfo;
import com.welrara.org.shop.model.ShopNewsModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailActivity extends CcBaseListActivity<DefaultCommentModel> implements
		View.OnClickListener
{
	// head
	View viewHead;
	ImageView bg;
	TextView shopname;
	CcCircleImageView head;
	Button type1, type2;
	ImageView img1;
	TextView t3;
	TextView shoptimetext;
	LinearLayout shoptime;
	ImageView img2;
	TextView t1;
	TextView shoppositiontext;
	LinearLayout shopposition;
	ImageView img0;
	TextView t2;
	TextView shopphonetext;
	ImageView right0;
	LinearLayout shopphone;

	TextView shopdesctext;
	TextView shoptitle;
	TextView shoptitlemore;
	LinearLayout shoptitlerel;
	LinearLayout newslist;
	RelativeLayout desc_more_re;
	ImageView desc_more;
	Gallery gallery;
	ImageView bottom_img_2;

	/**
	 * Each request's dialog is passed back into commomUtil.showLoadDialog on every call and handed
	 * to that request's handler.
	 */
	Dialog dialogDetail, dialogcheckCollect, dialogCollect, dialogNews;

	private String shopId;

	private ShopInfo shopInfo;
	PopShare popShare = null;
	/**
	 * Set by checkCollect and flipped by collect only after a successful reply; it picks both the
	 * bottom icon and which request collect sends.
	 */
	boolean isCollect = false;// 是否收藏

	List<ShopNewsModel> listNews = new ArrayList<ShopNewsModel>();// 商户图片列表

	WheelDialog wheelDialogPhone;

	@Override
	public String getParam()
	{
		// Comment list of type 2 for this shop; pageSize is 5 from getPageSize and page comes from
		// the base list activity.
		return DefaultMode.getCommentListParams(userId, "2", shopId, page, pageSize);
	}

	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_shop_detail);// 设置根布局
	}

	@Override
	public boolean getShowImageNone()
	{
		return false;
	}

	@Override
	public void initDefaultData(Intent mIntent)
	{
		super.initDefaultData(mIntent);
		// Every request on this screen embeds shopId by string concatenation, so a missing extra
		// puts the text null into all of them.
		shopId = mIntent.getStringExtra("shopId");
	}

	@Override
	protected DefaultCommentModel getObj()
	{
		return new DefaultCommentModel();
	}

	// 是否显示标题栏
	@Override
	public boolean getShowTitle()
	{
		return true;
	}

	@Override
	public int getPageSize()
	{
		return 5;
	}

	/**
	 * 初始化其他布局元素
	 */
	@Override
	protected void initOtherView()
	{
		titleLayout.setDefault("商户详情");
		// Bound here so the views exist before any reply handler writes into them.
		initHeadView();

		setListViewBoth(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// Pull-down passes 1 and pull-up passes 2 to the base loader; the refresh
				// broadcast receiver also passes 1, but with false.
				getThreadType(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				getThreadType(2, true);
			}
		});
	}

	/**
	 * 数据加载
	 */
	@Override
	public void getData()
	{
		// The three calls below do not depend on each other, and each updates only its own part of
		// the header or the collect icon.
		super.getData();
		getShopDetail();
		checkCollect();
		getShopNews();
	}

	/***
	 * 初始化头布局
	 */
	private void initHeadView()
	{
		viewHead = getLayoutInflater().inflate(R.layout.activity_shop_detail_head, null);
		// head
		bg = (ImageView) viewHead.findViewById(R.id.bg);
		shopname = (TextView) viewHead.findViewById(R.id.shop_name);
		head = (CcCircleImageView) viewHead.findViewById(R.id.head);
		type1 = (Button) viewHead.findViewById(R.id.type1);
		type2 = (Button) viewHead.findViewById(R.id.type2);
		img1 = (ImageView) viewHead.findViewById(R.id.img1);
		t3 = (TextView) viewHead.findViewById(R.id.t3);
		shoptimetext = (TextView) viewHead.findViewById(R.id.shop_time_text);
		shoptime = (LinearLayout) viewHead.findViewById(R.id.shop_time);
		img2 = (ImageView) viewHead.findViewById(R.id.img2);
		t1 = (TextView) viewHead.findViewById(R.id.t1);
		shoppositiontext = (TextView) viewHead.findViewById(R.id.shop_position_text);
		shopposition = (LinearLayout) viewHead.findViewById(R.id.shop_position);
		img0 = (ImageView) viewHead.findViewById(R.id.img0);
		t2 = (TextView) viewHead.findViewById(R.id.t2);
		shopphonetext = (TextView) viewHead.findViewById(R.id.shop_phone_text);
		right0 = (ImageView) viewHead.findViewById(R.id.right0);
		shopphone = (LinearLayout) viewHead.findViewById(R.id.shop_phone);

		shopdesctext = (TextView) viewHead.findViewById(R.id.shop_desc_text);
		shoptitle = (TextView) viewHead.findViewById(R.id.shop_title);
		shoptitlemore = (TextView) viewHead.findViewById(R.id.shop_title_more);
		shoptitlerel = (LinearLayout) viewHead.findViewById(R.id.shop_title_rel);
		newslist = (LinearLayout) viewHead.findViewById(R.id.news_list);
		desc_more_re = (RelativeLayout) viewHead.findViewById(R.id.desc_more_re);
		desc_more = (ImageView) viewHead.findViewById(R.id.desc_more);
		gallery = (Gallery) viewHead.findViewById(R.id.gallery);
		// Added as a list header, so the shop details scroll together with, and above, the comment
		// rows from ShopCommentAdapter.
		listView1.getRefreshableView().addHeaderView(viewHead);

		// Looked up on the activity layout rather than viewHead, since it is not part of the
		// inflated header.
		bottom_img_2 = (ImageView) findViewById(R.id.bottom_img_2);// 收藏

		// 点击事件
		desc_more_re.setOnClickListener(this);
		shopposition.setOnClickListener(this);
		shopphone.setOnClickListener(this);
		shoptitlemore.setOnClickListener(this);
	}

	@Override
	protected CcBaseAdapter getListAdapter()
	{
		return new ShopCommentAdapter(baseContext, commomUtil);
	}

	/**
	 * 获取商家详情
	 */
	private void getShopDetail()
	{
		dialogDetail = commomUtil.showLoadDialog(dialogDetail);
		String param = "<opType>getStoreInfo</opType><storeId>" + shopId + "</storeId><userId>"
				+ userId + "</userId>";
		baseInterface.getCcObjectInfo("", param, new ShopInfo(), new CcHandler(dialogDetail)
		{

			@Override
			public void hasNoNet()
			{

			}

			@Override
			public void dealMessage(Message msg)
			{
				// shopInfo stays null until this reply arrives, or after it failed; a tap on the phone
				// row before then does nothing.
				shopInfo = getObject(msg);
				if (shopInfo != null)
				{
					// rt 0 fills the header and 3 reports the shop as expired; any other code,
					// like a null result, shows the maintenance message.
					switch (shopInfo.getRt())
					{
					case "0":
						initShopValue();
						break;

					case "3":
						showToast("商户信息已过期");
						break;
					default:
						showToast("后台数据维护中...");
						break;
					}
				}
				else
				{
					showToast("后台数据维护中...");
				}
			}
		});
	}

	/**
	 * 初始化页面内容
	 */
	private void initShopValue()
	{
		imageViewUtil.display(shopInfo.getBanner(), bg);
		imageViewUtil.display(shopInfo.getLogo(), head);
		shoppositiontext.setText(shopInfo.getAddress());
		// Short description and phone overwrite the layout's text only when non-empty.
		if (CcStringUtil.checkNotEmpty(shopInfo.getDescShort()))
		{
			shopdesctext.setText(shopInfo.getDescShort());
		}

		String phone = shopInfo.getPhone();
		if (CcStringUtil.checkNotEmpty(phone))
		{
			shopphonetext.setText(phone);
		}
		shoptimetext.setText(shopInfo.getOperateTime());

		shopname.setText(shopInfo.getStoreName());
		// type1 text is set unconditionally, but each tag button is made visible only when its
		// name is non-empty; nothing here hides it again on a later reply.
		type1.setText(shopInfo.getpTypeName());

		if (CcStringUtil.checkNotEmpty(shopInfo.getpTypeName()))
		{
			type1.setVisibility(View.VISIBLE);
			type1.setText(shopInfo.getpTypeName());
		}

		if (CcStringUtil.checkNotEmpty(shopInfo.getcTypeName()))
		{
			type2.setVisibility(View.VISIBLE);
			type2.setText(shopInfo.getcTypeName());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.shop_phone:// 通话
			// checkNotEmpty also rules out an empty phone string, so only a real value reaches
			// callPhone.
			String phone = shopInfo == null ? null : shopInfo.getPhone();
			if (CcStringUtil.checkNotEmpty(phone))
			{
				callPhone(phone);
			}
			break;

		case R.id.desc_more_re:// 描述简介或详情
			try
			{
				// The icon's tag tracks the state: 0 means collapsed with the short text, 1 means
				// expanded with the full description. A null tag or a null shopInfo throws, and
				// the catch just ends the case.
				if (desc_more.getTag().equals("0"))
				{
					desc_more.setTag("1");
					desc_more.setImageResource(R.mipmap.point_up);
					shopdesctext.setText(shopInfo.getStoreDesc());
				}
				else
				{
					desc_more.setTag("0");
					desc_more.setImageResource(R.mipmap.point_down);
					shopdesctext.setText(shopInfo.getDescShort());
				}
			}
			catch (Exception e)
			{
				break;
			}
			break;
		}
	}

	/**
	 * 底部按键监听
	 * 
	 * @param view
	 */
	public void onBtnClick(View view)
	{
		switch (view.getId())
		{
		case R.id.bottom_img_1: // 评论
			Intent intent = new Intent(baseContext, DefaultCommentActivity.class);
			intent.putExtra("editType", 0);
			intent.putExtra("editBr", "refreshShopDetailComment");
			// Mode 0 with shopId under the commentId key, whereas ShopCommentAdapter opens mode 1
			// with a comment's id; editBr names the broadcast this screen listens for.
			intent.putExtra("commentId", shopId);
			startActivity(intent);
			break;
		case R.id.bottom_img_2:
			collect();
			break;
		case R.id.bottom_img_3: // 分享
			// The share popup is created once and reused on later taps.
			if (popShare == null)
				popShare = new PopShare(baseContext);
			String params = "<opType>getStoreShare</opType><storeId>" + shopId + "</storeId>";
			commomUtil.getShareModel("", params, popShare, view);
			break;
		}
	}

	@Override
	public void registerReceivers()
	{
		super.registerReceivers();
		addReceivers("refreshShopDetailComment", new CcBroadcastReceiver()
		{
			@Override
			public void onReceived(Context context, Intent intent, Message msg)
			{
				// Reloads the comments when ShopCommentAdapter's delete, or the editor given this
				// name, sends the broadcast.
				getThreadType(1, false);
			}
		});
	}

	/**
	 * 检查是否被收藏
	 */
	private void checkCollect()
	{
		dialogcheckCollect = commomUtil.showLoadDialog(dialogcheckCollect);
		String params = "<opType>checkCollect</opType><userId>" + userId + "</userId>" + "<type>2</type>"
				+ "<id>" + shopId + "</id>";
		baseInterface.getCcStringResult("", params, new CcHandler(dialogcheckCollect)
		{

			@Override
			public void hasNoNet()
			{

			}

			@Override
			public void dealMessage(Message msg)
			{
				// Code 0 means this user has collected the shop; any other code, failures
				// included, is treated as not collected.
				switch (msg.what)
				{
				case 0:
					isCollect = true;
					break;
				default:
					isCollect = false;
					break;
				}
				initCollect();
			}
		});
	}

	/**
	 * 初始化收藏按键
	 */
	private void initCollect()
	{
		// When collected the uncollect image is shown, otherwise the collect image.
		bottom_img_2.setImageResource(isCollect ? R.mipmap.shop_uncolletion
				: R.mipmap.shop_colletion);
	}

	/**
	 * 收藏商家/取消收藏
	 */
	private void collect()
	{
		dialogCollect = commomUtil.showLoadDialog(dialogCollect);
		String params;
		// The request follows the current state, e.g. isCollect true sends delCollect; the flag
		// flips only in the success branch, so a failed reply leaves flag and icon unchanged.
		if (isCollect)
		{
			params = "<opType>delCollect</opType><userId>" + userId + "</userId>"
					+ "<type>2</type>" + "<id>" + shopId + "</id>";
		}
		else
		{
			params = "<opType>addCollect</opType><userId>" + userId + "</userId>"
					+ "<type>2</type>" + "<id>" + shopId + "</id>";
		}
		baseInterface.getCcStringResult("", params, new CcHandler(dialogCollect)
		{

			@Override
			public void hasNoNet()
			{

			}

			@Override
			public void dealMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:// 成功
					if (isCollect)
					{
						showToast("取消收藏成功");
						isCollect = false;
					}
					else
					{
						showToast("收藏成功");
						isCollect = true;
					}
					// refreshShopList is broadcast only after a successful change.
					sendBroadcast(new Intent("refreshShopList"));
					initCollect();
					break;
				default:
					if (isCollect)
					{
						showToast("取消收藏失败");
					}
					else
					{
						showToast("收藏失败");
					}
					break;
				}
			}
		});
	}

	/**
	 * 获取商家图片
	 */
	private void getShopNews()
	{
		dialogNews = commomUtil.showLoadDialog(dialogNews);
		// Requests size 9 of this shop's images.
		String params = "<opType>getStoreNews</opType><storeId>" + shopId + "</storeId>" + "<size>9</size>";
		baseInterface.getCcObjectList("", params, new ShopNewsModel(), new CcHandler(dialogNews)
		{

			@Override
			public void hasNoNet()
			{
			}

			@Override
			public void dealMessage(Message msg)
			{
				listNews = getList(msg);
				if (listNews.size() > 0)
				{
					// The image row is made visible only when at least one image comes back.
					shoptitlerel.setVisibility(View.VISIBLE);
					gallery.setAdapter(new ShopNewsAdapter(baseContext, commomUtil, listNews));// 拼接图片排列方式
					// With several images the gallery starts on the second one, e.g. 3 images
					// select index 1; a single image selects 0.
					gallery.setSelection(listNews.size() <= 1 ? 0 : 1);
				}
			}
		});
	}

	/**
	 * 拼接图片排列方式
	 */
	class ShopNewsAdapter extends CcBaseAdapter<ShopNewsModel>
	{
		public ShopNewsAdapter(Context mContext, CommomUtil commomUtil, List<ShopNewsModel> mDatas)
		{
			super(mContext, commomUtil);
			// Copies the given list into the adapter's own list, replacing anything it held.
			this.mDatas.clear();
			this.mDatas.addAll(mDatas);
		}

		@Override
		protected int getItemLayoutId(int position, ShopNewsModel item)
		{
			return R.layout.item_shoptype_image;
		}

		@Override
		public void convert(CcViewHolder helper, ShopNewsModel item)
		{
			CcMyImageView imageView = helper.getView(R.id.imageView);

			helper.setImageByUrl(R.id.imageView, item.getLogo());
			imageView.setBackgroundResource(R.color.bg_default6);
			// Each tile is sized through AutoUtils at 200 by 150 scaled units and stretched with
			// FIT_XY to fill that box.
			imageView.setImageWidth(AutoUtils.getPercentWidthSize(200));
			imageView.setImageHeight(AutoUtils.getPercentHeightSize(150));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(5, 5, 5, 5);
		}
	}

	/**
	 * 拨打商家电话，多个号码时先弹出选择框
	 * 
	 * @param phone
	 */
	private void callPhone(String phone)
	{
		// Numbers are comma-separated: two entries open a chooser whose pick is dialed, a single
		// entry dials the string as given, and a lone comma splits into an empty array so nothing
		// is dialed.
		String[] phones = phone.split(",");
		if (phones.length > 1)
		{
			wheelDialogPhone = WheelDialog.getIns(baseContext, wheelDialogPhone).setDialogTitle("拨打商家电话")
					.setTextWheel(phones).setOnSingleChooseCallBack(new WheelDialog.OnSingleChooseCallBack()
					{

						@Override
						public void onResult(String value, int position)
						{
							dial(value);
						}
					});
		}
		else if (phones.length == 1)
		{
			dial(phone);
		}
	}

	private void dial(String phone)
	{
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// ACTION_CALL needs CALL_PHONE; without it the user only gets a toast to enable it in
		// settings and no permission request is made.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
		{
			showToast("请先在设置中打开呼叫权限");
		}
		else
		{
			startActivity(intent);
		}
	}
}
