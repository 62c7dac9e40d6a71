/*
 * A bottom popup of reader settings that reads each stored choice from AppSharedPrefs, shows it in
 * the inflated layout, and writes user changes back before telling an optional
 * ReadSettingMenuListener. The constructor runs initViews, restoreSettings, then bindListeners, so
 * while stored values are being restored only the theme group already has a listener. Brightness,
 * font size, orientation, page animation, line gap and theme each take the same path: compare the
 * choice with the stored value, store it, notify the listener, then refresh the related visuals.
 * After a change, the font buttons and orientation radios are disabled for one second, so further
 * taps in that second are ignored.
 */
package com.lordalio.module.reader.menu;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.ad.ReadSettingHelper;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.read.view.YView;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * View references and the listener live as long as the popup. The preferences hold each setting,
 * and the visible state of the controls is rebuilt from them.
 */
public class ReadSettingMenu extends PopupWindow {
	
	private View contentView;
	private ImageView brightnessReduceIcon;
	private ImageView brightnessIncreaseIcon;
	private SeekBar brightnessBar;
	private ToggleButton systemBrightnessToggle;
	private TextView fontReduceButton;
	private TextView fontEnlargeButton;
	private RadioGroup pageOrientationGroup;
	private RadioButton verticalRadio;
	private RadioButton horizontalRadio;
	private RadioGroup pagerAnimGroup;
	private RadioButton animNoneRadio;
	private RadioButton animBookRadio;
	private RadioButton animCoverRadio;
	private ImageView lineGapLargeIcon;
	private ImageView lineGapMiddleIcon;
	private ImageView lineGapSmallIcon;
	private RadioGroup themeGroup;
	private View autoSubscriptView;
	private ImageView autoSubscriptIcon;
	private Context context;
	
	private AppSharedPrefs config;
	private ReadSettingMenuListener listener;
	
	/**
	 * Enabled states of the two font buttons, saved by temporarilyDisableFontButtons and restored
	 * after its delay, so a button disabled at the 14 or 36 limit stays disabled.
	 */
	private boolean fontReduceEnabled = false;
	private boolean fontEnlargeEnabled = false;
	
