/*
 * Shows a list of recommended apps fetched from UserSearchApi. onCreate binds the views, wires the
 * back button and starts LoadRecommendTask. That task fetches the list off the main thread behind
 * a progress dialog, then either shows a toast or hands the list to RecommendAdapter. Each row
 * shows the app's icon, name and description and an "打开" or "下载" label that depends on whether the
 * app's package is installed. Its RecommendClickListener passes the package, start activity and
 * download URL to AndroidUtil.loadOrOpenApp.
 */
package com.lordalio.module.discover;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.AppRecommend;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendActivity extends AnalyticsSupportActivity {
	
	private ImageView backButton;
	private TextView titleView;
	private ListView recommendList;
	
	private RecommendAdapter adapter;
	/**
	 * Copy of the last successful result, cleared and refilled on each load; it is handed to the
	 * adapter only when an adapter already exists.
	 */
	private List<AppRecommend> recommends = new ArrayList<AppRecommend>();
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(com.col.shenqi.R.id.title);
		titleView.setText("应用推荐");
		recommendList = (ListView) findViewById(R.id.list_recommend_apps);
	}
	
	private void setListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AppRecommendActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_app_recommend);
        TangYuanApp.getInstance().getChannelId().equals("360");
        initView();
        setListener();
        loadRecommends();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The adapter stays null until the first load succeeds; rebinding here recomputes each
		// row's label, since an app may have been installed or removed while the activity was
		// paused.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	
	private void loadRecommends(){
		new LoadRecommendTask().execute();
	}
	
	class LoadRecommendTask extends AsyncTask<String, Integer, List<AppRecommend>>{
		
		/**
		 * Set on the background thread when the API throws; onPostExecute checks it before the
		 * result, so a non-blank message ends in a toast and leaves the list unchanged.
		 */
		private String errorMsg;
		private ProgressDialog progressDialog;

		@Override
		protected List<AppRecommend> doInBackground(String... params) {
			List<AppRecommend> recommends = null;
			try {
				recommends = UserSearchApi.getInstance().getAppRecommends();
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			// Null when the request threw.
			return recommends;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog==null){
				progressDialog = new ProgressDialog(AppRecommendActivity.this);
				progressDialog.setMessage("加载中...");
			}
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(List<AppRecommend> result) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			
			if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.show(AppRecommendActivity.this, "获取推荐应用出错，请稍后再试!");
				return;
			}
			// A null result with no error message leaves the current list as it is.
			if(result!=null){
				recommends.clear();
				recommends.addAll(result);
				if(adapter==null){
					adapter = new RecommendAdapter(AppRecommendActivity.this, result);
					recommendList.setAdapter(adapter);
				}else{
					adapter.setRecommends(recommends);
				}
			}
		}
	}
	
	/**
	 * Binds AppRecommend entries to item_list_recommend_app rows, keeping each row's child views
	 * in a ViewHolder stored as the row's tag.
	 */
	class RecommendAdapter extends BaseAdapter{
		
		private Context context;
		private List<AppRecommend> recommends;
		
		public RecommendAdapter(Context context, List<AppRecommend> recommends) {
			this.context = context;
			this.recommends = recommends;
		}
		
		public void setRecommends(List<AppRecommend> recommends) {
			this.recommends = recommends;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return recommends.size();
		}

		@Override
		public Object getItem(int position) {
			return recommends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they are not stable across reloads.
			return position;
		}

		class ViewHolder{
			ImageView icon;
			TextView nameView;
			TextView descView;
			TextView operView; 
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up only when a row is first inflated; recycled rows get them
			// back from their tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_recommend_app, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.img);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.descView = (TextView) convertView.findViewById(R.id.des);
				holder.operView = (TextView) convertView.findViewById(R.id.oper);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			AppRecommend recommend = recommends.get(position);
			ImageLoadUtil.displayBackgroundImage(holder.icon, recommend.getIcon(), R.drawable.bg_booklist_face);
			holder.nameView.setText(recommend.getAppName());
			holder.descView.setText(recommend.getAppDesc());
			// Installation is checked on every bind, which is why notifyDataSetChanged in onResume
			// is enough to refresh the label.
			holder.operView.setText(AndroidUtil.isAppInstalled(AppRecommendActivity.this, recommend.getPackname())?"打开":"下载");
			// A new listener on each bind ties the button to this position's entry and replaces
			// the one left on a recycled row.
			holder.operView.setOnClickListener(new RecommendClickListener(recommend));
			return convertView;
		}
		
	}
	
	
	class RecommendClickListener implements View.OnClickListener{
		
		private AppRecommend recommend;

		public RecommendClickListener(AppRecommend recommend) {
			this.recommend = recommend;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// A null entry is ignored, but the click is still tracked below.
			if(recommend!=null){
				AndroidUtil.loadOrOpenApp(AppRecommendActivity.this, recommend.getPackname(), recommend.getStartActivity(), recommend.getDownloadurl());
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
