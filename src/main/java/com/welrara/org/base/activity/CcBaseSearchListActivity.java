/*
 * List screen whose title bar holds a search field instead of a title. Every keystroke passes the
 * whole field text to filterData, which stores it in editStr. An empty text clears the list and
 * hides the empty-state image, and any other text starts a fetch through getThreadType(0, false).
 */
package com.welrara.org.base.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welrara.org.base.circle.util.CcStringUtil;

public abstract class CcBaseSearchListActivity<T> extends CcBaseListActivity<T> {
	protected TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			filterData(s.toString());
		}
	};
	protected String editStr = "";

	protected void filterData(String filterStr) {
		editStr = filterStr;
		if (!CcStringUtil.checkNotEmpty(filterStr)) {
			img_none.setVisibility(View.GONE);
			adapter.clear();
		} else {
			getThreadType(0, false);
		}
	}

	@Override
	public boolean getShowTitle() {
		return true;
	}

	public void firstGetData() {
	}

	@Override
	protected abstract void initOtherView();

	@Override
	protected void initHead() {
		super.initHead();
		titleLayout.initLeftImageView(0, null);
		titleLayout.initCenterEditTextView();
		titleLayout.title_center_edit.addTextChangedListener(filterTextWatcher);
	}

	@Override
	public void getData() {
		// Delegates to firstGetData, which is empty here, so subclasses decide what to load before
		// any search text is entered.
		firstGetData();
	}

}
