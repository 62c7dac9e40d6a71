/*
 * Lays out up to seven CheckTextView circles of fixed relative sizes in a block that scales with
 * screen width, and tracks which tag IDs the user has selected. Every size is given in units of a
 * 640-wide design and multiplied by scale in the constructor. setData binds tags to slots and
 * attaches listeners that keep checkedIds in step with each checkbox and that log an analytics
 * event when a tap selects a tag. restoreChecked rechecks slots by ID and needs setData to have
 * run first.
 */
package com.lordalio.module.discover.subscribetag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.bean.subscribetag.SubribeTag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SevenPointView extends LinearLayout {
	private List<View> tagViews = new ArrayList<View>();
	/**
	 * Selected tag IDs in the order they were chosen; getCheckedOptions hands out this same list,
	 * not a copy.
	 */
	private List<String> checkedIds=new ArrayList(); 
	private List<SubribeTag> tags;
	private View contentView;
	private float scale;

	public List getCheckedOptions() {
		return checkedIds;
	}
	
	public void setData(List<SubribeTag> dtags){
		this.tags = dtags;
		if(dtags==null||dtags.size()==0){
			return ;
		}
		int index=0;
		// Binds at most seven tags, e.g. 10 tags fill slots 0 to 6 and 3 tags fill only slots 0 to
		// 2.
		for (int i = 0; i < ((dtags.size()<=7)?dtags.size():7); i++) {
			final CheckTextView ctv = (CheckTextView) tagViews.get(i);
			ctv.setOnCheckChangedListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						checkedIds.add(((SubribeTag)buttonView.getTag()).getId());
					}else{
						// Removes by equals, so only the first matching ID string is dropped.
						checkedIds.remove(((SubribeTag)buttonView.getTag()).getId());
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
				}
			});
			// The seed equals the slot index, so slot n gets the same colour sequence on every
			// bind; it is set before setText because setText draws the first colour.
			ctv.setRandomSeed(index++);
			ctv.setText(dtags.get(i).getTag());
			// Stored on the inner checkbox; it must be set before any check, since both listeners
			// cast the checkbox tag to SubribeTag.
			ctv.setTag(dtags.get(i));
			ctv.setVisibility(View.VISIBLE);
			ctv.setOnViewClickListener(new OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					CheckBox target = (CheckBox) v;
					// The checkbox has already toggled by now, so this logs only taps that select
					// a tag, never ones that deselect.
					if(target.isChecked()){
						//上报log 用户选择兴趣标签
						reportTagSelected(((SubribeTag)target.getTag()).getId());
						
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}  
		
	}

	private void reportTagSelected(String id) {
		try {
			JSONObject obj=new JSONObject();
			obj.put("tagId", id);
			AnalyticsManager.getInstance().trackWithUser("tagSubscribedSelect", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SevenPointView(Context context) {
		this(context, null);
	}

	public SevenPointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}
	
	public SevenPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Example: a 1080 px wide display gives scale = 1080 / 640 = 1.6875.
		scale = getFixWidth(context)/640f;
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(getFixWidth(context), getFixHeight(context));
		this.setLayoutParams(params);
		contentView = View.inflate(context, R.layout.view_seven_point, null);
		// Slot order differs from the view ids: data index 0 goes to ctv_seven_point_4, which gets
		// the 200-unit circle below, and so on in the order added here.
		tagViews.add(contentView.findViewById(R.id.ctv_seven_point_4));
		tagViews.add(contentView.findViewById(R.id.ctv_seven_point_1));
		tagViews.add(contentView.findViewById(R.id.ctv_seven_point_2));
		tagViews.add(contentView.findViewById(R.id.ctv_seven_point_6));
		tagViews.add(contentView.findViewById(R.id.ctv_seven_point_7));
		tagViews.add(contentView.findViewById(R.id.ctv_seven_point_3));
		tagViews.add(contentView.findViewById(R.id.ctv_seven_point_5));
		View view = contentView.findViewById(R.id.ll_seven_point_1);
		// Row heights 160 + 200 + 130 plus two 24-unit spacers total 538 units, matching the
		// 538/640 ratio in getFixHeight.
		LinearLayout.LayoutParams scaledparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale*160f));
		view.setLayoutParams(scaledparams);
		view = contentView.findViewById(R.id.ll_seven_point_2);
		scaledparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale*200f));
		view.setLayoutParams(scaledparams);
		view = contentView.findViewById(R.id.ll_seven_point_3);
		scaledparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale*130f));
		view.setLayoutParams(scaledparams);
		scaledparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale*24f));
		contentView.findViewById(R.id.view_seven_point_1).setLayoutParams(scaledparams);
		contentView.findViewById(R.id.view_seven_point_2).setLayoutParams(scaledparams);
		
		// With scale 1.6875, slot 0 becomes (int) 337.5 = 337 px square.
		scaledparams = new LinearLayout.LayoutParams((int) (scale*200f),(int) (scale*200f));
		tagViews.get(0).setLayoutParams(scaledparams);
		scaledparams = new LinearLayout.LayoutParams((int) (scale*160f),(int) (scale*160f));
		tagViews.get(1).setLayoutParams(scaledparams);
		tagViews.get(2).setLayoutParams(scaledparams);
		scaledparams = new LinearLayout.LayoutParams((int) (scale*130f),(int) (scale*130f));
		tagViews.get(3).setLayoutParams(scaledparams);
		tagViews.get(4).setLayoutParams(scaledparams);
		scaledparams = new LinearLayout.LayoutParams((int) (scale*150f),(int) (scale*150f));
		tagViews.get(5).setLayoutParams(scaledparams);
		tagViews.get(6).setLayoutParams(scaledparams);
		
		LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(param2);
		addView(contentView);
		
	
	}
	
	/**
	 * 获取页面的固定宽度
	 */
	public static int getFixWidth(Context context) {
		return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 获取页面的固定高度
	 */
	public static int getFixHeight(Context context) {
		// Example: width 1080 gives (int) (1080 * 538 / 640) = (int) 907.875 = 907 px.
		return (int) (getFixWidth(context) * 538f / 640f);
	}

	/**
	 * Needs setData first, since tags is read here. IDs are matched as strings via toString.
	 * setChecked fires the change listener chain, which adds the ID to checkedIds but logs no
	 * analytics event. A slot that is already checked does not fire again, so duplicate IDs in
	 * checked add nothing.
	 */
	public void restoreChecked(List<Integer> checked) {
		for(int i=0;i<tags.size() && i<tagViews.size();i++){
			for(int j=0;j<checked.size();j++){
				if(tags.get(i).getId().equals(checked.get(j).toString())){
					((CheckTextView)tagViews.get(i)).setChecked(true);
				}
			}
		}
	}

}
