/*
 * Declares an event list fragment over EventModel rows with no title bar. It returns no request
 * parameters and no adapter, adds no extra views, and leaves refreshing to the base class.
 */
package com.welrara.org.event;

import android.annotation.SuppressLint;

import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.fragment.CcBaseListFragment;
import com.welrara.org.event.model.EventModel;

@SuppressLint("ValidFragment")
public class EventListFragment extends
		CcBaseListFragment<EventModel> {

	@Override
	public String getParam() {
		return null;
	}

	@Override
	protected EventModel getObj() {

		return new EventModel();
	}

	@Override
	public boolean getShowTitle() {

		return false;
	}

	@Override
	protected void initOtherView() {
	
	}

	

	@Override
	protected CcBaseAdapter getListAdapter() {
		return null;
	}
	
	@Override
	protected void refreshPage() {
		super.refreshPage();
	}
}
