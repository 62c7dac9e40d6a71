/*
 * Shows a sort menu of up to three buttons whose taps report one of the fixed keys "choice",
 * "heat" or "time" to a SortSelectListener. The "choice" button and its divider are shown only for
 * the official variant, chosen in the constructor or later through setChoiceVisible. When created
 * from an Activity, closing the popup resets that Activity window's alpha to fully opaque.
 */
package com.lordalio.module.discover.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SortMenuPopup extends PopupWindow {
	private SortSelectListener sortListener;
	
	private Button choiceButton;
	private View choiceDivider;
	private Button heatButton;
	private Button timeButton;
	
	private View contentView;
	private Context context;

	public SortMenuPopup(Context context) {
		this(context,false);
	}
	
	public SortMenuPopup(Context context, boolean isOfficial) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.popwin_books_sort_menu, null);
		choiceButton = (Button) contentView
				.findViewById(R.id.btn_books_sort_by_choice);
		choiceDivider = contentView
				.findViewById(R.id.line_bottom_books_sort_by_choice);
		heatButton = (Button) contentView
				.findViewById(R.id.btn_books_sort_by_heat);
		timeButton = (Button) contentView
				.findViewById(R.id.btn_books_sort_by_time);
		setupListeners();
		setChoiceVisible(isOfficial);
		setContentView(contentView);
		// One third of the screen width, e.g. 1080 / 3 = 360 px; integer division drops any
		// remainder.
		setWidth(DisplayUtil.getScreenSize(context)[0] / 3);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup or Back close it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		if(this.context instanceof Activity) {
			this.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Undoes any dimming applied to the host window while the popup was showing.
					WindowManager.LayoutParams lp = ((Activity)SortMenuPopup.this.context).getWindow().getAttributes();
					lp.alpha = 1.0f;
					((Activity)SortMenuPopup.this.context).getWindow().setAttributes(lp);
				}
			});
		}
	}
	
	/**
	 * Button and divider are toggled together; GONE rather than INVISIBLE so the menu shrinks by
	 * their height.
	 */
	public void setChoiceVisible(boolean isOfficial){
		if(isOfficial){
			choiceButton.setVisibility(View.VISIBLE);
			choiceDivider.setVisibility(View.VISIBLE);
		}else{
			choiceButton.setVisibility(View.GONE);
			choiceDivider.setVisibility(View.GONE);
		}
	}

	private void setupListeners() {
		// Each button reports its key only if a listener is set; none of them closes the popup,
		// which is left to the listener or an outside tap.
		choiceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(sortListener!=null){
					sortListener.onSortSelected("choice");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		heatButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(sortListener!=null){
					sortListener.onSortSelected("heat");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		timeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(sortListener!=null){
					sortListener.onSortSelected("time");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public void setSortListener(SortSelectListener sortListener) {
		this.sortListener = sortListener;
	}

	public interface SortSelectListener {
		public void onSortSelected(String sort);
	}

}
