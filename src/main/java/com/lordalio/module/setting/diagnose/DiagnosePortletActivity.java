/*
 * Runs a diagnostics screen that clears the app cache, turns log recording on and off, clears and
 * uploads logs, uploads the writing-draft folder and the local database, browses the database and
 * opens a network route trace. onCreate reads the optional MagicCode extra, makes sure the log
 * directory exists, then wires views and listeners. Every tap except the toggle reaches onClick,
 * which either starts an activity or one of three AsyncTasks. UploadTask zips a folder or the
 * database file, sends it with the code through DiagnoseRequest and deletes the zip on success;
 * the two clear tasks delete files and report by toast.
 */
package com.lordalio.module.setting.diagnose;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileSizeUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.XZip;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.DiagnoseRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

public class DiagnosePortletActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	private View clearCacheLayout;
	private ToggleButton logcatToggle;
	private View clearLogcatLayout;
	private TextView logSizeView;
	private View uploadLogcatLayout;
	private View uploadWriteCacheLayout;
	private View browseDatabaseLayout;
	private View uploadDatabaseLayout;
	private View networkTraceLayout;
	
	/**
	 * Optional code from the MagicCode extra, sent with every upload; a null code is sent as an
	 * empty string.
	 */
	private String magicCode;
	
    private TangYuanApp app;
	private AppSharedPrefs settings;
	/**
	 * Set by ensureLogDir in onCreate; UploadTask writes the draft and database zips here.
	 */
	private String logDir;

	private void initView(){
		clearCacheLayout = findViewById(R.id.layout_diagnose_clear_app_cache);
		
		logcatToggle = (ToggleButton) findViewById(R.id.toggle_diagnose_recording_logcat);
		// The toggle takes the saved preference before setActionListener attaches its listener, so
		// setting this initial state fires no callback.
		logcatToggle.setChecked(settings.isRecordRunningLogs());
		
		clearLogcatLayout = findViewById(R.id.layout_diagnose_clear_logcat_file);
		logSizeView = (TextView) findViewById(R.id.tv_diagnose_upload_recorded_log_size);
		// Shows the combined size of the logcat store directory as text formatted by FileSizeUtil.
		logSizeView.setText(FileSizeUtil.getAutoFileOrFilesSize(app.getLogConfig().getLogcatStoreDir()));
		
		uploadLogcatLayout = findViewById(R.id.layout_diagnose_upload_logcat_file);
		uploadWriteCacheLayout = findViewById(R.id.layout_diagnose_upload_wirte_module_cache);
		browseDatabaseLayout = findViewById(R.id.layout_diagnose_browse_local_database);
		uploadDatabaseLayout = findViewById(R.id.layout_diagnose_upload_local_database);
		networkTraceLayout = findViewById(R.id.layout_diagnose_network_route_trace);
	}
	
	private void setActionListener(){
		clearCacheLayout.setOnClickListener(this);
		logcatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The preference is saved first, so the choice persists whichever branch runs.
				settings.setRecordRunningLogs(isChecked);
				if(isChecked){
					app.startRecordingLogcat();
				}else{
					app.stopRecordingLogcat();
					// The shown size is refreshed only when recording stops.
					logSizeView.setText(FileSizeUtil.getAutoFileOrFilesSize(app.getLogConfig().getLogcatStoreDir()));
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		clearLogcatLayout.setOnClickListener(this);
		uploadLogcatLayout.setOnClickListener(this);
		uploadWriteCacheLayout.setOnClickListener(this);
		browseDatabaseLayout.setOnClickListener(this);
		uploadDatabaseLayout.setOnClickListener(this);
		networkTraceLayout.setOnClickListener(this);
	}
	
	/**
	 * params[0] picks the action: UploadLog and UploadWrite also need params[1], the folder to
	 * zip, while UploadDatabase takes none. Any other value uploads nothing and returns false.
	 */
	class UploadTask extends AsyncTask<String, Integer, Boolean>{
		private LoadingDialog progressDialog;
		/**
		 * Set only in the catch blocks, so a false result with no exception leaves it null.
		 */
		private String errorMessage;
		@Override
		protected Boolean doInBackground(String... params) {
			String type = params[0];
			try{
				String code = magicCode == null ? "" : magicCode ;
				boolean result = false;
				if("UploadLog".equals(type)){
					String logPath = params[1];
					// The log zip goes under the cache directory, while the draft and database
					// zips go to logDir.
					String zipPath = StoragePaths.CACHE_DIR+"/tangyuan.logcat.dump.zip";
					File zipFile = XZip.ZipFolder(logPath, zipPath);
					result = DiagnoseRequest.getInstance().uploadLogcat(code, zipFile);
					if(result){
						//上传成功后，删除压缩包
						FileUtil.deleteFile(zipPath);
					}
				}else if("UploadWrite".equals(type)){
					String localPath = params[1];
					String zipPath = logDir + "/tangyuan.write.draft.zip";
					File zipFile = XZip.ZipFolder(localPath, zipPath);
					result = DiagnoseRequest.getInstance().uploadWriteDraft(code, zipFile);
					if(result){
						//上传成功后，删除压缩包
						FileUtil.deleteFile(zipPath);
					}
				}else if("UploadDatabase".equals(type)){
					String databaseName = DatabaseHelper.getInstance().getTangYuanDatabase().getDatabaseName();
					// getDatabasePath turns the helper's database name into its file in the app's
					// database folder, so the file itself is zipped rather than queried.
					File dbFile = DiagnosePortletActivity.this.getDatabasePath(databaseName);
					String dbPath = dbFile.getAbsolutePath();
					String zipPath = logDir + "/tangyuan.sqlite" + ".zip";
					File zipFile = XZip.zipSingleFile(dbPath, zipPath);
					result = DiagnoseRequest.getInstance().uploadDatabase(code, zipFile);
					// The zip is removed only after a successful upload; after a failure it stays
					// on disk.
					if(result){
						FileUtil.deleteFile(zipPath);
					}
				}
				return result;
			}catch(ErrorMsgException e){
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}catch(IOException e){
				e.printStackTrace();
				errorMessage = "压缩诊断文件异常！";
			}
			
			return false;
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new LoadingDialog(DiagnosePortletActivity.this, "正在上传...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Unboxing is fine here because doInBackground returns a non-null Boolean on every
			// path.
			if(result){
				ToastUtil.show(DiagnosePortletActivity.this, "上传文件成功！");
			}else{
				ToastUtil.show(DiagnosePortletActivity.this, "上传文件失败 : "+errorMessage);
			}
		}
		
	}
	
	class ClearCacheTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				File cacheRootDir = new File(StoragePaths.CACHE_DIR);
				// Any exception while deleting counts as failure and selects the failure toast.
				FileUtil.deleteFiles(cacheRootDir);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			String message = "";
			if(!result.booleanValue()){
				message = "清除应用所有缓存数据失败！";
			}else{
				message = "已经成功清除应用所有缓存数据！";
			}
			ToastUtil.show(DiagnosePortletActivity.this, message);
		}

	}
	
	
	class ClearLogcatTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String logcatPath = app.getLogConfig().getLogcatFilePath();
				String crashPath = app.getLogConfig().getCrashFilePath();
				File logFile = new File(logcatPath);
				File crashFile = new File(crashPath);
				// Only the logcat file and the crash file are removed, not the rest of the store
				// directory.
				if(logFile.exists()){
					logFile.delete();
				}
				if(crashFile.exists()){
					crashFile.delete();
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			String message = "";
			if(result.booleanValue()){
				message = "已成功清除所有日志!";
				logSizeView.setText("无");
			}else{
				message = "清除所有日志失败!";
			}
			// If the toggle is on, onClick stopped recording before starting this task; recording
			// resumes here whether or not the deletion succeeded.
			if(logcatToggle.isChecked()){
				app.startRecordingLogcat();
			}
			ToastUtil.show(DiagnosePortletActivity.this, message);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose_portlet);
		titleBar.setTitle("诊断");
		
		magicCode = getIntent().getStringExtra("MagicCode");
		// Runs before any task can need logDir.
		ensureLogDir();
		// app and settings have to be set before initView, which reads both of them.
		app = (TangYuanApp) getApplication();
		settings = AppSharedPrefs.getInstance();
		initView();
		setActionListener();
		
		if(!NetworkUtil.isNetworkAvailable(this)){//网络检测
			ToastUtil.show(this, "网络连接异常，请检查网络情况！");
		}
		
	}
	
	private void ensureLogDir(){
		logDir = StoragePaths.logDir;
		File dirFile = new File(logDir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_diagnose_clear_app_cache:
			new ClearCacheTask().execute();
			break;
		case R.id.layout_diagnose_clear_logcat_file:
			// Recording is paused while the files are deleted and restarted by
			// ClearLogcatTask.onPostExecute.
			if(logcatToggle.isChecked()){
				app.stopRecordingLogcat();
			}
			new ClearLogcatTask().execute();
			break;
		case R.id.layout_diagnose_upload_logcat_file:
			if(!NetworkUtil.isNetworkAvailable(this)){//网络检测
				ToastUtil.show(this, "网络连接异常，请检查网络情况！");
				break;
			}
			String logcatFile = app.getLogConfig().getLogcatFilePath();
			String crashFile = app.getLogConfig().getCrashFilePath();
			// The upload goes ahead if either the logcat file or the crash file exists, and then
			// the whole store directory is zipped.
			if(!FileUtil.isFileExist(logcatFile) && !FileUtil.isFileExist(crashFile)){
				ToastUtil.show(this, "未检测到日志文件！");
				break;
			}
			new UploadTask().execute("UploadLog", app.getLogConfig().getLogcatStoreDir());
			break;
		case R.id.layout_diagnose_upload_wirte_module_cache:
			if(!NetworkUtil.isNetworkAvailable(this)){//网络检测
				ToastUtil.show(this, "网络连接异常，请检查网络情况！");
				break;
			}
			String localPath = StoragePaths.WRITE_BOOK_DIR;
			if(!FileUtil.isFileExist(localPath)){
				ToastUtil.show(this, "未检测到写作草稿文件夹！");
			}else{
				new UploadTask().execute("UploadWrite", localPath);
			}
			break;
		case R.id.layout_diagnose_browse_local_database:
			Intent intent = new Intent(this, DatabaseTableListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_diagnose_upload_local_database:
			if(!NetworkUtil.isNetworkAvailable(this)){//网络检测
				ToastUtil.show(this, "网络连接异常，请检查网络情况！");
			}else{
				// No path is passed because UploadTask finds the database file on its own.
				new UploadTask().execute("UploadDatabase");
			}
			break;
		case R.id.layout_diagnose_network_route_trace:
			Intent tracerintent = new Intent(this, NetworkRouteTraceActivity.class);
			startActivity(tracerintent);
			break;
		default:
			break;
		}
		// Runs for every click, including those that stop early after a toast.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
}
