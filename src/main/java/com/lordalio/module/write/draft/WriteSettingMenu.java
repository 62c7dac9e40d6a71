/*
 * Builds the editor's full-screen settings popup for skin, brightness, text size and a fast
 * punctuation bar, and forwards each user change to an optional callback set through the setters.
 * The constructor must run initView before initUserSetting, because initView assigns the shared
 * prefs object that initUserSetting reads to seed every control. Brightness changes also write the
 * app-alone-bright flag in AppSharedPrefs directly, and the selected state of the two system views
 * mirrors the negation of that flag. Skin check marks do not move on click; the caller confirms a
 * choice through selectSkin or updateSkinSelection.
 */
package com.lordalio.module.write.draft;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.col.shenqi.R;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WriteSettingMenu extends PopupWindow {
	private View contentView;
	
	private ImageView skin01View;
	
	private ImageView skin05View;
	
	private ImageView skinZ1View;
	
	private ImageView skinZ2View;
	
	private ImageView skin01Check;
	
	private ImageView skin05Check;
	
	private ImageView skinZ1Check;
	
	private ImageView skinZ2Check;
	
	private View moreSkinLayout;
	
	private ImageView selectedSkin;
	
	private TextView systemTextView;
	
	private ToggleButton brightnessSystemToggle;

	private SeekBar brightnessSeekBar;

	private SeekBar textSizeSeekBar;
	
	private ToggleButton fastPunctuationToggle;
	
	private SkinListener skinListener;
	
	private BrightnessListener brightnessListener;
	
	private TextSizeListener textSizeListener;
	
	private FastPunctuationListener fastPunctuationListener;
	
	private NightModeListener nightModeListener;
	
	private AppSharedPrefs settings;
	
	/**
	 * One shared instance serves all five skin views and tells them apart by view id.
	 */
	private final SkinClickListener skinClickListener = new SkinClickListener();

	public WriteSettingMenu(Activity context) {
		super(context);
		initView(context);
		// Runs after initView, which assigns settings; no callbacks are set yet, so seeding the
		// seek bars and the toggle here reaches no listener.
		initUserSetting(context);
	}
	
	/**
	 * Reads the system brightness setting, falling back to 127 when it cannot be read;
	 * initUserSetting passes the result to getAppBright as the default value.
	 */
	public static int getScreenBrightness (Context ctx) {
		int value = 0;
	    ContentResolver cr = ctx.getContentResolver();
	    try {
	        value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
	    } catch (Exception e) {
	        e.printStackTrace();
			value = 127;
		}
	    return value;
	}
	
	private void initUserSetting(Context ctx){
		updateSkinSelection(settings.getWriteEditorSkinCode("01"));
        // Selected means following the system brightness, so both system views show the negation
        // of the app-alone-bright flag.
        systemTextView.setSelected(!settings.isAppAloneBright());
		brightnessSystemToggle.setSelected(!settings.isAppAloneBright());
		// The stored app brightness is converted back to seek bar steps by setBrightnessProgress.
		setBrightnessProgress(settings.getAppBright(getScreenBrightness(ctx)));
        int currentSize = settings.getWriteEditorFontSize(16);
        // Inverts progress * 2 + 12 from TextSizeSeekListener: the default 16 gives progress 2,
        // and an odd size such as 17 also gives 2 by integer division, so it reads back as 16.
        textSizeSeekBar.setProgress((currentSize - 12) / 2);
        setFastPunctuation(settings.isWriteEditorFastPunctuationBar());
	}
	
	private void initView(final Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.popwin_write_setting_menus, null);
		
		skin01View = (ImageView)contentView.findViewById(R.id.editor_skin_item01);
		skin05View = (ImageView)contentView.findViewById(R.id.editor_skin_item05);
		skinZ1View = (ImageView)contentView.findViewById(R.id.editor_skin_itemz1);
		skinZ2View = (ImageView)contentView.findViewById(R.id.editor_skin_itemz2);
		moreSkinLayout = contentView.findViewById(R.id.layout_more_editor_skin);
		skin01View.setOnClickListener(skinClickListener);
		skin05View.setOnClickListener(skinClickListener);
		skinZ1View.setOnClickListener(skinClickListener);
		skinZ2View.setOnClickListener(skinClickListener);
		moreSkinLayout.setOnClickListener(skinClickListener);
		
		skin01Check = (ImageView)contentView.findViewById(R.id.editor_skin_item01_check);
		skin05Check = (ImageView)contentView.findViewById(R.id.editor_skin_item05_check);
		skinZ1Check = (ImageView)contentView.findViewById(R.id.editor_skin_itemz1_check);
		skinZ2Check = (ImageView)contentView.findViewById(R.id.editor_skin_itemz2_check);
		moreSkinLayout = contentView.findViewById(R.id.layout_more_editor_skin);
		
		brightnessSeekBar = (SeekBar)contentView.findViewById(R.id.write_setting_item_brightness_seek_bar);
		textSizeSeekBar = (SeekBar)contentView.findViewById(R.id.write_setting_text_size_seek_bar);
		systemTextView = (TextView)contentView.findViewById(R.id.v_system);
		systemTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Flips the app-alone-bright flag, then reports the new value to
				// nightModeListener, which must already be set because it is called without a null
				// check; only this view's selected state is refreshed.
				if (settings.isAppAloneBright()) {
					AppSharedPrefs.getInstance().setAppAloneBright(false);
				} else {
					AppSharedPrefs.getInstance().setAppAloneBright(true);
				}
				nightModeListener.onNightModeChanged(settings.isAppAloneBright());
				systemTextView.setSelected(!AppSharedPrefs.getInstance().isAppAloneBright());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		brightnessSystemToggle = (ToggleButton)contentView.findViewById(R.id.btn_write_menu_brightness_system);
		brightnessSystemToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (settings.isAppAloneBright()) {
					AppSharedPrefs.getInstance().setAppAloneBright(false);
				} else {
					AppSharedPrefs.getInstance().setAppAloneBright(true);
				}
				nightModeListener.onNightModeChanged(settings.isAppAloneBright());
				brightnessSystemToggle.setSelected(!AppSharedPrefs.getInstance().isAppAloneBright());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		fastPunctuationToggle = (ToggleButton)contentView.findViewById(R.id.write_setting_item_fast_punctuation_bar);
		
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener());
		textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener());
		fastPunctuationToggle.setOnCheckedChangeListener(new FastPunctuationCheckListener());
		
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		this.update();
		
		// Assigned after the listeners are attached, which works because their callbacks read it
		// only on later user input; initUserSetting needs it set before it runs.
		settings = AppSharedPrefs.getInstance();
		
		// A finger lifted above the top of the settings panel dismisses the popup; returning true
		// consumes every touch on the full-screen content view.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View layout = contentView.findViewById(R.id.write_setting_menu_layout);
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
		
		// The content view must be focusable in touch mode to receive key events, so that the menu
		// key can close the popup while it is showing.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_MENU) && isShowing()){
					dismiss();
			        return true;  
			    }
			    return false;  
			}
		});
	}

	// Seek bar progress maps linearly onto brightness, starting at 5
	public void setBrightnessProgress(int progress){
		// Inverse of BrightnessSeekListener's mapping: a stored 103 gives (103 - 5) / 0.98039216 =
		// 99.96, truncated to progress 99, while progress 100 reports 103.
		brightnessSeekBar.setProgress((int)((progress - 5)/0.98039216f));
	}
	
	/**
	 * Moves the single visible check mark: the previous one is hidden first, then the mark for a
	 * known code is shown.
	 */
	public void updateSkinSelection(String code){
		if(null != selectedSkin){
			selectedSkin.setVisibility(View.INVISIBLE);
		}
		
		if("01".equals(code)){
			selectedSkin = skin01Check;
		}else if("05".equals(code)){
			selectedSkin = skin05Check;
		}else if("z1".equals(code)){
			selectedSkin = skinZ1Check;
		}else if("z2".equals(code)){
			selectedSkin = skinZ2Check;
		}else if(null != selectedSkin){
			selectedSkin.setVisibility(View.INVISIBLE);
			selectedSkin = null;
		}
		
		if(null != selectedSkin){
			selectedSkin.setVisibility(View.VISIBLE);
		}
	}
	
	public void setFastPunctuation(boolean enable){
		fastPunctuationToggle.setChecked(enable);
	}
	
	public void selectSkin(String code){
		this.updateSkinSelection(code);
	}
	
	
	


	private class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only drags by the user count, so setProgress in setBrightnessProgress does not echo
			// back; with no brightnessListener set, a drag also leaves the flag and the system
			// views untouched.
			if(fromUser && (null != brightnessListener)){
				// Maps progress to brightness starting at 5; for example, progress 0 gives 5 and
				// progress 100 gives 103 after 103.04 is truncated.
				brightnessListener.onBrightnessChanged((int)(progress*0.98039216f + 5));
				systemTextView.setSelected(false);
				brightnessSystemToggle.setSelected(false);
				// A manual brightness choice stops following the system, so the flag is set and
				// both system views are deselected to match.
				AppSharedPrefs.getInstance().setAppAloneBright(true);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		@SensorsDataInstrumented
		public void onStopTrackingTouch(SeekBar seekBar) {
			SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		}
		
	}
	
	private class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Fires on programmatic changes too, so setProgress from initUserSetting would reach a
			// listener set before it; sizes run 12, 14, 16 and up in steps of two, for example
			// progress 3 gives 18.
			if(null != textSizeListener){
				textSizeListener.onTextSizeChanged(progress * 2 + 12);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		@SensorsDataInstrumented
		public void onStopTrackingTouch(SeekBar seekBar) {
			SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		}
		
	}
	
	private class FastPunctuationCheckListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// setFastPunctuation goes through setChecked, which also calls this listener when the
			// state changes.
			if(null != fastPunctuationListener){
				fastPunctuationListener.onFastPunctuationChanged(isChecked);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
		}
		
	}
	
	private class SkinClickListener implements View.OnClickListener{

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.editor_skin_item01:{
					if(null != skinListener){
						skinListener.onSkinSelected("01");
					}
					break;
				}case R.id.editor_skin_item05:{
					if(null != skinListener){
						skinListener.onSkinSelected("05");
					}
					break;
				}case R.id.editor_skin_itemz1:{
					if(null != skinListener){
						skinListener.onSkinSelected("z1");
					}
					break;
				}case R.id.editor_skin_itemz2:{
					if(null != skinListener){
						skinListener.onSkinSelected("z2");
					}
					break;
				}
				// The more entry reports the code "more", which updateSkinSelection treats as
				// unknown, so passing it back clears the check mark.
				case R.id.layout_more_editor_skin:{
					if(null != skinListener){
						skinListener.onSkinSelected("more");
					}
					break;
				}
				default:
					break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
	}
	
	public interface SkinListener{
		
		public void onSkinSelected(String code);
		
	}
	
	public interface BrightnessListener{
		
		public void onBrightnessChanged(int value);
		
	}
	
	public interface TextSizeListener{
		
		public void onTextSizeChanged(int value);
		
	}
	
	public interface FastPunctuationListener{
		
		public void onFastPunctuationChanged(boolean isChecked);
		
	}
	
	public interface NightModeListener{
		public void onNightModeChanged(boolean isNightMode);
		
	}
	

	/**
	 * Callbacks may be set at any time after construction; each one is checked for null before
	 * use, except nightModeListener.
	 */
	public void setSkinListener(SkinListener skinListener) {
		this.skinListener = skinListener;
	}

	public void setBrightnessListener(BrightnessListener brightnessListener) {
		this.brightnessListener = brightnessListener;
	}

	public void setTextSizeListener(TextSizeListener textSizeListener) {
		this.textSizeListener = textSizeListener;
	}

	public void setFastPunctuationListener(
			FastPunctuationListener fastPunctuationListener) {
		this.fastPunctuationListener = fastPunctuationListener;
	}
	
	public void setNightModeListener(NightModeListener nightModeListener) {
		this.nightModeListener = nightModeListener;
	}
}
