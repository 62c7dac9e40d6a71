/*
 * Gives forum fragments a common base. Each subclass supplies reloadData, which runs on the main
 * thread when a ConfigChangedMessage is posted while the subclass is registered with EventBus.
 * refresh is an optional hook that does nothing here. Each lifecycle override calls the framework
 * first and then reports the same event to SensorsData auto-tracking.
 */
package com.lordalio.module.forum.board;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lordalio.message.config.ConfigChangedMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseForumFragment extends Fragment {

	public abstract void reloadData();
	
	/**
	 * This base never registers itself, so delivery depends on a subclass registering with the
	 * default EventBus.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCongifChanged(ConfigChangedMessage message){
		reloadData();
	}
	
	public void refresh(){
		//do nothing by default
	}
	
	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

}
