package com.lordalio.chatkit.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.chatkit.event.LCIMInputBottomBarEvent;
import com.lordalio.chatkit.event.LCIMInputBottomBarTextEvent;
import com.lordalio.chatkit.utils.LCIMSoftInputUtils;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.EmoticonPanel;
import com.lordalio.module.emoticon.FaceRelativeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat input bar that switches the area below the text field between the soft keyboard, an
 * emoticon panel and a camera/album panel, and posts EventBus events when text is sent or a
 * picture action is tapped.
 */
public class LCIMInputBottomBar extends LinearLayout {
	
	private EditText contentEditText;
	
	/**
	 * 工具栏下边部分安全高度显示之前键盘的高度
	 */
	private ViewGroup layoutMultipartTabsContainer;
	
	private Button picBtn;
	private Button emojiBtn;
	
	private View sendTextBtn;
	
	private View voiceBtn;
	private View keyboardBtn;
	
	private LCIMRecordButton recordBtn;
	
	/**
	 * 表情面板
	 */
	private FaceRelativeLayout boardInputEmojis;
	/**
	 * 拍摄相片按钮
	 */
	private View layout_chat_camera;
	/**
	 * 选择相片按钮
	 */
	private View layout_chat_album;
	
	private RelativeLayout layoutChatMulipartTabsAccess;
	
	/**
	 * These three flags record which lower panel is wanted; the click handlers and hideAllKeyBoard
	 * set them first, then changeKeyBoardStatus applies them to the views, so a flag change has no
	 * visible effect until that method runs.
	 */
	private boolean isKeyBoardShowing = false;//软键盘是否显示
	private boolean isEmoticonShowing = false;//表情键盘是否显示
	private boolean isFunctionShowing = false;//功能键盘是否显示
	
	/**
	 * Registered below as a global layout listener on the text field; setInputActionBarGone and
	 * setInputActionBarVisible ask it whether the soft keyboard is up and how tall it was, to size
	 * the reserved area.
	 */
	private EmoticonPanel myOnGlobalLayoutListener;//全局布局监听，辅助调整输入栏下方预留区域的高度
	
	public LCIMInputBottomBar(Context context) {
		super(context);
		initView(context);
	}
	
	public LCIMInputBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		View.inflate(context, R.layout.lcim_chat_input_bottom_bar_layout, this);

		// The reserved area under the bar; its layout height is switched between 0 and the
		// measured keyboard height so an opened panel takes the keyboard's place.
		layoutMultipartTabsContainer = (ViewGroup) findViewById(R.id.layout_forum_multipart_tabs_container);
		
		picBtn=(Button) findViewById(R.id.input_bar_btn_action_pic);
		emojiBtn=(Button) findViewById(R.id.input_bar_btn_action);
		
		contentEditText = (EditText) findViewById(R.id.input_bar_et_content);
		sendTextBtn = findViewById(R.id.input_bar_btn_send_text);
		voiceBtn = findViewById(R.id.input_bar_btn_voice);
		voiceBtn.setVisibility(GONE);
		keyboardBtn = findViewById(R.id.input_bar_btn_keyboard);
		recordBtn = (LCIMRecordButton) findViewById(R.id.input_bar_btn_record);
		recordBtn.setVisibility(GONE);
		
		boardInputEmojis = (FaceRelativeLayout) findViewById(R.id.wrapper_FaceRelativeLayout);
		layoutChatMulipartTabsAccess = (RelativeLayout)findViewById(R.id.layout_chat_mulipart_tabs_access);
		
		// The emoticon panel starts collapsed and is given the text field it works with.
		boardInputEmojis.setExpanded(false);
		boardInputEmojis.setEditText(contentEditText);
		
		layout_chat_camera = findViewById(R.id.layout_chat_camera);
		layout_chat_album  = findViewById(R.id.layout_chat_album);

