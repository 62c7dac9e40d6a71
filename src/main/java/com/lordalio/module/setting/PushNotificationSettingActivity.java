/*
 * Builds the push settings screen from a JSON list stored in AppSharedPrefs. The push_hours entry
 * fills a clickable time-period label, and every other entry becomes a labelled toggle row.
 * Toggling a row starts SwitchUpdateTask, and confirming the hour dialog starts HourUpdateTask.
 * Both tasks call the shared pushRequest off the UI thread, reconnect the push client on success,
 * and on failure restore the earlier UI state and show a toast. The label text holds the current
 * period, because the dialog parses its hours back out of it, so its H:00-H:00 form must be kept.
 */
package com.lordalio.module.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.PushSettingSwitch;
import com.lordalio.content.net.request.PushSettingRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.wheel.NumericWheelAdapter;
import com.lordalio.widget.wheel.OnWheelChangedListener;
import com.lordalio.widget.wheel.OnWheelScrollListener;
import com.lordalio.widget.wheel.WheelView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PushNotificationSettingActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private LinearLayout contentLayout;
	private TextView receiveTimePeriodText;
	private PushSettingRequest pushRequest;
	/**
	 * True only while onPostExecute resets a toggle after a failed save, so the checked-change
	 * listener ignores that programmatic change instead of starting another task.
	 */
	private boolean revertingSwitch = false;
	
	private void initView() {
		contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		backButton = (ImageButton) findViewById(R.id.btn_push_setting_back);
		receiveTimePeriodText = (TextView) findViewById(R.id.tv_push_receive_time_period);
        
        String pushSyittchValuesStr = AppSharedPrefs.getInstance().getPushSettingSwitch();
        List<PushSettingSwitch> pushSyittcList = new Gson().fromJson(pushSyittchValuesStr, new TypeToken<List<PushSettingSwitch>>(){}.getType());
        
        for (int i = 0; i < pushSyittcList.size(); i++) {
        	PushSettingSwitch pss = pushSyittcList.get(i);
        	if("push_hours".equals(pss.getKey())){
        		// A value such as 08-22 shows as 8:00-22:00, since parseInt drops the leading
        		// zero.
        		String[] timePeriod = pss.getValue().split("-");
        		this.receiveTimePeriodText.setText(String.format("%d:00", Integer.parseInt(timePeriod[0]))+ "-" +String.format("%d:00", Integer.parseInt(timePeriod[1])));
        	}else{
        		// showLine uses the position in the whole list, so only the entry at index 0 hides
        		// its divider, whether or not a switch row comes first.
        		View switchItemView = createSwitchItem(pss, i>0);
                RelativeLayout.LayoutParams itemParams = 
                		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 50.0F));
                
                contentLayout.addView(switchItemView, itemParams);
        	}
        	
        }
		
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_push_setting_back:
			finish();
			break;
		// Recovers the hours from the displayed text; for example, 8:00-22:00 splits into 8:00 and
		// 22:00, which parseHourPart turns into 8 and 22.
		case R.id.tv_push_receive_time_period:
			String[] receiveTimeArr = receiveTimePeriodText.getText().toString().split("-");
			String receivetimeBegin = receiveTimeArr[0].trim();
			String receivetimeEnd  = receiveTimeArr[1].trim();
			showReceiveTimeDialog(parseHourPart(receivetimeBegin), parseHourPart(receivetimeEnd));
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_notification_setting);
		initView();
		// Assigned after initView; tasks start only from user changes after onCreate, so none runs
		// before this.
		pushRequest = new PushSettingRequest();
		backButton.setOnClickListener(this);
		receiveTimePeriodText.setOnClickListener(this);
	}
	
	private View createSwitchItem(final PushSettingSwitch switchItem, boolean showLine) {
		View item = LayoutInflater.from(this).inflate(R.layout.item_setting_push_segment_switch, null);
        View itemLineView = item.findViewById(R.id.line_setting_push_segment);
        itemLineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
        
        TextView itemTextView = (TextView) item.findViewById(R.id.tv_setting_push_segment_label);
        itemTextView.setText(switchItem.getLabel());
        ToggleButton itemToggleButton = (ToggleButton) item.findViewById(R.id.toggle_setting_push_segment_switch);
        // Sets the initial state before the listener is attached, so building a row sends no
        // update.
        itemToggleButton.setChecked(Boolean.parseBoolean((switchItem.getValue())));
        itemToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!revertingSwitch) {
					SwitchUpdateTask task = new SwitchUpdateTask(switchItem.getKey(), isChecked);
					task.toggleButton = buttonView;
					task.execute();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
        return item;
	}
	
	/**
	 * Holds the key and the requested state; the caller assigns toggleButton after construction,
	 * and that button is reverted on failure.
	 */
	class SwitchUpdateTask extends AsyncTask<String, Integer, Boolean>{
		
		String switchKey;
		boolean switchEnabled;
		CompoundButton toggleButton;
		
		public SwitchUpdateTask(String switchKey, boolean switchEnabled) {
			super();
			this.switchKey = switchKey;
			this.switchEnabled = switchEnabled;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The result is whatever updateSwitch returned. syncSettings then runs on a new
			// request, and if it throws, that earlier result is still returned. An exception from
			// updateSwitch leaves the result false.
			boolean ret = false;
			try {
				ret = pushRequest.updateSwitch(switchKey, switchEnabled);
				new PushSettingRequest().syncSettings();
			} catch (ErrorMsgException e) {
				return ret;
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				PushManager.getInstance().forceReconnect();
			}else{
				if (toggleButton != null) {
					revertingSwitch = true;
					toggleButton.setChecked(!switchEnabled);
					revertingSwitch = false;
				}
				Toast.makeText(PushNotificationSettingActivity.this, "设置保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Returns the text before the first colon, e.g. 22:00 gives 22; with no colon, or a colon at
	 * index 0, the string comes back unchanged.
	 */
	private String parseHourPart(String timeString) {
		int index = timeString.indexOf(":");
		if (index > 0) {
			return timeString.substring(0, index);
		} else {
			return timeString;
		}
	}
	
	private void showReceiveTimeDialog(String begin, String end) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = View.inflate(this, R.layout.dialog_push_receive_time_setting, null);
		final WheelView beginHourWheelView = (WheelView) dialogView.findViewById(R.id.wv_push_begin_hour);
		final WheelView endHourWheelView = (WheelView) dialogView.findViewById(R.id.wv_push_end_hour);
		
		// Both wheels cover 0 to 23, so item index equals hour, and parsed hours go straight to
		// setCurrentItem; a non-numeric part makes parseInt throw.
		NumericWheelAdapter beginHourWheelAdapter = new NumericWheelAdapter(0, 23, "%d:00");
		NumericWheelAdapter endHourWheelAdapter = new NumericWheelAdapter(0, 23, "%d:00");
		beginHourWheelView.setAdapter(beginHourWheelAdapter);
        endHourWheelView.setAdapter(endHourWheelAdapter);
        beginHourWheelView.setCurrentItem(Integer.parseInt(begin));
        endHourWheelView.setCurrentItem(Integer.parseInt(end));

		
		beginHourWheelView.addScrollingListener(wheelScrollListener);
		beginHourWheelView.addChangingListener(wheelChangedListener);
		beginHourWheelView.setCyclic(true);
		beginHourWheelView.setInterpolator(new AnticipateOvershootInterpolator());
        
        endHourWheelView.addScrollingListener(wheelScrollListener);
        endHourWheelView.addChangingListener(wheelChangedListener);
        endHourWheelView.setCyclic(true);
        endHourWheelView.setInterpolator(new AnticipateOvershootInterpolator());
        
		builder.setView(dialogView);
		builder.setTitle("设定接收通知时间段");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Updates the label at once and keeps the old text on the task so a failed save
				// can restore it. The task receives the plain form, e.g. 8-22 rather than
				// 8:00-22:00.
				int beginHour = beginHourWheelView.getCurrentItem();
				int endHour = endHourWheelView.getCurrentItem();
				CharSequence previousPeriod = receiveTimePeriodText.getText();
				receiveTimePeriodText.setText(String.format("%d:00", beginHour)+ "-" +String.format("%d:00", endHour));
				HourUpdateTask hourTask = new HourUpdateTask();
				hourTask.previousPeriod = previousPeriod;
				hourTask.execute(beginHour + "-" +endHour);
				dialog.cancel();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		
		builder.create().show();
	}
	
	// Scrolling flag
    private boolean wheelScrolling = false;
    
    // Wheel scrolled listener
    OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolling = false;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolling = true;
        }
    };
    
    // Wheel changed listener
    OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };
    
    class HourUpdateTask extends AsyncTask<String, Integer, Boolean>{
		CharSequence previousPeriod;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			try {
				// params[0] is the begin-end string built by the dialog; an ErrorMsgException
				// counts as failure.
				ret = pushRequest.updatePushHours(params[0]);
			} catch (ErrorMsgException e) {
				return false;
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				PushManager.getInstance().forceReconnect();
			}else{
				// previousPeriod is null only if the caller never set it, in which case the label
				// keeps the unsaved period.
				if (previousPeriod != null) {
					receiveTimePeriodText.setText(previousPeriod);
				}
				Toast.makeText(PushNotificationSettingActivity.this, "设置保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
	
}
