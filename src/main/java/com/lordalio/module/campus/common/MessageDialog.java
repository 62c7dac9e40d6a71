/*
 * Builds a single-button message dialog. MessageDialogBuilder collects the message text and an
 * optional confirm label and listener, and create() inflates the dialog_display_net_msg layout
 * into a MessageDialog styled with R.style.MyDialog. The confirm button either calls the listener
 * with BUTTON_POSITIVE or, when there is no listener, dismisses the dialog. Builder state is read
 * only when create() runs, so the setters must be called first, and the caller still has to show()
 * the result.
 */
package com.lordalio.module.campus.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 无菜单按钮的提示信息.
 */
public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public MessageDialog(Context context) {
		super(context);
	}

	public static class MessageDialogBuilder {
		private Context context;
		private DialogInterface.OnClickListener confirmListener;
		private String message;
		private String confirmText;

		public MessageDialogBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog confirm button to Display and set the listener on it.
		 * 
		 * @param text
		 * @param listener
		 * @return
		 */
		public MessageDialogBuilder setConfirmButton(String text,
				DialogInterface.OnClickListener listener) {
			
			// A null or blank text keeps the layout's own label; the listener is still attached.
			this.confirmText = text;
			this.confirmListener = listener;
			return this;
		}
		
		/**
		 * The dialog has no cancel button; text and listener are ignored.
		 * 
		 * @param text
		 * @param listener
		 * @return
		 */
		public MessageDialogBuilder setCancelButton(String text,
				DialogInterface.OnClickListener listener) {
			// Returns the builder unchanged so calls can still chain; nothing is stored.
			return this;
		}

		public MessageDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public MessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MessageDialog dialog = new MessageDialog(context, R.style.MyDialog);
			// Inflated with no parent because setContentView attaches it to the dialog below.
			View layout = inflater.inflate(R.layout.dialog_display_net_msg, null);

			TextView contentView = (TextView) layout.findViewById(R.id.tv_dialog_msg_content);
			if (message != null) {
				contentView.setText(message);
			}
			
			if(StringUtil.isNotBlank(confirmText)){
				((TextView) layout.findViewById(R.id.tv_confirm)).setText(confirmText);
			}
			layout.findViewById(R.id.tv_confirm).setOnClickListener(
					new View.OnClickListener() {
						@SensorsDataInstrumented
						@Override
						public void onClick(View v) {
							// A supplied listener replaces the default dismiss, so it must dismiss
							// the dialog itself if the dialog should close.
							if (confirmListener != null) {
								confirmListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
							} else {
								dialog.dismiss();
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
			

			dialog.setContentView(layout);
			return dialog;
		}
	}

}