	public ReadSettingMenu(Context context) {
		super(context);
		this.context = context;
		config = AppSharedPrefs.getInstance();
		initViews();
		restoreSettings();
		bindListeners();
		setContentView(contentView);
		// The popup spans the full screen width and is 280dp tall.
		setWidth(DisplayUtil.getScreenSize(context)[0]);
		setHeight(DisplayUtil.dip2px(context, 280.0F));
		// Focusable so the content view gets key events. Outside touches dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent ColorDrawable gives the window a background, which PopupWindow needs on
		// older platforms before outside touches can dismiss it.
		ColorDrawable cd = new ColorDrawable(0x0000);
		setBackgroundDrawable(cd);
		update();
		// Only the menu key is consumed, and only while the popup is showing. Other keys return
		// false and pass on.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if((keyCode == KeyEvent.KEYCODE_MENU) && isShowing()){
	                dismiss();
	                return true;
				}
				return false;
			}
		});
	}

	private void initViews(){
		contentView = LayoutInflater.from(context).inflate(R.layout.view_read_setting_menu, null);
		brightnessReduceIcon = (ImageView)contentView.findViewById(R.id.iv_read_setting_menu_brightness_reduce);
		brightnessIncreaseIcon = (ImageView)contentView.findViewById(R.id.iv_read_setting_menu_brightness_increase);
		brightnessBar = (SeekBar)contentView.findViewById(R.id.seek_read_menu_brightness_bar);
		// restoreSettings replaces this progress with the stored brightness or the device
		// brightness.
		brightnessBar.setProgress(120);//120:default device brightness
		systemBrightnessToggle = (ToggleButton)contentView.findViewById(R.id.btn_read_menu_brightness_system);
		fontReduceButton = (TextView)contentView.findViewById(R.id.btn_read_menu_reduce_font_size);
		fontEnlargeButton = (TextView)contentView.findViewById(R.id.btn_read_menu_enlarge_font_size);
		pageOrientationGroup = (RadioGroup)contentView.findViewById(R.id.radiogroup_read_menu_page_orientation);
		verticalRadio = (RadioButton)contentView.findViewById(R.id.radio_read_menu_pager_vertical);
		horizontalRadio = (RadioButton)contentView.findViewById(R.id.radio_read_menu_pager_horizontal);
		pagerAnimGroup = (RadioGroup)contentView.findViewById(R.id.radiogroup_read_menu_pager_anim);
		animNoneRadio = (RadioButton)contentView.findViewById(R.id.radio_read_menu_pager_anim_none);
		animBookRadio = (RadioButton)contentView.findViewById(R.id.radio_read_menu_pager_anim_book);
		animCoverRadio = (RadioButton)contentView.findViewById(R.id.radio_read_menu_pager_anim_cover);
		lineGapLargeIcon = (ImageView)contentView.findViewById(R.id.radio_read_menu_line_gap_large);
		lineGapMiddleIcon = (ImageView)contentView.findViewById(R.id.radio_read_menu_line_gap_middle);
		lineGapSmallIcon = (ImageView)contentView.findViewById(R.id.radio_read_menu_line_gap_small);
		themeGroup = (RadioGroup)contentView.findViewById(R.id.radiogroup_read_menu_theme);
		autoSubscriptView = contentView.findViewById(R.id.view_auto_subscript);
		autoSubscriptIcon = (ImageView)contentView.findViewById(R.id.iv_auto_subscript);
		
		// This listener is set before restoreSettings runs, so restoring the stored theme fires
		// it. At that point the stored value equals the checked one, and nothing is rewritten or
		// reported.
		themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id that matches no branch keeps the white value 69633.
				int theme = 69633;
				if(checkedId == R.id.radio_read_menu_skin_theme_white){
					theme = 69633;
				}else if(checkedId == R.id.radio_read_menu_skin_theme_yellow){
					theme = 69635;
				}else if(checkedId == R.id.radio_read_menu_skin_theme_green){
					theme = 69636;
				}else if(checkedId == R.id.radio_read_menu_skin_theme_night){
					theme = 69634;
				}else if(checkedId == R.id.radio_read_menu_skin_theme_pink){
					theme = 69637;
				}else if(checkedId == R.id.radio_read_menu_skin_theme_blue){
					theme = 69638;
				}
				// The matching button is already checked, so checking it again changes nothing and
				// does not re-enter this listener.
				selectTheme(theme);
				// Only a real change restyles, stores, notifies and updates the night-mode flag.
				// The flag is true only for 69634, the value of the night radio.
				if (config.getReaderSceneMode(69633) != theme) {
					applyDaytimeTheme(theme);
					config.setReaderSceneMode(theme);
					if (listener != null) {
						listener.onThemeChanged(theme);
					}
					ReadSettingHelper.applyNightMode(config, theme==69634);
				}
				
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});

	}

	public void applyDaytimeTheme(int theme) {
		int textColor = context.getResources().getColor(R.color.reader_setting_menu_sence_day_text_color);
		int radioCheckedTextColor = context.getResources().getColor(R.color.reader_setting_menu_sence_day_radio_checked_color);
		context.getResources().getColor(R.color.reader_setting_pop_menu_bg_color_daytime);
		ColorStateList colorStateList = context.getResources().getColorStateList(R.color.selector_read_setting_label_color_daytime);
		brightnessReduceIcon.setImageResource(R.drawable.icon_brightness_small_daytime);
		brightnessIncreaseIcon.setImageResource(R.drawable.icon_brightness_big_daytime);
		Drawable seekBarBgDrawable = context.getResources().getDrawable(R.drawable.seek_bar_scene_daytime_style);
		// The new progress drawable takes the bounds of the old one, so the bar keeps its size and
		// position without a new layout.
		seekBarBgDrawable.setBounds(brightnessBar.getProgressDrawable().getBounds());
		brightnessBar.setProgressDrawable(seekBarBgDrawable);
		Drawable seekBarThumb = context.getResources().getDrawable(R.drawable.img_read_seek_bar_thumb_daytime);
		brightnessBar.setThumb(seekBarThumb);
		systemBrightnessToggle.setTextColor(context.getResources().getColorStateList(R.color.selector_read_setting_btn_text_color_daytime));
		systemBrightnessToggle.setBackgroundResource(R.drawable.toggle_ellipse_boder_scene_daytime_selector);
		fontReduceButton.setTextColor(textColor);
		fontReduceButton.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		fontEnlargeButton.setTextColor(textColor);
		fontEnlargeButton.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		// The orientation radios get plain colors rather than a selector, so the stored
		// orientation decides the highlight: horizontal when it is ORIENTATION_PAGE, otherwise
		// vertical.
		if (config.getReaderPageOrientation(YView.ORIENTATION_PAGE) == YView.ORIENTATION_PAGE){
			horizontalRadio.setTextColor(radioCheckedTextColor);
			verticalRadio.setTextColor(textColor);
		} else {
			verticalRadio.setTextColor(radioCheckedTextColor);
			horizontalRadio.setTextColor(textColor);
		}
		verticalRadio.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		horizontalRadio.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		animNoneRadio.setTextColor(colorStateList);
		animNoneRadio.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		animBookRadio.setTextColor(colorStateList);
		animBookRadio.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		animCoverRadio.setTextColor(colorStateList);
		animCoverRadio.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		updateLineGapSelection(config.getReadLineGap(12));
		// With the default of 20 when unset, only the limits matter here: 36 disables enlarge and
		// 14 disables reduce. Other sizes leave both buttons as they are.
		int fontSize = config.getFontSize(20);
		if(fontSize == 36) {
			fontEnlargeButton.setEnabled(false);
		}else if(fontSize == 14){
			fontReduceButton.setEnabled(false);
		}
	}
	
	/**
	 * Saves the current enabled states, disables both buttons, and posts a restore to the content
	 * view 1000ms later. The restore uses the saved fields, so a limit reached by the click just
	 * handled stays in force.
	 */
	private void temporarilyDisableFontButtons(){
		fontReduceEnabled = fontReduceButton.isEnabled();
		fontEnlargeEnabled = fontEnlargeButton.isEnabled();
		fontReduceButton.setEnabled(false);
		fontEnlargeButton.setEnabled(false);
		
		contentView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				fontReduceButton.setEnabled(fontReduceEnabled);
				fontEnlargeButton.setEnabled(fontEnlargeEnabled);
			}
		}, 1000);
	}
	
	private void bindListeners(){
		brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only drags by the user count. Programmatic setProgress calls do not store or
				// notify. A drag switches to app brightness: it stores the progress, sets the
				// app-only flag and unchecks the toggle. If the toggle was checked, unchecking it
				// fires the toggle listener below, which reports the stored app brightness.
				if(fromUser){
					config.setAppBright(progress);
					config.setAppAloneBright(true);
					systemBrightnessToggle.setChecked(false);
					if (listener != null) {
						listener.onBrightnessChanged(progress);
					}
				}
			}
		});
		// Checked means system brightness, so the app-only flag is stored as the inverse of
		// isChecked.
		systemBrightnessToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//是否使用自定义亮度
				config.setAppAloneBright(!isChecked);
				
				systemBrightnessToggle.setChecked(isChecked);
				if(listener != null){
					if (isChecked) {//isChecked = true 采用系统亮度
						// Reports the raw system setting read through Settings.System, or 120 if
						// it is missing.
						int brightness = getScreenBrightness(context);
						listener.onBrightnessChanged(brightness);
					}else{
						// Reports the stored app brightness, with the current system value passed
						// as the default.
						int brightness = config.getAppBright(getScreenBrightness(context));
						listener.onBrightnessChanged(brightness);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		// Enlarge is re-enabled first, because any reduction leaves room to grow. previousFontSize
		// returns 14 and unknown sizes unchanged, so those clicks store and report nothing. For
		// example, 16 becomes 14: reduce is disabled, the snapshot saves reduce off and enlarge
		// on, and both are restored that way after one second.
		fontReduceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				fontEnlargeButton.setEnabled(true);
				int fontSize = config.getFontSize(20);
				int prevFontSize = previousFontSize(fontSize);
				if(prevFontSize != fontSize){
					if(prevFontSize == 14)
						fontReduceButton.setEnabled(false);
					
					config.setFontSize(prevFontSize);
					temporarilyDisableFontButtons();
					if (listener != null) {
						listener.onFontSizeChanged(prevFontSize);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The mirror of reduce. For example, 34 becomes 36: enlarge is disabled, 36 is stored and
		// reported, and reduce stays enabled once the one-second lock ends. At 36, nextFontSize
		// returns the same size, so nothing is stored.
		fontEnlargeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				fontReduceButton.setEnabled(true);
				int fontSize = config.getFontSize(20);
				int nextFontSize = nextFontSize(fontSize);
				if(nextFontSize != fontSize){
					if(nextFontSize == 36)
						fontEnlargeButton.setEnabled(false);
					
					config.setFontSize(nextFontSize);
					temporarilyDisableFontButtons();
					if (listener != null) {
						listener.onFontSizeChanged(nextFontSize);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		pageOrientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both radios are disabled while a change settles. The vertical id maps to
				// ORIENTATION_SCROLL and the horizontal id to ORIENTATION_PAGE. Each posts a
				// re-enable after one second.
				int orientation = config.getReaderPageOrientation(YView.ORIENTATION_PAGE);
				int orientationValue = YView.ORIENTATION_PAGE;
				verticalRadio.setEnabled(false);
				horizontalRadio.setEnabled(false);
				if(checkedId == verticalRadio.getId()){
					orientationValue = YView.ORIENTATION_SCROLL;
					contentView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							verticalRadio.setEnabled(true);
							horizontalRadio.setEnabled(true);
						}
					}, 1000);
				}else if(checkedId == horizontalRadio.getId()){
					contentView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							verticalRadio.setEnabled(true);
							horizontalRadio.setEnabled(true);
						}
					}, 1000);
				}
				// The listener is notified before the value is stored. The value must be stored
				// before updateOrientation, because selectPagerAnim reads the stored orientation
				// to enable or disable the animation radios.
				if(orientation != orientationValue){
					if (listener != null) {
						listener.onOrientationChanged(orientationValue);
					}
					config.setReaderPageOrientation(orientationValue);
					updateOrientation(orientationValue);
				}
				// When the page is horizontal and no animation is checked, the stored animation is
				// checked. It defaults to 34 when unset.
				if((checkedId == horizontalRadio.getId())
						&& (pagerAnimGroup.getCheckedRadioButtonId() == -1)){
					int animEffect = config.getReaderPagerAnim(34);
					if(33 == animEffect){
						pagerAnimGroup.check(animNoneRadio.getId());
					}else if(34 == animEffect){
						pagerAnimGroup.check(animBookRadio.getId());
					}else if(35 == animEffect){
						pagerAnimGroup.check(animCoverRadio.getId());
					}
				}
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});
		pagerAnimGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// In vertical mode (YView.ORIENTATION_SCROLL) the choice is not stored; only a notice is shown.
				if (config.getReaderPageOrientation(YView.ORIENTATION_PAGE) == YView.ORIENTATION_SCROLL) {
					ToastUtil.show(context, "翻页效果只有在左右翻页模式下才能使用！",Toast.LENGTH_SHORT);
				} else {
					// A checked id other than book or cover, including the none radio, maps to 33.
					// For example, with cover checked and 34 stored, 35 is stored and reported,
					// and selectPagerAnim(35) checks cover again without a further change.
					int animType = config.getReaderPagerAnim(34);
					int animValue = 34;
					if(checkedId == animBookRadio.getId()){
						animValue = 34;
					}else if(checkedId == animCoverRadio.getId()){
						animValue = 35;
					}else{
						animValue = 33;
					}
					if(animType != animValue){
						config.setReaderPagerAnim(animValue);
						if (listener != null) {
							listener.onPageAnimChanged(animValue);
						}
						selectPagerAnim(animValue);
					}
				}
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});
		View.OnClickListener lineGapClickListener = new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				int id = v.getId();
				// Large maps to 24, middle to 18 and small to 12. The highlight is refreshed even
				// when the stored gap is unchanged, but only a change is stored and reported.
				int lineGap = 12;
				if(id == lineGapLargeIcon.getId()){
					lineGap = 24;
				}else if(id == lineGapMiddleIcon.getId()){
					lineGap = 18;
				}else if(id == lineGapSmallIcon.getId()){
					lineGap = 12;
				}
				int orgLineGap = config.getReadLineGap(12);
				updateLineGapSelection(lineGap);
				if(orgLineGap != lineGap){
					config.setReadLineGap(lineGap);
					if (listener != null) {
						listener.onLineGapChanged(lineGap);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		lineGapLargeIcon.setOnClickListener(lineGapClickListener);
		lineGapMiddleIcon.setOnClickListener(lineGapClickListener);
		lineGapSmallIcon.setOnClickListener(lineGapClickListener);
	}
	
	/**
	 * readBook must be non-null. A subscript flag of 0 hides the row. The icon shows the user's
	 * auto-subscript setting whether or not the row is visible.
	 */
	public void updateSubscript(ReadBook readBook){
		if (readBook.getSubscript_flag() == 0){
			this.autoSubscriptView.setVisibility(View.GONE);
		}else{
			this.autoSubscriptView.setVisibility(View.VISIBLE);
		}
		if (readBook.isUser_auto_subscript()){
			this.autoSubscriptIcon.setBackgroundResource(R.drawable.auto_buy_on);
		}else{
			this.autoSubscriptIcon.setBackgroundResource(R.drawable.auto_buy_off);
		}
	}
	
	/**
	 * Sets the icon's own click handler, which replaces any earlier one. It is separate from
	 * ReadSettingMenuListener.
	 */
	public void setAutoSubscriptClickListener(View.OnClickListener listener){
		this.autoSubscriptIcon.setOnClickListener(listener);
	}

	/**
	 * Values outside the six theme values leave the current check in place. Checking a different
	 * button fires the theme group listener.
	 */
	public void selectTheme(int theme) {
		RadioButton tempButton = null;
		if (69633 == theme) {
			tempButton = (RadioButton)themeGroup.findViewById(R.id.radio_read_menu_skin_theme_white);
		}else if (69635 == theme) {
			tempButton = (RadioButton)themeGroup.findViewById(R.id.radio_read_menu_skin_theme_yellow);
		}else if (69636 == theme) {
			tempButton = (RadioButton)themeGroup.findViewById(R.id.radio_read_menu_skin_theme_green);
		}else if (69634 == theme) {
			tempButton = (RadioButton)themeGroup.findViewById(R.id.radio_read_menu_skin_theme_night);
		}else if (69638 == theme) {
			tempButton = (RadioButton)themeGroup.findViewById(R.id.radio_read_menu_skin_theme_blue);
		}else if (69637 == theme) {
			tempButton = (RadioButton)themeGroup.findViewById(R.id.radio_read_menu_skin_theme_pink);
		}
		if (tempButton != null) {
			tempButton.setChecked(true);
		}
	}
	
	/**
	 * Runs before bindListeners, so setting the brightness bar, the toggle and the orientation
	 * group here writes no preferences and notifies no one. Brightness falls back to the device
	 * value from DeviceUtil, and to 120 when that is unavailable.
	 */
	private void restoreSettings(){
		int brightness = config.getAppBright(DeviceUtil.getScreenBrightness(context, 120));
		brightnessBar.setProgress(brightness);
		boolean useSystemBrightness = !config.isAppAloneBright();
		systemBrightnessToggle.setChecked(useSystemBrightness);
		updateLineGapSelection(config.getReadLineGap(12));
		updateOrientation(config.getReaderPageOrientation(YView.ORIENTATION_PAGE));
		int theme = config.getReaderSceneMode(69633);
		selectTheme(theme);
		// Restyles the controls for the stored theme and sets the limit state of the font buttons.
		applyDaytimeTheme(theme);
	}
	
	/**
	 * Reads the raw system brightness setting, which is 0 to 255 on Android. If the setting does
	 * not exist, it returns 120.
	 */
	private int getScreenBrightness(Context ctx) {
		int brightness = 120;
		ContentResolver resolver = ctx.getContentResolver();
		try {
			brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			// falls back to the default brightness
		}
		return brightness;
	}
	
	/**
	 * YView.ORIENTATION_PAGE selects horizontal and any other value selects vertical. The animation group is then
	 * synced to the stored orientation.
	 */
	private void updateOrientation(int orientation){
		// The selected radio is colored by hand, because these radios use plain text colors.
		if(YView.ORIENTATION_PAGE == orientation){
			pageOrientationGroup.check(horizontalRadio.getId());
			horizontalRadio.setTextColor(context.getResources().getColor(R.color.reader_setting_menu_sence_day_radio_checked_color));
			verticalRadio.setTextColor(context.getResources().getColor(R.color.reader_setting_menu_sence_day_text_color));
		}else{
			pageOrientationGroup.check(verticalRadio.getId());
			verticalRadio.setTextColor(context.getResources().getColor(R.color.reader_setting_menu_sence_day_radio_checked_color));
			horizontalRadio.setTextColor(context.getResources().getColor(R.color.reader_setting_menu_sence_day_text_color));
		}
		selectPagerAnim(config.getReaderPagerAnim(34));
	}
	
	/**
	 * Animations are enabled only for horizontal (YView.ORIENTATION_PAGE). The values map to radios as 33 none, 34 book
	 * and 35 cover. Other values leave the check unchanged.
	 */
	private void selectPagerAnim(int animType){
		// Reads the stored orientation, not a parameter, so callers store a new orientation before
		// calling this.
		if(config.getReaderPageOrientation(YView.ORIENTATION_PAGE) == YView.ORIENTATION_PAGE){
			setPagerAnimEnabled(true);
			if(33 == animType){
				pagerAnimGroup.check(animNoneRadio.getId());
			}else if(34 == animType){
				pagerAnimGroup.check(animBookRadio.getId());
			}else if(35 == animType){
				pagerAnimGroup.check(animCoverRadio.getId());
			}
		} else {
			setPagerAnimEnabled(false);
		}
	}

	private void setPagerAnimEnabled(boolean value) {
		// Every child of the group is toggled, so vertical mode grays out all animation radios
		// while keeping their checked state.
		for(int i=0; i<pagerAnimGroup.getChildCount(); i++){
			pagerAnimGroup.getChildAt(i).setEnabled(value);
		}
	}

	
	/**
	 * Resets all three backgrounds, then highlights the one matching 24, 18 or 12. Any other value
	 * leaves none highlighted.
	 */
	private void updateLineGapSelection(int balanceY){
		lineGapLargeIcon.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		lineGapMiddleIcon.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		lineGapSmallIcon.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		if(24 == balanceY){
			lineGapLargeIcon.setBackgroundResource(R.drawable.bg_selected_conner_day);
		}else if(18 == balanceY){
			lineGapMiddleIcon.setBackgroundResource(R.drawable.bg_selected_conner_day);
		}else if(12 == balanceY){
			lineGapSmallIcon.setBackgroundResource(R.drawable.bg_selected_conner_day);
		}
	}
	

	/**
	 * Only one listener is held, and it may be null. Every callback site checks it first.
	 */
	public void setListener(ReadSettingMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Each callback gets the value that was just stored or applied: brightness progress or the
	 * system value, an even font size from 14 to 36, a YView orientation, 33 to 35 for animation,
	 * 12, 18 or 24 for line gap, and 69633 to 69638 for theme.
	 */
	public static interface ReadSettingMenuListener{
		void onBrightnessChanged(int brightness);
		void onFontSizeChanged(int fontSize);
		void onOrientationChanged(int orientation);
		void onPageAnimChanged(int pagerAnim);
		void onLineGapChanged(int lineGap);
		void onThemeChanged(int theme);
	}
	
	/**
	 * Steps up by 2, from 14 to 36. For example, 20 becomes 22. 36, odd sizes and unknown sizes
	 * come back unchanged, which makes an enlarge click a no-op.
	 */
	private int nextFontSize(int size){
		switch (size) {
			case 14: return 16;
			case 16: return 18;
			case 18: return 20;
			case 20: return 22;
			case 22: return 24;
			case 24: return 26;
			case 26: return 28;
			case 28: return 30;
			case 30: return 32;
			case 32: return 34;
			case 34: return 36;
			default: return size;
		}
	}
	
	/**
	 * Steps down by 2, from 36 to 14. For example, 22 becomes 20. 14 and unknown sizes come back
	 * unchanged, so a reduce click stores nothing.
	 */
	private int previousFontSize(int size){
		switch (size) {
			case 36: return 34;
			case 34: return 32;
			case 32: return 30;
			case 30: return 28;
			case 28: return 26;
			case 26: return 24;
			case 24: return 22;
			case 22: return 20;
			case 20: return 18;
			case 18: return 16;
			case 16: return 14;
			default: return size;	
		}
	}
}
