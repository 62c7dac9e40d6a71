/*
 * Dialog that shows a verification-code image fetched for this device and accepts up to 6 typed
 * characters. It reports cancel, or the trimmed input, to an ImgCodeCallback set by the caller.
 */
package com.lordalio.module.user.account.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.ApiUrls;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ImgCodeDialog extends Dialog {
	private TextView titleView;//标题
	private ImageView codeImage; //图片验证码
	private EditText inputEdit; //图片验证码输入框
	private TextView cancelView, confirmView;
	private Context context;
	private View contentView;
	private ImgCodeCallback callback;

	public ImgCodeDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;

		initView(context);

		setListeners();
	}

	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_phone_imgcode, null);
		setContentView(contentView);

		titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		codeImage = (ImageView) contentView.findViewById(R.id.img_code);
		inputEdit = (EditText) contentView.findViewById(R.id.edit_dialog_input);
		cancelView = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
		confirmView = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);

		titleView.setText("图片验证码");
		inputEdit.setHint("请输入图片上的验证码");
		inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		// The image URL carries the device id as a query parameter. Clearing its cache first makes
		// each new dialog load a fresh image rather than a stored one.
		String imgVerifyCodeUrl = ApiUrls.phoneImgUrl + "?device_id=" + DeviceUtil.getDeviceUniqueId(this.context);
		ImageLoadUtil.clearCache(imgVerifyCodeUrl);
		ImageLoadUtil.forceDisplayImage(codeImage, imgVerifyCodeUrl, R.drawable.img_default_load_fail);
	}

	private void setListeners() {
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Without a callback, the cancel button neither notifies anyone nor dismisses the
				// dialog.
				if (callback != null) {
					callback.onCancel();
					dismiss();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Confirm does not dismiss the dialog, so the callback decides whether to close
				// it, for example after checking the code. The trimmed text may be empty.
				if (callback != null) {
					String code = inputEdit.getText().toString().trim();
					callback.onConfirm(code);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public void setCallback(ImgCodeCallback callback) {
		this.callback = callback;
	}

	public interface ImgCodeCallback {
		void onCancel();

		void onConfirm(String inputStr);
	}
}
