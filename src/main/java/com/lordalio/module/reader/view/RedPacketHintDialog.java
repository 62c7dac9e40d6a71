/*
 * Shows a hint text in a Dialog_No_Bg-styled dialog that dismisses itself. The constructor
 * inflates the layout, sets the text, stops outside touches from cancelling and schedules the
 * dismiss.
 */
package com.lordalio.module.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;

public class RedPacketHintDialog extends Dialog {
	private View hintView;
	private TextView hintText;
	
	public RedPacketHintDialog(Context context, String hint) {
		super(context, R.style.Dialog_No_Bg);
		
		hintView = View.inflate(context, R.layout.dialog_read_hint_redpacket, null);
		setContentView(hintView);
		
		hintText = (TextView) findViewById(R.id.tv);
		hintText.setText(hint);
		
		setCanceledOnTouchOutside(false);
		initView();
		
		// 1.8秒后自动消失
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(RedPacketHintDialog.this.isShowing()){
                    // The dialog's context wraps the one passed in. A finishing or destroyed
                    // Activity base is left alone, while a non-Activity context is dismissed
                    // directly.
                    Context context = ((ContextWrapper) RedPacketHintDialog.this.getContext()).getBaseContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            RedPacketHintDialog.this.dismiss();
                        }
                    } else {
                        RedPacketHintDialog.this.dismiss();
                    }
                }
			}
		}, 1800);
	}
	
	private void initView(){
		
	}
	
}