		//监听输入框所在布局的变化，用来辅助调整输入栏下方预留区域的高度
		myOnGlobalLayoutListener = new EmoticonPanel(context, boardInputEmojis);
		ViewTreeObserver vto = contentEditText.getViewTreeObserver();
		// The observer is checked for null before the listener is added, so the listener is
		// attached only when an observer exists.
		if (vto != null) {
			vto.addOnGlobalLayoutListener(myOnGlobalLayoutListener);
		}
		
		setEditTextChangeListener();
		initRecordBtn();

		// Tapping the field selects keyboard mode alone and closes both panels.
		contentEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				isKeyBoardShowing = true;
				isEmoticonShowing = false;
				isFunctionShowing = false;
				showTextLayout();
				
			}
		});

		// The picture button always opens the function panel; a second tap does not close it.
		picBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				isKeyBoardShowing = false;
				isFunctionShowing = true;
				isEmoticonShowing = false;
				showTextLayout();
			}
		});
		
		// The emoji button toggles: from keyboard or function mode the first tap gives
		// emoticon=true and keyboard=false; the next tap gives emoticon=false and keyboard=true,
		// returning to typing.
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				isFunctionShowing = false;
				if (isEmoticonShowing) {
					isKeyBoardShowing = true;
				} else {
					isKeyBoardShowing = false;
				}
				isEmoticonShowing = !isEmoticonShowing;
				showTextLayout();
			}
		});

		sendTextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				// An empty text or an unavailable network stops the send with a toast; the field
				// is cleared only after both checks pass, so failed sends keep the text.
				String str = contentEditText.getText().toString();
				if (TextUtils.isEmpty(str)) {
					ToastUtil.show(getContext(), R.string.lcim_message_is_null);
					return;
				}
				if (!NetworkUtil.isNetworkAvailable(getContext())) {
					ToastUtil.show(getContext(), "当前无网络，请连网后重试");
					return;
				}
				contentEditText.setText("");
				// The button is disabled for MIN_INTERVAL_SEND_MESSAGE (1000 ms) to block repeated
				// sends; the Handler is created on the click thread and re-enables it there.
				sendTextBtn.setEnabled(false);
				
				new Handler().postDelayed(new Runnable() {
					public void run() {
						sendTextBtn.setEnabled(true);
					}
				},MIN_INTERVAL_SEND_MESSAGE);
				// Subscribers receive code 3, the text, and this view's tag, which tells them
				// which bar posted it.
				EventBus.getDefault().post(new LCIMInputBottomBarTextEvent(3, str, getTag()));
			}
		});
		
		layout_chat_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera taps post code 1 with the view's tag; album taps below post code 0.
				EventBus.getDefault().post(new LCIMInputBottomBarEvent(1, getTag()));
			}
		});
		
		layout_chat_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new LCIMInputBottomBarEvent(0, getTag()));
			}
		});
	}
	
	/**
	 * 监听输入框内容变化，显示发送按钮
	 */
	private void setEditTextChangeListener() {
		contentEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable paramAnonymousEditable) {

			}

			public void beforeTextChanged(CharSequence paramAnonymousCharSequence,
										  int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}

			public void onTextChanged(CharSequence paramAnonymousCharSequence,
					int paramAnonymousInt1, int paramAnonymousInt2,
					int paramAnonymousInt3) {
				// Runs on every edit of the field and sets the send button visible.
				if (paramAnonymousCharSequence.length() > 0) {
					sendTextBtn.setVisibility(View.VISIBLE);
				} else {
					sendTextBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void initRecordBtn() {
		
	}
	
	/**
	 * Called by changeKeyBoardStatus whenever the keyboard or either panel ends up open.
	 */
	public interface OnKeyBoardShowListener {
		public void onKeyBoardShowListener();
	}
	
	private OnKeyBoardShowListener onKeyBoardShowListener;
	
	public void setOnKeyBoardShowListener(OnKeyBoardShowListener onKeyBoardShowListener) {
		this.onKeyBoardShowListener = onKeyBoardShowListener;
	}
	
	/**
	 * Delay in milliseconds before the send button is enabled again.
	 */
	private final int MIN_INTERVAL_SEND_MESSAGE = 1000;
	
	/**
	 * With the keyboard up, the reserved area is collapsed because the keyboard occupies that
	 * space. With it down, the area is sized only if a panel is open. The emoticon panel and
	 * function panel use INVISIBLE rather than GONE, so they stay laid out while hidden.
	 */
	private void changeKeyBoardStatus(){
		
		if (isKeyBoardShowing) {
			ViewUtil.showSoftInput(contentEditText);
			setInputActionBarGone();
		}else{
			ViewUtil.hideSoftInput(contentEditText);
			if (isEmoticonShowing || isFunctionShowing) {
				setInputActionBarVisible();
			} else {
				setInputActionBarGone();
			}
		}
		
		if (isEmoticonShowing) {//如果显示表情键盘，更换表情键盘按钮为键盘按钮图像
			emojiBtn.setBackgroundResource(R.drawable.lcim_bottom_bar_keyboard_button);
			boardInputEmojis.setVisibility(View.VISIBLE);
		}else{
			emojiBtn.setBackgroundResource(R.drawable.faceicon);
			boardInputEmojis.setVisibility(View.INVISIBLE);
		}
		
		if (isFunctionShowing) {
			layoutChatMulipartTabsAccess.setVisibility(View.VISIBLE);
		}else{
			layoutChatMulipartTabsAccess.setVisibility(View.INVISIBLE);
		}
		
		if (isKeyBoardShowing || isEmoticonShowing || isFunctionShowing) {
			if (onKeyBoardShowListener != null) {
				onKeyBoardShowListener.onKeyBoardShowListener();
			}
		}
	}
	
	
	/**
	 * The height is set to 0 on the existing params; the layout is requested only after a 200 ms
	 * delay and only when the listener reports no keyboard showing.
	 */
	private void setInputActionBarGone() {
		ViewGroup.LayoutParams lp = layoutMultipartTabsContainer.getLayoutParams();
		if (lp.height != 0) {
			lp.height = 0;
		}
		if(!myOnGlobalLayoutListener.isKeyboardShowing()){
			layoutMultipartTabsContainer.postDelayed(new Runnable() {
				public void run() {
					layoutMultipartTabsContainer.requestLayout();
				}
			}, 200L);
		}
	}
	
	private void setInputActionBarVisible() {
		ViewGroup.LayoutParams lp = layoutMultipartTabsContainer.getLayoutParams();
		// The height is filled only when it is 0 or less, so switching between two panels keeps
		// the current height; for example, a measured keyboard height of 600 sets the area to 600.
		if (lp.height <= 0) {
			lp.height = myOnGlobalLayoutListener.getKeyboardHeight();
			if(!myOnGlobalLayoutListener.isKeyboardShowing()){
				layoutMultipartTabsContainer.requestLayout();
			}
		}
	}
	
	
	/**
	 * Hides the field and all voice and record controls, applies the current flags, then hides the
	 * soft input through a second helper.
	 */
	private void showAudioLayout() {
		contentEditText.setVisibility(GONE);
		recordBtn.setVisibility(GONE);
		voiceBtn.setVisibility(GONE);
		keyboardBtn.setVisibility(GONE);

		changeKeyBoardStatus();
		LCIMSoftInputUtils.hideSoftInput(getContext(), contentEditText);
	}
	
	private void showTextLayout() {
		contentEditText.setVisibility(View.VISIBLE);
		recordBtn.setVisibility(View.GONE);
		voiceBtn.setVisibility(View.GONE);
		sendTextBtn.setVisibility(View.VISIBLE);
		keyboardBtn.setVisibility(View.GONE);

		// The field takes focus before the flags are applied, so a shown keyboard targets it.
		contentEditText.requestFocus();
		changeKeyBoardStatus();
	}
	
	/**
	 * Clears all three flags, so changeKeyBoardStatus hides the keyboard, collapses the area,
	 * closes both panels and does not call the listener.
	 */
	public void hideAllKeyBoard() {
		isKeyBoardShowing = false;
		isEmoticonShowing = false;
		isFunctionShowing = false;
		changeKeyBoardStatus();
	}
}
