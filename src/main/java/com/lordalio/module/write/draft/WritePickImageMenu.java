/*
 * Shows a full-screen popup that offers the camera or the album as the image source and reports
 * the pick through OnImageChooseListener. The constructor inflates the layout, tags each source
 * item with its type code and attaches the click handlers; the caller then sets the listener and
 * shows the window. Picking a source does not dismiss the popup, while the cancel item and a touch
 * lifted above the menu panel both do.
 */
package com.lordalio.module.write.draft;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WritePickImageMenu extends PopupWindow {
	private View contentView;
	
	private View cameraItem;
	
	private View albumItem;
	
	private TextView cancelItem;
	
	private OnImageChooseListener chooseListener;
	
	public WritePickImageMenu(Activity context) {
		super(context);
		
		contentView = LayoutInflater.from(context).inflate(
				R.layout.popwin_write_pick_image_menu, null);
		
		cameraItem = contentView.findViewById(R.id.tv_write_pick_menu_photo_caream);
		albumItem = contentView.findViewById(R.id.tv_write_pick_menu_photo_album);
		
		cancelItem = (TextView)contentView.findViewById(R.id.tv_common_popwin_menu_cancle);
		
		// 1 = camera, 2 = album; passed to the listener on click
		cameraItem.setTag(Integer.valueOf(1));
		albumItem.setTag(Integer.valueOf(2));
 
		cameraItem.setOnClickListener(new MenuItemClickListener());
		albumItem.setOnClickListener(new MenuItemClickListener());
		cancelItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
 
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
 
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_read_night_mask));
 
		// Touches land on the full-screen content view; a finger lifted above the top of the menu
		// panel dismisses the popup, and every touch is consumed so it never reaches the views
		// behind.
		contentView.setOnTouchListener(new View.OnTouchListener() {
 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View layout = contentView.findViewById(R.id.write_add_img_menu_layout);
				int menuLayoutTop = layout.getTop();
 
				int y=(int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y<menuLayoutTop){
						dismiss();
					}
				}
				return true;
			}
		});
	}
 
	class MenuItemClickListener implements View.OnClickListener {
 
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The tag is the Integer set in the constructor, 1 or 2, and it is unboxed to int for
			// onChoose; with no listener set, the click is only tracked.
			Integer tag = (Integer)v.getTag();
			
			if(null != chooseListener){
				chooseListener.onChoose(tag);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
 
	}
	
	
	public void setChooseListener(OnImageChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}



	public interface OnImageChooseListener{
		
		public void onChoose(int type);
		
	}  


}
