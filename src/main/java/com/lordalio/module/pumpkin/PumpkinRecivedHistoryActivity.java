/*
 * Screen listing who sent a book pumpkins. onCreate reads the book id, wires the title bar and
 * attaches a PumpkinGuardAdapter to the list, then fetches the records. The reply's data.dataset
 * array is turned into PumpkinContributor objects with Gson and handed to the adapter in one call.
 * Any failure ends in a toast.
 */
package com.lordalio.module.pumpkin;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.google.gson.Gson;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.module.reward.adapter.PumpkinGuardAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.http.error.HttpErrorInfo;

/**
 * 作品收到南瓜的记录：谁送了几个南瓜
 *
 * Intent 参数：BookId
 */
public class PumpkinRecivedHistoryActivity extends AnalyticsSupportActivity {

    private PumpkinGuardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_simple_list);
        String bookId = getIntent().getStringExtra("BookId");
        ((TextView) findViewById(R.id.tv_common_title_bar_title)).setText("南瓜记录");
        findViewById(R.id.btn_common_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new PumpkinGuardAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", "0");
        // Only one request is made, for the first 100 records from offset 0, and no further pages
        // are loaded.
        params.put("count", "100");
        new ApiRequest(String.format(ApiUrls.bookPumpkinHistoryUrl, bookId)).get(params,
                new TYJsonStringResponseHandler() {
                    @Override
                    public void success(String result) {
                        try {
                            // A missing data object throws and goes to the catch. A missing or
                            // non-array dataset gives null, which leads to an empty list.
                            JSONArray array = new JSONObject(result).getJSONObject("data").optJSONArray("dataset");
                            List<PumpkinContributor> items = new ArrayList<PumpkinContributor>();
                            Gson gson = new Gson();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                items.add(gson.fromJson(array.getJSONObject(i).toString(), PumpkinContributor.class));
                            }
                            // The adapter receives the list even when it is empty.
                            adapter.setContributors(items);
                        } catch (Exception e) {
                            // Any exception here, including a Gson mapping error on a single
                            // entry, drops the whole list and shows the generic message.
                            ToastUtil.show(PumpkinRecivedHistoryActivity.this, "南瓜记录加载失败");
                        }
                    }

                    @Override
                    protected void failed(HttpErrorInfo error) {
                        // Shows the server's message when there is one, otherwise the generic
                        // load-failure text.
                        ToastUtil.show(PumpkinRecivedHistoryActivity.this,
                                error.message == null ? "南瓜记录加载失败" : error.message);
                    }
                });
    }
}
