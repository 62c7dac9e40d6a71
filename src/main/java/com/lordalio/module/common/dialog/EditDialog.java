/*
 * Two-button dialog with a text field, built by its Builder. create() inflates the layout, fills
 * in the title, message and the field's default text, and wires the buttons. Confirm passes the
 * trimmed input to the InputCallback and then to the confirm listener before dismissing; cancel
 * calls only its listener. Neither the back key nor outside taps close it.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EditDialog extends Dialog {
	/**
	 * Points back to the Builder that created this dialog; set in create().
	 */
	private Builder builder;
	public EditDialog(Context context) {
		super(context);
	}
	
	public EditDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String defaultText;
		private String confirmText;
		private String cancelText;
		/**
		 * Replaced on each create() call. The button handlers read this field and editView when
		 * clicked, so after a second create() they act on the newest dialog.
		 */
		private EditDialog dialog;
		private TextView messageView;
		private EditText editView;
		View contentView;
		private DialogInterface.OnClickListener confirmListener;
		private DialogInterface.OnClickListener cancelListener;
		private InputCallback callback;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setDefaultText(String defaultText) {
			this.defaultText = defaultText;
			return this;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}

		public void setCallback(InputCallback callback) {
			this.callback = callback;
		}
		
		public EditDialog create() {
			dialog = new EditDialog(context, R.style.MyDialogWithEdit);
			dialog.builder = this;
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.dialog_display_two_button_edit, null);
			messageView = (TextView) contentView.findViewById(R.id.tv_dialog_msg_content);
			editView = (EditText)contentView.findViewById(R.id.edit_dialog_msg_content);
			TextView cancelView = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
			TextView confirmView = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);

			if(message != null) {
				messageView.setText(message);
			}
			// A default text pre-fills the field; null leaves the layout's own content.
			if(defaultText != null) {
				editView.setText(defaultText);
			}
			
			// Only the title TextView is made visible here; no divider line is touched.
			if(title != null){
				TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_title);
				tv.setVisibility(View.VISIBLE);
				tv.setText(title);
			}
			if(StringUtil.isNotBlank(cancelText)){
				cancelView.setText(cancelText);
			}
			if(StringUtil.isNotBlank(confirmText)){
				confirmView.setText(confirmText);
			}
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if(cancelListener != null){
						cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (callback != null) {
						// The input is trimmed, so "  abc " arrives as "abc" and whitespace-only
						// input arrives as an empty string.
						callback.onInput(editView.getText().toString().trim());
					}
					// The callback runs before the confirm listener, and both run before dismiss.
					if (confirmListener != null) {
						confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);

				}
			});
			dialog.setContentView(contentView);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
	
	public interface InputCallback{
		public void onInput(String text);
	}
}
