/*
 * Searches schools by name and returns the chosen one to the caller. The keyboard's search action
 * trims the input, rejects blank text with a toast, and otherwise runs SearchTask against
 * LiteratureClubApi.searchSchools; results replace the adapter data, and failures toast the error.
 * Tapping a result puts that School in the result intent under school, sets RESULT_OK and
 * finishes.
 */
package com.lordalio.module.campus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.campus.School;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 按名称搜索学校，选中的学校以 school 返回
 */
public class LiteratureClubSearchSchoolActivity extends AnalyticsSupportActivity {

	private EditText searchEdit;
	private SchoolAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_search_school);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false so default handling still applies.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) {
					return false;
				}
				String keyword = searchEdit.getText().toString().trim();
				// Blank input is stopped here with a prompt, so the search API never receives an
				// empty keyword.
				if (StringUtil.isBlank(keyword)) {
					ToastUtil.show(LiteratureClubSearchSchoolActivity.this, "请输入学校名称");
				} else {
					new SearchTask(LiteratureClubSearchSchoolActivity.this, keyword).execute();
				}
				// true marks the search action as consumed in both branches.
				return true;
			}
		});
		ListView list = (ListView) findViewById(R.id.list_search_result);
		adapter = new SchoolAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The School object itself goes into the result intent, so School must be
				// Serializable or Parcelable for this putExtra overload to compile.
				data.putExtra("school", adapter.getItem(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	class SchoolAdapter extends BaseListAdapter<School> {

		SchoolAdapter(Context context) {
			// Rows reuse the history-keyword layout; convert fills only its tv_history_keyword
			// text, with the school name.
			super(context, null, R.layout.item_history_search_keywords);
		}

		@Override
		public void convert(ViewHolder holder, School school) {
			holder.setText(R.id.tv_history_keyword, school.getName());
		}

		@Override
		public void updateData(List<School> schools) {
			mDatas.clear();
			mDatas.addAll(schools);
			notifyDataSetChanged();
		}
	}

	class SearchTask extends ContextAsyncTask<Void, Integer, List<School>> {
		private final String keyword;

		SearchTask(Context context, String keyword) {
			super(context, true);
			this.keyword = keyword;
		}

		@Override
		protected List<School> doInBackground(Void... params) {
			try {
				return LiteratureClubApi.getInstance().searchSchools(keyword);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				// A null return tells onPostExecute to toast errorMsg and leave the previous
				// results in place.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<School> schools) {
			super.onPostExecute(schools);
			if (schools != null) {
				adapter.updateData(schools);
			} else {
				ToastUtil.show(LiteratureClubSearchSchoolActivity.this, errorMsg);
			}
		}
	}
}
