/*
 * Builds a one-button notice dialog. Builder collects the message, the button text and an optional
 * listener, and create inflates the layout, fills it and wires the button. A click dismisses the
 * dialog first and then reports BUTTON_NEGATIVE to the listener, if one was set.
 */
package com.lordalio.module.campus.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.StringUtil;

/**
 * 只有一个“知道了”按钮的提示框
 */
public class TipDialog extends Dialog {

	public TipDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String message;
		private String cancelText;
		private DialogInterface.OnClickListener cancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 没有 listener 时按钮只关闭对话框
		 */
		public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
			this.cancelText = text;
			this.cancelListener = listener;
			return this;
		}

		public TipDialog create() {
			// Style and layout are fixed here, and the builder only supplies text and the
			// listener.
			final TipDialog dialog = new TipDialog(context, R.style.MyDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_display_net_msg, null);
			((TextView) layout.findViewById(R.id.tv_dialog_msg_content)).setText(message);
			TextView button = (TextView) layout.findViewById(R.id.tv_confirm);
			// A null or blank cancelText keeps the button text from the layout.
			if (StringUtil.isNotBlank(cancelText)) {
				button.setText(cancelText);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Because the dialog is dismissed before the callback runs, the listener
					// receives a dialog that is already closed and does not need to close it.
					dialog.dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
