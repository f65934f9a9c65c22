/*
 * Shop search screen: it sends the typed keyword as a selectStore request and shows the results
 * with the same row adapter as the shop list.
 */
package com.welrara.org.shop;

import android.text.TextUtils;

import com.welrara.org.base.activity.CcBaseSearchListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.shop.model.ShopModel;

/**
 * Keyword search over shops; editStr is escaped as XML text in the request.
 */
public class ShopSearchListActivity extends CcBaseSearchListActivity<ShopModel>
{

	@Override
	public String getParam()
	{

		return "<opType>selectStore</opType>" + "<keyWord>" + TextUtils.htmlEncode(editStr)
				+ "</keyWord>";
	}

	@Override
	protected ShopModel getObj()
	{
		return new ShopModel();
	}

	@Override
	protected void initOtherView()
	{
		
		titleLayout.title_center_edit.setHint("输入名称查找");
		// Caps input at 15 characters, which also limits the keyword placed in the request.
		CcStringUtil.setEditMax(titleLayout.title_center_edit, 15);

		// Opens the keyboard at once so typing can start without tapping the field.
		commomUtil.showkeyboard(titleLayout.title_center_edit);
	}

	@Override
	protected CcBaseAdapter getListAdapter()
	{
		return new ShopAdapter(baseContext, commomUtil);
	}

}
