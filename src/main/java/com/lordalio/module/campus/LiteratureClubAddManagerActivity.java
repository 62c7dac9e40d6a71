/*
 * Lets the user search a club's members by keyword and lists the results. onCreate reads the club
 * id from the intent and wires the keyboard's search action to SearchTask, which calls
 * LiteratureClubApi.searchMembers with that id and the trimmed text. On success the returned list
 * replaces the adapter's members through setMembers; on an ErrorMsgException the task returns null
 * and the stored error message is toasted instead.
 */
package com.lordalio.module.campus;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.module.campus.adapter.LiteratureClubMemberAdapter;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 按昵称搜索社员，把其中一位设为管理员，设好后返回（LiteratureClubId）
 */
public class LiteratureClubAddManagerActivity extends AnalyticsSupportActivity {

	private long clubId;
	private EditText searchEdit;
	private LiteratureClubMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_add_manager);
		// Defaults to 0 when the LiteratureClubId extra is absent, and that 0 is what every search
		// then sends.
		clubId = getIntent().getLongExtra("LiteratureClubId", 0);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		adapter = new LiteratureClubMemberAdapter(this, true);
		((ListView) findViewById(R.id.list_search_member_result)).setAdapter(adapter);
		searchEdit = (EditText) findViewById(R.id.edit_member_search);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false for other actions leaves them to the default editor handling;
				// only the search action starts a query.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) {
					return false;
				}
				// The keyword is trimmed but not checked, so an empty field still sends a search
				// with an empty string.
				new SearchTask(LiteratureClubAddManagerActivity.this, searchEdit.getText().toString().trim()).execute();
				return true;
			}
		});
	}

	class SearchTask extends ContextAsyncTask<Void, Integer, List<LiteratureClubMember>> {
		private final String keyword;

		SearchTask(Context context, String keyword) {
			super(context, true);
			this.keyword = keyword;
		}

		@Override
		protected List<LiteratureClubMember> doInBackground(Void... params) {
			try {
				return LiteratureClubApi.getInstance().searchMembers(clubId, keyword);
			} catch (ErrorMsgException e) {
				// errorMsg carries the failure reason to onPostExecute, where a null result
				// selects the toast branch.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<LiteratureClubMember> members) {
			super.onPostExecute(members);
			if (members != null) {
				adapter.setMembers(members);
			} else {
				ToastUtil.show(LiteratureClubAddManagerActivity.this, errorMsg);
			}
		}
	}
}
