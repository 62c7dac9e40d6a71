/*
 * Sends follow and unfollow requests for a user id on a background thread, but only when someone
 * is logged in, and otherwise opens the login screen and drops the request. Each task shows a
 * non-cancelable loading dialog and calls UserRelationRequest. On success it posts a
 * JSFollowUserMessage carrying the registered callback id and raw response, or a plain
 * UserFollowMessage when no id was registered. Back on the UI thread the task reports the outcome
 * to the optional FollowListener and shows a toast. callbackIds is shared between the UI-thread
 * callers and the background tasks, and Hashtable synchronizes each put and remove.
 */
package com.lordalio.module.common.follow;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.jscallback.JSFollowUserMessage;
import com.lordalio.message.user.UserFollowMessage;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;

public class UserFollowHelper {
	
	/**
	 * Optional; when null, results are still shown as toasts.
	 */
	private FollowListener listener = null;
	
	/**
	 * Maps a user id to a JS callback id. A second call for the same user replaces the earlier id.
	 * Each entry is removed by the next task for that user, so later plain requests post
	 * UserFollowMessage again.
	 */
	private Hashtable<String , String> callbackIds = new Hashtable<String, String>();
	
	public void setListener(FollowListener listener) {
		this.listener = listener;
	}

	/**
	 * Used to start the login screen, build the loading dialogs and show toasts.
	 */
	private Context context;
	
	public UserFollowHelper(Context context){
		this.context = context;
	}
	
	public synchronized void unfollow(String userId) {
		if(checkLogin())
			new UnfollowTask().execute(userId);
	}
	
	public synchronized void follow(String userId) {
		if(checkLogin())
			new FollowTask().execute(userId);
	}

	public synchronized void unfollowWithCallback(String userId, String callbackId) {
		if(checkLogin()){
			// The id is stored before the task starts, so the task's remove in doInBackground can
			// find it.
			callbackIds.put(userId, callbackId);
			new UnfollowTask().execute(userId);
		}
	}
	
	public synchronized void followWithCallback(String userId, String callbackId) {
		if(checkLogin()) {
			callbackIds.put(userId, callbackId);
			new FollowTask().execute(userId);
		}
	}
	
	/**
	 * 判断用户是否登录, 未登录打开登录页面
	 */
	public boolean checkLogin(){
		// When nobody is logged in the request is not queued; the caller sees false and must retry
		// after login.
		if(!AccountManager.getInstance().isLoggedIn()){
			Intent intent = new Intent(context, AccountLoginActivity.class);
			context.startActivity(intent);
			return false;
		}
		else{
			return true;
		}
	}
	
	
	class UnfollowTask extends AsyncTask<String, Integer, Boolean> {

		private LoadingDialog progressDialog;
		private String errorMsg = null;
		
		@Override
		protected Boolean doInBackground(String... params) {
			String userId = params[0];
			// The entry is taken and removed in one step, so the callback id is used for this one
			// request and a null result selects the plain UserFollowMessage path.
			String callbackId = callbackIds.remove(userId);
			try {
				String respJson = UserRelationRequest.getInstance().unfollowUser(userId);
				// Events are posted only after the request returns without ErrorMsgException; a
				// failed request posts nothing to EventBus.
				if(callbackId!=null){
					Bundle bundle = new Bundle();
					bundle.putString("callbackid", callbackId);
					bundle.putString("respoData", respJson);
					EventBus.getDefault().post(new JSFollowUserMessage(false, bundle));
				}else{
					UserFollowMessage message = new UserFollowMessage(userId, false);
					EventBus.getDefault().post(message);
				}
				return true;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return false;
		}
		
		@Override
		protected void onPreExecute() {
			// progressDialog belongs to this task instance, and an AsyncTask runs once, so the
			// dialog is created here on each request.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(context, "正在操作...");
				progressDialog.setCancelable(false);
			}
			// If showing the dialog fails, the error is logged and the background request still
			// runs.
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog!=null&&progressDialog.isShowing()){
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result) {
				if (listener != null)
					listener.onUnfollowResult(true);
				ToastUtil.show(context, "取消关注成功");
			} else {
				if (listener != null)
					listener.onUnfollowResult(false);
				// The listener is told false in any case, but a toast appears only when the server
				// supplied a non-blank message.
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.show(context, errorMsg);
				}
			}
		}
	}
	
	
	class FollowTask extends AsyncTask<String, Integer, Boolean> {

		private LoadingDialog progressDialog;
		private String errorMsg = null;
		
		@Override
		protected Boolean doInBackground(String... params) {
			String userId = params[0];
			String callbackId = callbackIds.remove(userId);
			try {
				String respJson = UserRelationRequest.getInstance().followUser(userId);
				if(callbackId!=null){
					Bundle bundle = new Bundle();
					bundle.putString("callbackid", callbackId);
					bundle.putString("respoData", respJson);
					EventBus.getDefault().post(new JSFollowUserMessage(true, bundle));
				}else{
					UserFollowMessage message = new UserFollowMessage(userId, true);
					EventBus.getDefault().post(message);
				}
				return true;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return false;
		}
		
		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(context, "正在操作...");
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if (result) {
				if (listener != null)
					listener.onFollowResult(true);
				ToastUtil.show(context, "关注成功");
			} else {
				if (listener != null)
					listener.onFollowResult(false);
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.show(context, errorMsg);
				}
			}
		}
	}
	
	/**
	 * Both methods are called on the UI thread from onPostExecute, once per finished task, with
	 * the request outcome.
	 */
	public interface FollowListener{
		
		public void onUnfollowResult(boolean success);
		
		public void onFollowResult(boolean success);
	}

}
