/*
 * Lists the stored sync errors grouped by book and lets the user retry them. onCreate builds the
 * title bar, shows a guide overlay the first time only, and calls loadErrorList. loadErrorList
 * reads every failed queue entry, groups the entries under one header per local book id, and
 * flattens headers and their messages into a single list for the adapter. Tapping the title-bar
 * icon submits a retry task when the list is not empty; an empty result string counts as success
 * and reloads the list, and any other string is shown as a toast.
 */
package com.lordalio.module.write;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.QueueErrorMessage;
import com.lordalio.content.bean.QueueErrorTitle;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.queue.SyncQueueTask;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.write.adapter.WriteErrorMessageAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WriteErrorMessageActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ListView listView;
	private WriteErrorMessageAdapter adapter;
	private ImageView rightImage;
	private AppSharedPrefs settings;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_error_message);
		settings = AppSharedPrefs.getInstance();
		// Order matters: setupTitleBar sets rightImage for setListener, initView finds listView
		// for setupAdapter, and the adapter must exist before loadErrorList fills it.
		setupTitleBar();
		initView();
		setListener();
		setupAdapter();
		loadErrorList();
	}

	private void setupTitleBar() {
		titleBar.setTitle("问题提醒");
		rightImage = titleBar.getRightImageView();
		rightImage.setImageResource(R.drawable.selector_write_sync_error);
		rightImage.setPadding(0, 0, DisplayUtil.dip2px(this, 12), 0);
	}

	private void setupAdapter() {
		adapter = new WriteErrorMessageAdapter(this);
		listView.setAdapter(adapter);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_write_error_message);
		// The guide appears once: the flag is cleared just below, so later visits skip it.
		if (settings.isWriteErrorGuide()) {
			ImageView errorImg = (ImageView) findViewById(R.id.write_error_img);
			View guideLayout = findViewById(R.id.write_guide_layout);
			guideLayout.setVisibility(View.VISIBLE);
			Drawable errorDraw = getResources().getDrawable(R.drawable.error_popup_flat);
			// The popup drawable's intrinsic pixel size is the base used to size the guide image.
			double width = errorDraw.getIntrinsicWidth();
			double height = errorDraw.getIntrinsicHeight();
			guideLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch hides the overlay and is consumed, so it does not reach the list
					// beneath.
					guideLayout.setVisibility(View.GONE);
					return true;
				}
			});
			
			errorImg.setBackgroundResource(R.drawable.error_popup_flat);
			ViewUtil.setImageSize(this, errorImg, width, height, 1.0);
			settings.setWriteErrorGuide(false);
		}
	}

	private void setListener() {
		rightImage.setOnClickListener(this);
	}

	public void loadErrorList() {
		Map<Long, QueueErrorTitle> map = new HashMap<Long, QueueErrorTitle>();
		List<WriteQueueError> errorList = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getQueueErrorDao().findSyncError();
		int count = errorList == null ? 0 : errorList.size();
		for (int i = 0; i < count; i++) {
			WriteQueueError error = errorList.get(i);
			// Book errors group under their own target id and chapter errors under their parent's
			// id; any other type code falls into group 0.
			long bookid = 0;
			if (error.getType_code().equals("book")) {
				bookid = error.getTarget_id();
			} else if (error.getType_code().equals("chapter")) {
				bookid = error.getParent_target_id();
			}
			QueueErrorMessage message = new QueueErrorMessage(bookid, error.getFail_error());
			// E.g. two chapter errors with parent 7 and one book error for 7 give one header for
			// book 7 holding three messages.
			if (map.containsKey(bookid)) {
				QueueErrorTitle title = map.get(bookid);
				title.getErrors().add(message);
			} else {
				QueueErrorTitle title = new QueueErrorTitle();
				title.setBookid(bookid);
				// Uses an empty name when no local book matches the id.
				title.setBookName(DatabaseHelper.getInstance()
						.getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(bookid) == null ? "" : DatabaseHelper.getInstance()
						.getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(bookid).getName());
				List<QueueErrorMessage> errors = new ArrayList<QueueErrorMessage>();
				errors.add(message);
				title.setErrors(errors);
				map.put(bookid, title);
			}
		}
		List<Object> list = new ArrayList<Object>();
		// HashMap order is unspecified, so book groups can appear in any order, while messages
		// keep the query order within a group.
		Iterator<?> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
			QueueErrorTitle val = (QueueErrorTitle) entry.getValue();
			list.add(val);
			int childCount = val.getErrors() == null ? 0 : val.getErrors()
					.size();
			for (int i = 0; i < childCount; i++) {
				list.add(val.getErrors().get(i));
			}
		}
		// The list mixes QueueErrorTitle headers and QueueErrorMessage rows; clearing first keeps
		// a reload from duplicating entries.
		adapter.clearItems();
		adapter.addItems(list);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Headers count as items too, so any stored error gives a count above zero and allows the
		// retry.
		if (adapter.getCount() > 0) {
			TaskQueue.submit(this, SyncQueueTask.TYPE_RETRY, 0L, new SyncQueueTask.QueueCallback() {

				@Override
				public void onResult(String result) {
					// An empty result means the retry succeeded, so the list is reloaded from the
					// database.
					if (StringUtil.isEmpty(result)) {
						ToastUtil.show(WriteErrorMessageActivity.this, "同步成功!");
						loadErrorList();
					} else {
						ToastUtil.show(WriteErrorMessageActivity.this, result);
					}
				}
			}, "", true);

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
