/*
 * Shows the genre list fetched from the server and returns the chosen genre id and name to the
 * calling activity. onCreate uses the caller's current genre as the starting selection. The
 * adapter's listener overwrites genreId and genreName on each tap, and the complete button sends
 * these fields back with RESULT_OK. Pressing back sets no result, so the caller keeps its genre.
 */
package com.lordalio.module.zhaomi.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.content.net.request.StoryRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.zhaomi.adapter.GenreAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class StoryGenreActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {

	/**
	 * Keys shared by the request intent built in start and the result intent built by the complete
	 * button.
	 */
	public static String EXTRA_GENRE_ID = "EXTRA_GENRE_ID";
	public static String EXTRA_GENRE_NAME = "EXTRA_GENRE_NAME";

	// 组件
	private View backButton;
	private TextView completeButton;
	private WrapContentGridView genreGrid;

	/**
	 * These start as the caller's values (-1 and null when the extras are missing) and change only
	 * through the adapter's listener.
	 */
	private int genreId;
	private String genreName;
	private GenreAdapter adapter;

	/**
	 * 初始化组件
	 */
	private void initView() {
		backButton = findViewById(R.id.btn_back);
		completeButton = (TextView) findViewById(R.id.tv_story_genre_complete);
		genreGrid = (WrapContentGridView) findViewById(R.id.grid_genres);
		// The adapter starts with no data and LoadGenresTask fills it later; the starting
		// selection is set before any genres load.
		adapter = new GenreAdapter(this, null);
		genreGrid.setAdapter(adapter);
		adapter.setSelectedGenreId(genreId);
		adapter.setGenreSelectListener(new GenreAdapter.GenreSelectListener() {
			@Override
			public void onGenreSelected(int genreId, String genre) {
				StoryGenreActivity.this.genreId = genreId;
				StoryGenreActivity.this.genreName = genre;
			}
		});
	}

	/**
	 * 初始化事件
	 */
	private void setActionListener() {
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_story_genre_complete:
			// Returns the current selection even if unchanged, so confirming without a tap hands
			// back the starting values.
			Intent data = new Intent();
			data.putExtra(EXTRA_GENRE_ID, genreId);
			data.putExtra(EXTRA_GENRE_NAME, genreName);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_genre);
		genreId = getIntent().getIntExtra(EXTRA_GENRE_ID, -1);
		genreName = getIntent().getStringExtra(EXTRA_GENRE_NAME);
		initView();
		setActionListener();
		// 获取标签列表
		(new LoadGenresTask(this)).execute();
	}

	/**
	 * Takes an Activity because the result goes back to its onActivityResult under the given
	 * request code.
	 */
	public static void start(Activity activity, int genreId, String genreName,
			int genreRequestCode) {
		Intent intent = new Intent(activity, StoryGenreActivity.class);
		intent.putExtra(EXTRA_GENRE_ID, genreId);
		intent.putExtra(EXTRA_GENRE_NAME, genreName);
		activity.startActivityForResult(intent, genreRequestCode);
	}

	/**
	 * 获取标签列表
	 */
	class LoadGenresTask extends
			ContextAsyncTask<Void, Integer, List<GenreDetail>> {

		private String errorMessage;

		public LoadGenresTask(Context context) {
			super(context);
		}

		@Override
		protected List<GenreDetail> doInBackground(Void... params) {
			// The result stays null when the request throws, and errorMessage then holds the
			// server's message.
			ArrayList<GenreDetail> result = null;
			try {
				result = StoryRequest.getInstance().getGenres();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<GenreDetail> result) {
			super.onPostExecute(result);
			// A null list leaves the grid empty and shows the error message.
			if (result != null) {
				adapter.setGenres(result);
			} else {
				ToastUtil.show(StoryGenreActivity.this, errorMessage);
			}
		}

	}

}
