/*
 * Dialog that asks for a diagnosis code before the diagnosis page opens. It reuses the phone
 * image-code layout with the image hidden, and it reports confirm or cancel to a listener.
 */
package com.lordalio.module.setting.diagnose;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.col.shenqi.R;

/**
 * 进入诊断页前输入验证码的对话框
 */
public class MagicCodeDialog extends Dialog {

	public interface MagicCodeListener {
		void onConfirm(String magicCodeStr);

		void onCancel();
	}

	private MagicCodeListener listener;

	public MagicCodeDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_phone_imgcode);
		((TextView) findViewById(R.id.tv_dialog_title)).setText("请输入诊断验证码");
		findViewById(R.id.img_code).setVisibility(View.GONE);
		final EditText input = (EditText) findViewById(R.id.edit_dialog_input);
		findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The dialog stays open on confirm; the listener checks the trimmed code and
					// decides whether to dismiss it.
					listener.onConfirm(input.getText().toString().trim());
				}
			}
		});
		findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is set, cancelling is left to it, including closing the dialog.
				if (listener != null) {
					listener.onCancel();
				} else {
					dismiss();
				}
			}
		});
	}

	public void setMagicCodeListener(MagicCodeListener listener) {
		this.listener = listener;
	}
}
