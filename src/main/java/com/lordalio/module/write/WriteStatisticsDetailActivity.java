/*
 * Shows the last seven days of writing. The Weekstat list arrives under "data" from the statistics
 * screen and is handed to a RectView. A null or empty list leaves the view unfilled, and initView
 * must run before bindWeekStats so that rectView is set.
 */
package com.lordalio.module.write;

import android.os.Bundle;

import com.col.shenqi.R;
import com.lordalio.content.bean.Weekstat;
import com.lordalio.module.write.view.RectView;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.ArrayList;

public class WriteStatisticsDetailActivity extends AnalyticsSupportActivity {

	private ArrayList<Weekstat> weekstats;
	private RectView rectView;

	private void bindWeekStats() {
		if (weekstats != null && weekstats.size() > 0) {
			rectView.setWeekstats(weekstats);
		}
	}

	private void initView() {
		rectView = RectView.class.cast(findViewById(R.id.rectview));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_statistics_detail);
		titleBar.setTitle("最近七天码字情况");
		weekstats = (ArrayList<Weekstat>) getIntent().getSerializableExtra("data");
		initView();
		bindWeekStats();
	}

}
