/*
 * Lists every table in the app's local SQLite database and opens a records screen for the tapped
 * one. onCreate gets the database helper, builds the list view, then starts TableNamesTask. That
 * task queries sqlite_master off the main thread and hands the sorted names to onPostExecute. The
 * field tableNames is shared: the task fills it and the click listener indexes into it by
 * position.
 */
package com.lordalio.module.setting.diagnose;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.TangYuanSqliteHelper;
import com.lordalio.module.setting.diagnose.adapter.TableListAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTableListActivity extends AnalyticsSupportActivity {

	/**
	 * Filled only by TableNamesTask.onPostExecute, so it stays empty, and the list shows nothing,
	 * until the query has finished.
	 */
	private List<String> tableNames = new ArrayList<String>();
	private ListView tableListView;
	
	private TableListAdapter tableAdapter;
	
	private ImageView backButton;
	
	private TangYuanSqliteHelper tangYuanHelper;
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.btn_diagnose_database_tables_back);
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tableListView = (ListView) findViewById(R.id.list_diagnose_database_tables);
		tableAdapter = new TableListAdapter(this);
		tableListView.setAdapter(tableAdapter);
		tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight onto tableNames because the adapter was given this same
				// list in the same order.
				String tableName = tableNames.get(position);
				// Blank names are skipped; the chosen name travels under the key TableName, which
				// DatabaseTableRecordsActivity reads in onCreate.
				if(StringUtil.isNotBlank(tableName)){
					Intent intent = new Intent(DatabaseTableListActivity.this, DatabaseTableRecordsActivity.class);
					intent.putExtra("TableName", tableName);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			};
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose_database_table_list);
		// The helper has to be set before the task starts, since doInBackground reads it from this
		// field.
		tangYuanHelper = DatabaseHelper.getInstance().getTangYuanDatabase();
		initView();
		new TableNamesTask().execute();
	}
	
	
	class TableNamesTask extends AsyncTask<String, Integer, List<String>> {
		@Override
		protected List<String> doInBackground(String... params) {
			List<String> tableNames = new ArrayList<String>();
			SQLiteDatabase sqliteDb = tangYuanHelper.getReadableDatabase();
			// sqlite_master holds one row per schema object; type='table' leaves out indexes,
			// views and triggers, and ORDER BY name sorts the names alphabetically.
			String sql = "select name from sqlite_master where type='table' order by name";
			Cursor cursor = sqliteDb.rawQuery(sql, null); 
			while (cursor.moveToNext()) {
			    //遍历出表名
			    String name = cursor.getString(0);
			    tableNames.add(name);
			}
			cursor.close();
			return tableNames;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// onPostExecute runs on the main thread once the query is done; if the screen was
			// destroyed meanwhile, the views are left alone.
			if(isActivityDestroyed()){
				return;
			}
			
			// Names are appended to the field rather than replacing it, so the click handler reads
			// the same list the adapter shows.
			tableNames.addAll(result);
			tableAdapter.setTableNames(tableNames);
		}

		
	}
	
}
