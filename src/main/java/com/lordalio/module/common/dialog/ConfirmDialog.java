/*
 * Two-button confirm dialog assembled by its Builder. The setters store text and listeners, and
 * create() inflates the layout, fills in the title, message and button labels, and wires both
 * buttons. Each button calls its listener, if one is set, with the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE, then dismisses. The dialog is neither cancelable nor closed by outside taps, so
 * the buttons are the way to close it.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ConfirmDialog extends Dialog {
	public ConfirmDialog(Context context) {
		super(context);
	}
	
	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static class Builder {
		private Context context;
		private String message;
		private String confirmText;
		private String cancelText;
		private DialogInterface.OnClickListener confirmListener;
		private DialogInterface.OnClickListener cancelListener;
		/**
		 * Set by create(); it is null before that, so alignMessageLeft() works only after
		 * create().
		 */
		private TextView messageView;
		
		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * Null before create(); once it is set, setTitle() also updates the displayed title
		 * directly.
		 */
		View contentView;
		private String title;
		
		/**
		 * Returns void, unlike the other setters, so it cannot be chained.
		 */
		public void setTitle(String title) {
			this.title = title;
			if(contentView != null){
				TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_title);
				View dialog_title_line = contentView.findViewById(R.id.dialog_title_line);
				tv.setVisibility(View.VISIBLE);
				dialog_title_line.setVisibility(View.VISIBLE);
				tv.setText(title);				
			}
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public void alignMessageLeft(){
			messageView.setGravity(Gravity.LEFT);
		}
		
		public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener){
			this.confirmText = text;
			this.confirmListener = listener;
			return this;
		}
		
		public Builder setCancelButton(String text, DialogInterface.OnClickListener listener){
			this.cancelText = text;
			this.cancelListener = listener;
			return this;
		}
		
		public ConfirmDialog create() {
			final ConfirmDialog dialog = new ConfirmDialog(context,R.style.MyDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.dialog_display_two_button, null);
			messageView = (TextView) contentView.findViewById(R.id.tv_dialog_msg_content);
			TextView cancelView = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
			TextView confirmView = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);

			// The scrolling movement method lets a long message scroll inside its TextView.
			if(message != null) {
				messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
				messageView.setText(message);
			}
			
			// The title and its divider line keep the layout's default visibility unless a title
			// is given.
			if(title != null){
				TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_title);
				View dialog_title_line = contentView.findViewById(R.id.dialog_title_line);
				tv.setVisibility(View.VISIBLE);
				dialog_title_line.setVisibility(View.VISIBLE);
				tv.setText(title);
			}
			// A null or blank label keeps the layout's own button text.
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
					// The listener runs before dismiss, so it can still use the dialog it is
					// handed.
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
					if(confirmListener != null){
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
}
