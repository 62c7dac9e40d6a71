/*
 * Provides a bar of quick punctuation keys plus a speech key and a hide-keyboard key. initView
 * inflates the bar layout into this LinearLayout and routes every key's click to onClick. onClick
 * turns the tapped key into a BarAction of type Symbol, Speech or Close and hands it to the single
 * registered OnFastPunctuationListener. The owner must call setOnFastPunctuationClickListener to
 * receive actions, and can restyle the keys with the two setters after construction.
 */
package com.lordalio.module.write.draft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.col.shenqi.R;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FastPunctuationBarView extends LinearLayout implements View.OnClickListener {
	private View barView;
	private View speechButton;
	private View commaButton;
	private View periodButton;
	private View doubleQuotationButton;
	private View questionButton;
	private View colonButton;
	private View exclamationButton;
	private View pauseButton;
	private View splitButton;
	private ImageButton hideKeyboardButton;
	
	/**
	 * Last chosen symbol; it is kept between clicks and only overwritten by the eight punctuation
	 * keys in onClick.
	 */
	private String symbol;
	
	public enum BarActionType{
		Symbol, Close, Speech
	}
	
	/**
	 * Action handed to the listener, with no setters; getSymbol is null for Close and Speech,
	 * which use the one-argument constructor.
	 */
	public class BarAction{
		private BarActionType type;
		private String symbol;
		
		public BarAction(BarActionType type) {
			this.type = type;
		}
		
		public BarActionType getType() {
			return type;
		}
		
		public String getSymbol() {
			return symbol;
		}
		
		public BarAction(BarActionType type, String symbol) {
			this.type = type;
			this.symbol = symbol;
		}
		
	}
	
	public interface OnFastPunctuationListener{
		void onAction(BarAction action);
	}

	private OnFastPunctuationListener listener;
	
	public FastPunctuationBarView(Context context) {
		super(context);
		initView(context);
	}
	
	public FastPunctuationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Both constructors call this, so every key field is assigned before the setters or onClick
	 * can use it.
	 */
	private void initView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inflated with a null parent and then added with MATCH_PARENT params, so the layout
		// params on the XML root are not used.
		barView = LayoutInflater.from(context).inflate(R.layout.fast_punctuation_bar, null);
		addView(barView, params);
		
		findViewById(R.id.view_divide_line);
		findViewById(R.id.layout_fast_punctuation_symbol);
		speechButton = barView.findViewById(R.id.punctuation_speech);
		commaButton = barView.findViewById(R.id.punctuation_comma);
		periodButton = barView.findViewById(R.id.punctuation_period);
		doubleQuotationButton = barView.findViewById(R.id.punctuation_double_quotation);
		questionButton = barView.findViewById(R.id.punctuation_question);
		colonButton = barView.findViewById(R.id.punctuation_colon);
		exclamationButton = barView.findViewById(R.id.punctuation_exclamation);
		pauseButton = barView.findViewById(R.id.punctuation_pause);
		splitButton = barView.findViewById(R.id.punctuation_split);
		hideKeyboardButton = (ImageButton) barView.findViewById(R.id.punctuation_hide_keyboard);
		speechButton.setOnClickListener(this);
		commaButton.setOnClickListener(this);
		periodButton.setOnClickListener(this);
		doubleQuotationButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);
		colonButton.setOnClickListener(this);
		exclamationButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		splitButton.setOnClickListener(this);
		hideKeyboardButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Close is checked first and sent only when a listener is set; the return stops the symbol
		// path below from also firing.
		if(v.getId() == R.id.punctuation_hide_keyboard){
			UmengEventTracker.onEvent(getContext(), "fast_punctuation_close_keyboard");
			if(listener != null) {
				BarAction action = new BarAction(BarActionType.Close);
				listener.onAction(action);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
		}
		
		// Speech also needs a listener; without one the tap falls through to the symbol path.
		if(v.getId() == R.id.punctuation_speech && listener != null){
			BarAction action = new BarAction(BarActionType.Speech);
			listener.onAction(action);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		
		UmengEventTracker.onEvent(getContext(), "fast_punctuation_symbol");
		// The double-quotation key inserts both marks as one two-character string. A speech or
		// close key reaching here matches no case, so symbol keeps its previous value; nothing is
		// sent, because that only happens when listener is null.
		switch (v.getId()) {
			case R.id.punctuation_comma:
				symbol = "，";
				break;
			case R.id.punctuation_period:
				symbol = "。";
				break;
			case R.id.punctuation_double_quotation:
				symbol = "“”";
				break;
			case R.id.punctuation_question:
				symbol = "？";
				break;
			case R.id.punctuation_colon:
				symbol = "：";
				break;
			case R.id.punctuation_exclamation:
				symbol = "！";
				break;
			case R.id.punctuation_pause:
				symbol = "、";
				break;
			case R.id.punctuation_split:
				symbol = "；";
				break;	
		}
		if(listener != null) {
			BarAction action = new BarAction(BarActionType.Symbol, symbol);
			listener.onAction(action);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Only one listener is kept: a later call replaces the earlier one, and passing null stops all
	 * actions from being sent.
	 */
	public void setOnFastPunctuationClickListener(OnFastPunctuationListener listener) {
		this.listener = listener;
	}
	
	public void setPunctuationCloseActionImg(int id){
		hideKeyboardButton.setImageResource(id);
	}
	
	/**
	 * Sets the background of the nine text keys; the hide-keyboard key is styled only through
	 * setPunctuationCloseActionImg.
	 */
	public void setPunctuationsBg(int id){
		speechButton.setBackgroundResource(id);
		commaButton.setBackgroundResource(id);
		periodButton.setBackgroundResource(id);
		doubleQuotationButton.setBackgroundResource(id);
		questionButton.setBackgroundResource(id);
		colonButton.setBackgroundResource(id);
		exclamationButton.setBackgroundResource(id);
		pauseButton.setBackgroundResource(id);
		splitButton.setBackgroundResource(id);
	}
	
}
