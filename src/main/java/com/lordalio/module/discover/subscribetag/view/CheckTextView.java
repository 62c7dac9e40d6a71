/*
 * Shows one selectable tag as a circle: a text label over a cover image, with a translucent
 * overlay image that receives taps and a hidden checkbox that holds the checked state. A tap on
 * the overlay toggles the checkbox. The checkbox's change listener then recolours the text and the
 * cover, forwards the change to an outside listener, and finally the outside click listener
 * receives the checkbox itself. The view's tag is stored on the checkbox, so the change listener
 * can read the bound SubribeTag from the button it is given.
 */
package com.lordalio.module.discover.subscribetag.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.subscribetag.SubribeTag;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Random;

public class CheckTextView extends RelativeLayout {

	private View rootView = null;
	private TextView textView = null;
	private CheckBox checkBox = null;
	private CircleImageView coverImage;
	private CircleImageView flowImage;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private OnClickListener viewClickListener;
	/**
	 * Palette for the label while unchecked; each call to getRandomColor picks one entry.
	 */
	private String[] colors = {"#D0021B", "#4A90E2", "#05C57B", "#EE6A00", "#BD10E0","#FFBB00","#FF5050","#10558E" };
	/**
	 * Fixed default seed, so the colour sequence repeats from one instance to the next until
	 * setRandomSeed replaces the generator.
	 */
	private Random random = new Random(8);

	public CheckTextView(Context context) {
		this(context, null);
	}

	public CheckTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setText(String text){
		textView.setText(text);
		textView.setTextColor(getRandomColor());

	}
	
	public void setChecked(boolean checked){
		checkBox.setChecked(checked);
	}
	
	/**
	 * The tag goes onto the checkbox because the change listener only receives the checkbox; it
	 * must be a SubribeTag before the box is first checked, or the cast below fails.
	 */
	@Override
	public void setTag(Object tag){
		checkBox.setTag(tag);
	}
	
	@Override
	public Object getTag(){
		return checkBox.getTag();
	}
	
	public CheckTextView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rootView  = View.inflate(context, R.layout.view_check_text, null);
		textView = (TextView) rootView.findViewById(R.id.tv_check_text);
		checkBox = (CheckBox) rootView.findViewById(R.id.cb_check_text);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					textView.setTextColor(context.getResources().getColor(android.R.color.white));
					// Checked state fills the cover with the tag's own cover colour, parsed with
					// Color.parseColor, so getCover_color must return a string that method
					// accepts.
					coverImage.setImageDrawable(new ColorDrawable(Color.parseColor((((SubribeTag)buttonView.getTag()).getCover_color()))));
					flowImage.setImageResource(R.drawable.bg_translucent);
				}else{
					textView.setTextColor(getRandomColor());
					flowImage.setImageResource(R.drawable.bg_translucent);
					coverImage.setImageResource(R.drawable.bg_circle_gray);
				}
				if(checkedChangeListener!=null){
					checkedChangeListener.onCheckedChanged(buttonView, isChecked);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
			
		// These fields are assigned after the change listener is registered; this works only
		// because that listener runs on a later toggle, never during construction.
		coverImage = (CircleImageView) rootView.findViewById(R.id.civ_check_text);
		flowImage = (CircleImageView) rootView.findViewById(R.id.civ_check_text_flow);
		flowImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Toggling here runs the change listener first, so viewClickListener sees the
				// checkbox already in its new state.
				checkBox.setChecked(!checkBox.isChecked());
				if(viewClickListener!=null){
					viewClickListener.onClick(checkBox);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		addView(rootView);
	}

	public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener listener){
		this.checkedChangeListener = listener;
	}

	public void setOnViewClickListener(OnClickListener listener){
		this.viewClickListener = listener;
	}

	private int getRandomColor(){
		if(random == null){
			// setRandomSeed() must be called before setText()
			return 0;
		}
		// Picks an index by remainder, e.g. r = 13 gives 13 % 8 = 5, the sixth colour.
		int r = Math.abs(random.nextInt());
		return Color.parseColor(colors[r % colors.length]);
	}
	
	public void setRandomSeed(long seed){
		this.random = new Random(seed);
	}
	
	

}
