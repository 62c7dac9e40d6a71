/*
 * Searches clubs by keyword and lists the results, with the keyword coloured red in club and
 * school names. Every text change and the keyboard's search action start a RESET search, which
 * reads the current input and resets offset and pageSize. A pull-up, when hasMore is set, moves
 * offset forward and requests a SEARCHMORE page with the stored keyword. Each SearchTask copies
 * keyword, offset and pageSize when it is created. Its result writes the server's offset, count
 * and hasMore back and passes the page to ResultAdapter, which replaces or appends rows. The extra
 * "shouldDisplayDefaultResult" (default true) decides whether a search runs at once or the
 * keyboard is shown instead.
 */
package com.lordalio.module.campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 文学社搜索界面
 */
public class LiteratureClubSearchActivity extends AnalyticsSupportActivity
		implements View.OnClickListener {

	private EditText searchInput;
	private PullToRefreshListView resultList;
	private ImageView clearButton;
	private ResultAdapter resultAdapter;

	private int offset = 0;
	private int pageSize = 20;
	/**
	 * Starts false, so pull-up does nothing until a result reports more pages.
	 */
	private boolean hasMore = false;
	/**
	 * The last keyword read by a RESET search. ResultAdapter also reads this activity field to
	 * decide what to highlight.
	 */
	private String keyword = "";

	private boolean displayDefaultResult;

	private void initView() {
		searchInput = (EditText) this.findViewById(R.id.et_search);
		resultList = (PullToRefreshListView) this
				.findViewById(R.id.ptrlv_search_result);
		resultList.getLoadingLayoutProxy(false, true)
				.setPullLabel(this.getString(R.string.pull_up_to_refresh_pull_label));
		resultList.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(this.getString(R.string.pull_up_to_refresh_refreshing_label));
		resultList.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(this.getString(R.string.pull_up_to_refresh_release_label));
		resultList.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		clearButton = (ImageView) this.findViewById(R.id.iv_clear);
	}

	private void setListener() {
		resultAdapter = new ResultAdapter(this, null,
				R.layout.item_literature_club_info);
		// The clear icon goes through this activity's onClick.
		resultList.setAdapter(resultAdapter);

		clearButton.setOnClickListener(this);

		resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Pull-down does nothing. onPostExecute never enables it, because the mode is always
			// PULL_FROM_END or DISABLED.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					// offset moves forward before the request. For example, with offset 0 and
					// pageSize 20, the next page is requested at 20.
					offset = offset + pageSize;
					search(ShowType.SEARCHMORE);
				}
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including the clear action in onClick, starts a new search from the
				// first page.
				search(ShowType.RESET);
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(ShowType.RESET);
					// Returning true consumes the search action, and other actions fall through to
					// the default handling.
					return true;
				}
				return false;
			}
		});
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.iv_clear:
			// Setting the text fires afterTextChanged, which runs a RESET search.
			searchInput.setText("");
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_literature_club_search);

		displayDefaultResult = getIntent().getBooleanExtra(
				"shouldDisplayDefaultResult", true);

		initView();
		setListener();

		// 是否默认显示搜索结果
		if (displayDefaultResult) {
			// Runs a search with the current contents of the input field.
			resetSearch();
		} else {
			// No request is sent until the user types or presses search.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	private void resetSearch() {
		search(ShowType.RESET);
	}

	private void search(ShowType type) {
		// Only RESET reads the input again. SEARCHMORE reuses the stored keyword and the offset
		// already moved forward by the pull-up.
		if (type == ShowType.RESET) {
			keyword = searchInput.getText().toString();
			pageSize = 20;
			offset = 0;
		}
		// The keyword, offset and pageSize are fixed per request when the task is created.
		SearchTask task = new SearchTask(keyword, type);
		task.execute();
	}

	private enum ShowType {
		RESET, SEARCHMORE;
	}

	private class SearchTask extends
			AsyncTask<Integer, String, Pagination<LiteratureClub>> {

		private String keyword;
		private String errorMsg;
		private int requestOffset;
		private int requestPageSize;

		private ShowType type;

		public SearchTask(String keyword, ShowType type) {
			this.keyword = keyword;
			this.type = type;
			// The values are copied here, so later changes to the activity fields do not change
			// this request.
			this.requestOffset = offset;
			this.requestPageSize = pageSize;
		}

		@Override
		protected Pagination<LiteratureClub> doInBackground(Integer... params) {
			try {
				return LiteratureClubApi.getInstance().searchClubs(keyword, requestOffset, requestPageSize);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<LiteratureClub> pagination) {
			resultList.onRefreshComplete();

			if (pagination != null) {
				// The server's count and offset replace the local values, and hasMore controls the
				// next pull-up.
				pageSize = pagination.getCount();
				offset = pagination.getOffset();
				hasMore = pagination.isHasMore();

				// The task's type decides whether this page replaces the rows or is appended to
				// them.
				resultAdapter.showResults((List) pagination.getDataset(), type);

				// PULL_FROM_END allows only pull-up while more pages exist. DISABLED turns pulling
				// off completely.
				resultList.setMode(hasMore ? PullToRefreshBase.Mode.PULL_FROM_END
						: PullToRefreshBase.Mode.DISABLED);
			} else {
				ToastUtil.show(LiteratureClubSearchActivity.this, errorMsg);
			}
		}

	}

	public class ResultAdapter extends BaseListAdapter<LiteratureClub> {

		public ResultAdapter(Context context, List<LiteratureClub> datas,
				int itemLayoutId) {
			super(context, datas, itemLayoutId);
		}

		/**
		 * Colours only the first occurrence of the keyword. Callers check contains first, so
		 * indexOf is never -1. For "Poetry" with keyword "try", the index is 3 and the span covers
		 * 3 to 6.
		 */
		private SpannableString convertToSpan(String value) {
			SpannableString ss = new SpannableString(value);

			int startIndex = value.indexOf(keyword);

			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#DA2037")),
					startIndex, startIndex + keyword.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			return ss;
		}

		public void showResults(List<LiteratureClub> clubs, ShowType type) {
			if (type == ShowType.RESET) {
				// A RESET with a null or empty page clears the rows, so results from an older
				// query do not stay on screen.
				if (clubs != null && clubs.size() > 0) {
					mDatas.clear();
					mDatas.addAll(clubs);
				} else {
					mDatas.clear();
				}
			} else {
				// A SEARCHMORE page is appended to the rows already shown.
				mDatas.addAll(clubs);
			}

			this.notifyDataSetChanged();
		}

		/**
		 * The empty body means a call to updateData leaves the rows unchanged. Rows change only
		 * through showResults.
		 */
		@Override
		public void updateData(List<LiteratureClub> datas) {

		}

		@Override
		public void convert(ViewHolder helper,
				final LiteratureClub literatureClub) {
			ImageLoadUtil.displayCircleImage((ImageView) helper.getView(R.id.clubLogoview), literatureClub.getLogoUrl(),  R.drawable.icon_default_literature_club_logo);

			TextView clubNameTxt = (TextView) helper.getView(R.id.tv_clubname);
			String titleNameStr = literatureClub.getName();
			// Names that are null or do not contain the keyword are shown as plain text.
			if (titleNameStr != null && titleNameStr.contains(keyword)) {
				clubNameTxt.setText(convertToSpan(titleNameStr));
			} else {
				clubNameTxt.setText(titleNameStr);
			}

			TextView schoolTxt = (TextView) helper.getView(R.id.tv_school_name);
			String schoolNameStr = literatureClub.getOrganizationName();
			if (schoolNameStr != null && schoolNameStr.contains(keyword)) {
				schoolTxt.setText(convertToSpan(schoolNameStr));
			} else {
				schoolTxt.setText(schoolNameStr);
			}

			// The counts are shown with the suffixes 部作品 (works) and 人 (people).
			helper.setText(R.id.tv_book_count,Long.toString(literatureClub.getBookCount())+"部作品");
			helper.setText(R.id.tv_club_members_count,Long.toString(literatureClub.getMemberCount())+"人");

			// The listener is set again on every bind, so a reused row opens the club it is
			// showing now.
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,
							LiteratureClubHomeActivity.class);
					i.putExtra("LiteratureClubId", literatureClub.getId());
					startActivity(i);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

	}
}
