/*
 * Shows every row of one table in a grid with one grid column per table column, and opens a detail
 * screen for a tapped row. onCreate reads the TableName extra, builds the views and starts
 * RecordsLoadTask, which runs SELECT * off the main thread. The task returns a list whose first
 * element is the column-name array and whose later elements are the rows as strings. onPostExecute
 * sizes the grid from that header and gives the whole list to TableRecordsAdapter, which the click
 * handler then asks for titles and row data.
 */
package com.lordalio.module.setting.diagnose;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.TangYuanSqliteHelper;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.setting.diagnose.adapter.TableRecordsAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTableRecordsActivity extends AnalyticsSupportActivity {

	/**
	 * Read from the Intent in onCreate before initView shows it and before the task is built with
	 * it.
	 */
	private String tableName;
	private ImageView backButton;
	private TextView tableNameView;
	private GridView  recordsGridView;
	
	private TableRecordsAdapter recordsAdapter;
	
	private TangYuanSqliteHelper tangYuanHelper;
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.btn_diagnose_database_table_data_back);
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tableNameView = (TextView) findViewById(R.id.tv_diagnose_database_table_name);
		// A missing or blank name leaves the title view with its layout text.
		if(StringUtil.isNotBlank(tableName)){
			tableNameView.setText(tableName);
		}
		recordsGridView = (GridView) findViewById(R.id.gird_diagnose_database_table_data);
		recordsAdapter = new TableRecordsAdapter(this);
		recordsGridView.setAdapter(recordsAdapter);
		recordsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is marked first; if either array comes back null, no detail
				// screen opens.
				recordsAdapter.setSelectedPosition(position);
				String[] columnTitles = recordsAdapter.getColumnTitles();
				String[] rowData = recordsAdapter.getRowData(position);
				
				if(columnTitles != null && rowData != null){
					Intent intent = new Intent(DatabaseTableRecordsActivity.this, DatabaseTableRecordDetailActivity.class);
					// TableTitles and RowData are the keys DatabaseTableRecordDetailActivity
					// reads.
					intent.putExtra("TableTitles", columnTitles);
					intent.putExtra("RowData", rowData);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			};
		});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose_database_table_record);
		tableName = getIntent().getStringExtra("TableName");
		tangYuanHelper = DatabaseHelper.getInstance().getTangYuanDatabase();
		initView();
		new RecordsLoadTask(tableName).execute();
	}
	
	
	class RecordsLoadTask extends AsyncTask<String, Integer, List<String[]>> {

		private LoadingDialog progressDialog;
		/**
		 * The task's own copy of the name, captured at construction; it shadows the activity field
		 * of the same name.
		 */
		private String tableName;
		
		public RecordsLoadTask(String tableName) {
			this.tableName = tableName;
		}
		
		@Override
		protected List<String[]> doInBackground(String... params) {
			List<String[]> tableRecords = new ArrayList<String[]>();
			SQLiteDatabase sqliteDb = tangYuanHelper.getReadableDatabase();
			//表名加引号并转义，只当作标识符使用
			String sql = "select * from \"" + String.valueOf(tableName).replace("\"", "\"\"") + "\"";
			Cursor cursor = sqliteDb.rawQuery(sql, null); 
			// Column names are available even when the cursor has no rows, so the header is always
			// the first list element and a returned list is never empty.
			String[] titleNames = cursor.getColumnNames();
			tableRecords.add(titleNames);
			
			int columnCount = titleNames.length;
			String[] dataRow;
			while (cursor.moveToNext()) {
				// A fresh array per row is needed because each one is kept in the list; getString
				// yields null for SQL NULL values.
				dataRow = new String[columnCount];
			    for(int i=0; i<columnCount; i++){
			    	dataRow[i] = cursor.getString(i);
			    }
			    tableRecords.add(dataRow);
			}
			cursor.close();
			return tableRecords;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created once per task and shown on the main thread before
			// doInBackground starts.
			if(progressDialog == null){
				progressDialog = new LoadingDialog(DatabaseTableRecordsActivity.this, "正在加载...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			if(isActivityDestroyed()){
				return;
			}
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(result != null){
				// The header length sets the grid width at 96 dp per column, so 5 columns give 480
				// dp converted to pixels; with many columns the grid is wider than the screen.
				int columnCount = result.get(0).length;
				recordsGridView.setNumColumns(columnCount);
				
				ViewGroup.LayoutParams params = recordsGridView.getLayoutParams();
				params.width = columnCount * DisplayUtil.dip2px(DatabaseTableRecordsActivity.this, 96);
				recordsGridView.setLayoutParams(params);
				
				recordsAdapter.setRecords(result);
			}else{
				ToastUtil.show(DatabaseTableRecordsActivity.this, "加载数据表记录失败!!!");
			}
		}

	}


}
