/*
 * Lets the user name a new book or rename an existing one; the "mode" intent extra picks which. In
 * create mode it checks the typed name, or on skip derives a name. It then stores a local
 * WriteBook, posts its id on the event bus, queues its creation and opens the draft editor for a
 * new chapter. In modify mode it only checks the name and returns it to the caller as a
 * "book_name" extra. A timer asks for the soft keyboard shortly after the screen is set up and is
 * cancelled in onDestroy.
 */
package com.lordalio.module.write.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class WriteSetBookNameActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	public static int MODE_CREATE = 0;
	public static int MODE_MODIFY = 1;
	
	private TextView titleView;
	private ImageButton backButton;
	private Button modifyFinishButton;
	private Button createFinishButton;
	private Button skipButton;
	private TextView skipTipView;
	private EditText nameEdit;
	
	/**
	 * Holds MODE_CREATE or MODE_MODIFY. Any other value skips both branches of initModeViews, so
	 * every button keeps its layout visibility.
	 */
	private int mode ;
	
	private Timer keyboardTimer;
	
	/**
	 * Both values come from the intent and may be null. namePrefix prefills the edit box, and tag
	 * becomes the new book's tag words, or "" when empty.
	 */
	private String namePrefix;
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_set_book_name);
		initView();
		initModeViews();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.tv_set_book_name_title);
		backButton = (ImageButton) findViewById(R.id.btn_back_set_book_name);
		skipButton = (Button) findViewById(R.id.btn_write_book_name_skip);
		modifyFinishButton = (Button) findViewById(R.id.btn_modify_book_name_finish);
		nameEdit = (EditText) findViewById(R.id.edit_book_name);
		createFinishButton = (Button) findViewById(R.id.btn_write_book_name_finish);
		skipTipView = (TextView) findViewById(R.id.txt_tip_skip_set_book_name);
		backButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		modifyFinishButton.setOnClickListener(this);
		createFinishButton.setOnClickListener(this);
	}

	private void initModeViews() {
		mode = getIntent().getIntExtra("mode", MODE_CREATE);
		namePrefix = getIntent().getStringExtra("name_prefix");
		tag = getIntent().getStringExtra("tag");
		if(mode == MODE_CREATE){
			titleView.setText("为新作品命名");
			nameEdit.setText(namePrefix);
			modifyFinishButton.setVisibility(View.GONE);
			// When a name was passed in, the cursor moves to its end and skipping is hidden, so
			// skip is offered only when the box starts empty.
			if(namePrefix!=null){
				nameEdit.setSelection(namePrefix.length());
				skipButton.setVisibility(View.GONE);
				skipTipView.setVisibility(View.GONE);
			}else{
				skipButton.setVisibility(View.VISIBLE);
				skipTipView.setVisibility(View.VISIBLE);
			}
			createFinishButton.setVisibility(View.VISIBLE);
		}else if(mode == MODE_MODIFY){
			titleView.setText("修改作品名");
			nameEdit.setText(namePrefix);
			if(namePrefix!=null){
				nameEdit.setSelection(namePrefix.length());
			}
			skipButton.setVisibility(View.GONE);
			modifyFinishButton.setVisibility(View.VISIBLE);
			createFinishButton.setVisibility(View.GONE);
			skipTipView.setVisibility(View.GONE);
		}
		
		// The task runs once, on the timer's own thread, 600 ms later. Cancelling in onDestroy
		// drops it if the activity closes first.
		keyboardTimer = new Timer();
		keyboardTimer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		        InputMethodManager inputManager =   (InputMethodManager)nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.showSoftInput(nameEdit, 0);
		    }
		}, 600);
	}

	@Override
	protected void onDestroy() {
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back_set_book_name){
			this.finish();
		}else if(v.getId() == R.id.btn_write_book_name_skip){
			createBook("");
			UmengEventTracker.onEvent(this,  "skip_book_name");
		}else if(v.getId() == R.id.btn_modify_book_name_finish){
			// The blank check comes before the length check, and the limit is more than 24 as
			// counted by StringUtil.length. Each failure shows a toast, records the click and
			// returns early, so the activity stays open.
			if(StringUtil.isBlank(nameEdit.getText().toString())){
				ToastUtil.show(this, "请填写作品名称");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(StringUtil.length(nameEdit.getText().toString()) > 24){
				ToastUtil.show(this, "作品名不能超过12个汉字");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Modify mode writes nothing to the database, and the caller receives the text
			// untrimmed.
			Intent intent = new Intent();
			intent.putExtra("book_name", nameEdit.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			this.finish();
		}else if(v.getId() == R.id.btn_write_book_name_finish){
			if(StringUtil.isBlank(nameEdit.getText().toString())){
				ToastUtil.show(this, "请填写作品名称", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(StringUtil.length(nameEdit.getText().toString()) > 24){
				ToastUtil.show(this, "作品名不能超过12个汉字", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Unlike modify mode, the name is trimmed before the book is created.
			createBook(nameEdit.getText().toString().trim());
			UmengEventTracker.onEvent(this,  "create_book");
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void createBook(String bookName) {
		// The timestamp is in seconds and is used for both the create time and the update time.
		long ts = System.currentTimeMillis()/1000;
		WriteBook book = new WriteBook();
		if(!StringUtil.isEmpty(bookName)){
			book.setName(bookName);
		}else {
			// An empty name, which comes from skip, gets a fixed untitled name when no one is
			// logged in or no current account is found. Otherwise the name is the nickname plus a
			// number.
			if(!AccountManager.getInstance().isLoggedIn()) {
				book.setName("无标题作品");
			}else {
				TagUser user = AccountManager.getInstance().getCurrentAccount();
				if(user!=null){
					List<WriteBook> localBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
												.findBooksByNamePrefix(user.getNickName());//一次取出该用户命名的作品
					// number is used only when no suffix parsed, and in that case it is always 1.
					int number = 1;
					List<Integer> indexList = new ArrayList<Integer>();
					// Any name that fails to parse, or is shorter than the prefix, is skipped.
					// Numbers from every other name still count.
					for (int i = 0; i < localBook.size(); i++) {
						try {
							WriteBook dbAuthor = localBook.get(i);
							if (dbAuthor.getName().startsWith(
									user.getNickName())) {
								String indexStr = dbAuthor
										.getName()
										.substring(
												(user.getNickName() + "的作品")
														.length());
								if (indexStr == null || indexStr.length() == 0) {
									number = 1;
								} else {
									number = Integer.parseInt(indexStr);
									indexList.add(number);
								}
							}
						} catch (Exception e) {
							number = 1;
						}
					}
					// Sorting puts the largest suffix last. Example with nickname "Nick": books
					// "Nick的作品1" and "Nick的作品3" give [1, 3], so the new name is "Nick的作品4". With
					// only "Nick的作品", or no books at all, the list stays empty and the name ends
					// in 1.
					Collections.sort(indexList);
					if (indexList.size() > 0) {
						book.setName(user.getNickName() + "的作品"
								+ (indexList.get(indexList.size() - 1) + 1));
					} else {
						book.setName(user.getNickName() + "的作品" + number);
					}
				}else{
					book.setName("无标题作品");
				}
			}
		}
		// Every new book gets these flags set to 1, whichever way its name was chosen.
		book.setLocal_create_time(ts);
		book.setLocal_update_time(ts);
		book.setTag_words(StringUtil.isEmpty(tag)?"":tag);
		book.setPubliced(1);
		book.setOrder_type(1);
		book.setView_type(1);
		book.setCan_delete(1);
		book.setCan_rename(1);
		
		// The book is stored before its id is read for the event and the queue, so the id passed
		// on is whatever the DAO left on the book.
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateLocalBook(book);
		EventBus.getDefault().post(new WriteBookCreateMessage(book.getId()));
		WriteQueueManager queueManager = new WriteQueueManager();
		// The create is queued for this book id, and the task queue is then started so the create
		// can run.
		queueManager.pushCreateBook(book.getId());
		TaskQueue.start();
		// The draft editor receives the whole book object and opens in new-chapter mode. This
		// activity finishes, so back does not return to the naming screen.
		Intent intent = new Intent(this, WriteDraftEditActivity.class);
		intent.putExtra("chapterEditMode", WriteDraftEditActivity.MODE_NEW);
		intent.putExtra("bookAuthor", book);
		intent.putExtra("ownershipFixed", false);
		intent.putExtra("showTimeStamp", false);
		intent.putExtra("isFromFirstGuide", true);
		startActivity(intent);
		finish();
	}
}
