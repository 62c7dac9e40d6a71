/*
 * Shows a dialog whose layout holds an optional message and a close icon, built through the nested
 * builder. The builder stores the message, then create() inflates the layout, fills or hides the
 * message view, and wires the close icon to call the close listener before dismissing.
 */
package com.lordalio.module.user.vip.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VipDeadlineDialog extends Dialog {

	public VipDeadlineDialog(Context context) {
		super(context);
	}

	public VipDeadlineDialog(Context context, int theme) {
		super(context, theme);
	}


	
	public static class Builder{
		private Context context;
		private String message;
		private DialogInterface.OnClickListener closeListener;
		
		private View contentView;
		private TextView messageView;	
		
		
		public Builder(Context context) {
			this.context = context;
		}

		
		public Builder setMessage(String message){
			this.message = message;
			return this;
		}
		
		public VipDeadlineDialog create(){
			// Declared final so the anonymous click listener below can capture it and dismiss it.
			final VipDeadlineDialog dialog = new VipDeadlineDialog(context, R.style.VipDeadlineDialog);
			
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_deadline, null);
			messageView = contentView.findViewById(R.id.tv_dialog_msg_content);	
			
			// A null message hides the text view completely; an empty string still leaves it
			// visible.
			if(message != null){
				messageView.setText(message);
			}else{
				messageView.setVisibility(View.GONE);
			}
			
			contentView.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
			
				@SensorsDataInstrumented
				@Override
				public void onClick(View view) {
					if(closeListener != null){
						closeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					// Dismisses first, then records the click on the icon view with the analytics
					// helper.
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			
			dialog.setContentView(contentView);
			// The back key and taps outside the content also close the dialog, and neither goes
			// through the close icon handler.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			
			return dialog;
		}
				
	}
}
