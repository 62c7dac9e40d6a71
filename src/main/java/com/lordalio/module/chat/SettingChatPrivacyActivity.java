/*
 * Shows the user's chat privacy options as a single-choice list and saves the tapped choice.
 * onCreate first draws any JSON copy cached under the class's simple name, and every onResume
 * fetches the list from UserRelationRequest, redraws it and refreshes the cache. Tapping a row
 * runs ChangePrivacyTask, which sets the flags on the shared list, sends the whole list back and
 * redraws it when no error message came back. The screen opens only for a signed-in user;
 * otherwise a login dialog is shown.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.chat.ChatPrivacy;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SettingChatPrivacyActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private LinearLayout layout_privacy_items;
	private List<ChatPrivacy> chatPrivacies;
	/**
	 * Cache key shared by saveCache and LoadCacheTask.
	 */
	private String CacheKey =SettingChatPrivacyActivity.class.getSimpleName();
	public static void actionStart(Context context){
		if (!AccountManager.getInstance().isLoggedIn()) {
			LoginDialogHelper.showLoginDialog(context);
		} else {
			Intent intent = new Intent(context, SettingChatPrivacyActivity.class);
			context.startActivity(intent);
		}
	}
	
	private void initView(){
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		layout_privacy_items = (LinearLayout) findViewById(R.id.layout_privacy_items);
	}
	
	private void setActionListener(){
		btn_back.setOnClickListener(this);
	}
	
	/**
	 * Rebuilds every row from data and keeps data as chatPrivacies, the list that each row's click
	 * hands to ChangePrivacyTask.
	 */
	private void setData(List<ChatPrivacy> data){
		chatPrivacies=data;
	
		layout_privacy_items.removeAllViews();
		for(int i=0;i<chatPrivacies.size();i++){
			final ChatPrivacy chatPrivacy = chatPrivacies.get(i);
			// Null entries get no row but still count in the index test that hides the last
			// divider.
			if(chatPrivacy==null)continue;
			View view = LayoutInflater.from(this).inflate(R.layout.item_privacy_setting, layout_privacy_items,false);
			final TextView tv_label = (TextView) view.findViewById(R.id.iv_privacy_label);
			ImageView iv_value = (ImageView) view.findViewById(R.id.iv_privacy_value);
			final View dividline = view.findViewById(R.id.view_divide_line);
			
			
			tv_label.setText(chatPrivacy.getLabel());
			// The check image shows only for entries whose value is true.
			if(chatPrivacy.isValue()){
				iv_value.setVisibility(View.VISIBLE);
			}else{
				iv_value.setVisibility(View.GONE);
			}
			
			if(i==chatPrivacies.size()-1){
				dividline.setVisibility(View.GONE);
			}else{
				dividline.setVisibility(View.VISIBLE);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Passes the whole list and the clicked entry's key; the task changes those
					// same entry objects.
					new ChangePrivacyTask(SettingChatPrivacyActivity.this,chatPrivacies,chatPrivacy.getKey()).execute();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			layout_privacy_items.addView(view);
		}
		
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_privacy);
		initView();
		setActionListener();
		
		new LoadCacheTask(this).execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back to the screen reloads from the server.
		new LoadDataTask(this).execute();
	}
	

	
	/**
	 * Writes data as JSON under CacheKey; any exception is printed and ignored.
	 */
	public void saveCache(List<ChatPrivacy> data) {
		try {
			Gson gson = new Gson();
			String cacheContent = gson.toJson(data, new TypeToken<ArrayList<BookTag>>() {
			}.getType());
			
			TangYuanApp.getInstance().setUrlCache(cacheContent, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class LoadCacheTask extends ContextAsyncTask<Void, Integer, List<ChatPrivacy>> {
		public LoadCacheTask(Context context) {
			super(context);
		}

		@Override
		protected List<ChatPrivacy> doInBackground(Void... params) {
			String cacheContent = TangYuanApp.getInstance().getUrlCache(CacheKey);
			// With nothing cached no rows are drawn until LoadDataTask completes.
			if (null != cacheContent) {
				Gson gson = new Gson();
				List<ChatPrivacy> result = gson.fromJson(cacheContent, new TypeToken<List<ChatPrivacy>>() {
				}.getType());
				return result;
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ChatPrivacy> result) {
			super.onPostExecute(result);
			// Results that arrive after the screen is destroyed are dropped.
			if (isActivityDestroyed()) return;
			if(result!= null){
				setData(result);
			}
		}
	}
	
	class ChangePrivacyTask extends ContextAsyncTask<String, Integer, Boolean> {
		private String errorMsg;
		private List<ChatPrivacy> mChatPrivacies;
		private String key;

		public ChangePrivacyTask(Context context,List<ChatPrivacy> chatPrivacies,String key) {
			super(context);
			this.key = key;
			this.mChatPrivacies = chatPrivacies;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				// The list is changed in place on the background thread before the request, so the
				// shown list object already holds the new flags even if saving fails.
				for(ChatPrivacy temp:mChatPrivacies){
					// Keys are compared with ==; a matching entry is set true and every other
					// entry false.
					if(temp.getKey()==key){
						temp.setValue(true);
					}else{
						temp.setValue(false);
					}
				}
				return UserRelationRequest.getInstance().saveChatPrivacies(mChatPrivacies);
			}catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only an error message blocks the redraw; a false result without a message still
			// redraws the changed list.
			if(errorMsg!=null){
				ToastUtil.show(SettingChatPrivacyActivity.this, errorMsg);
			}else{
				setData(mChatPrivacies);
			}
		}
		
	}
	
	class LoadDataTask extends ContextAsyncTask<Void, Integer, List<ChatPrivacy>> {
		private String errorMsg;

		public LoadDataTask(Context context) {
			super(context);
		}

		@Override
		protected List<ChatPrivacy> doInBackground(Void... params) {
			try {
				return UserRelationRequest.getInstance().getChatPrivacies();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ChatPrivacy> result) {
			super.onPostExecute(result);
			if (isActivityDestroyed()) return;
			if(result!= null){
				setData(result);
				// The cache is written only from a server result, never after a changed choice.
				saveCache(result);
			}else{
				// On failure the toast shows the request's error message.
				ToastUtil.show(SettingChatPrivacyActivity.this, errorMsg);
			}
		}
	}

}
