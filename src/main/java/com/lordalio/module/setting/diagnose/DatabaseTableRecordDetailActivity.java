/*
 * Shows one row of a table as column name and value pairs. Both arrays come from the TableTitles
 * and RowData extras put by DatabaseTableRecordsActivity and go to RecordDetailAdapter as
 * received.
 */
package com.lordalio.module.setting.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.col.shenqi.R;
import com.lordalio.module.setting.diagnose.adapter.RecordDetailAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DatabaseTableRecordDetailActivity extends AnalyticsSupportActivity {

	private String[] columnTitles;
	private String[] rowData;
	private ImageView backButton;
	private ListView recordListView;
	
	private RecordDetailAdapter recordAdapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose_database_table_record_detail);
		
		// No check is made on the extras here; the arrays reach the adapter exactly as the Intent
		// carries them.
		columnTitles = getIntent().getStringArrayExtra("TableTitles");
		rowData = getIntent().getStringArrayExtra("RowData");
		
		backButton = (ImageView) findViewById(R.id.btn_diagnose_database_table_record_detail_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		recordListView = (ListView) findViewById(R.id.list_diagnose_table_record_detail);
		// Titles and values line up by index because both were built from the same cursor: titles
		// from getColumnNames, values read column by column.
		recordAdapter = new RecordDetailAdapter(this, columnTitles, rowData);
		recordListView.setAdapter(recordAdapter);

	}
}
