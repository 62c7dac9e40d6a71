/*
 * Submits one book for contribution off the main thread and reports the outcome on the main
 * thread. doInBackground sends the book id given as the first parameter and records any server
 * error message in errorMsg. onPostExecute reads that field to choose between a success toast with
 * a ContributeSuccessMessage on the default EventBus, or a dialog showing the error.
 */
package com.lordalio.module.discover.contribute;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.CategoryApi;
import com.lordalio.message.homepageContribute.ContributeSuccessMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SubmitContributeTask extends ContextAsyncTask<String, Integer, String> {

	/**
	 * Null means the request went through; it is set only when the API throws ErrorMsgException.
	 */
	private String errorMsg;
	private Context context;
	
	public SubmitContributeTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CategoryApi.getInstance().contributeBook(params[0]);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(errorMsg == null){
			ToastUtil.show(context, "投递成功");
			//eventbus发送一个post
			EventBus.getDefault().post(new ContributeSuccessMessage());
		}else{
			MessageDialog.Builder builder = new MessageDialog.Builder(context);
			builder.setMessage(errorMsg);
			builder.setConfirmButton("知道了", null);
			builder.create().show();
		}
	}
}
