/*
 * Lists every gift one reader gave a book: the book id, contributor id and name arrive as intent
 * extras, a GET request for up to 100 records is sent, and the JSON reply becomes BookReward
 * objects for the list adapter. Parsing and display happen in the response handler's success
 * callback; a failure there or in the request shows a toast instead.
 */
package com.lordalio.module.reward;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.google.gson.Gson;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.module.reward.adapter.BookRewardRecordAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.http.error.HttpErrorInfo;

/**
 * 某位读者给作品打赏的全部礼物
 *
 * Intent 参数：BookId，ContributorId（long），ContributorName
 */
public class BookRewardContributorGiftsActivity extends AnalyticsSupportActivity {

    /**
     * Template taking the book id as first argument and the contributor id as second.
     */
    static final String CONTRIBUTOR_GIFTS_URL = "https://api.novel.example/book/reward/contributor/gifts/%1$s/%2$s.json";

    private BookRewardRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_simple_list);
        String bookId = getIntent().getStringExtra("BookId");
        // A missing extra gives contributor id 0.
        long contributorId = getIntent().getLongExtra("ContributorId", 0);
        String name = getIntent().getStringExtra("ContributorName");
        ((TextView) findViewById(R.id.tv_common_title_bar_title)).setText(name + "的打赏");
        findViewById(R.id.btn_common_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new BookRewardRecordAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", "0");
        // One request for up to 100 records from offset 0; no further pages are asked for.
        params.put("count", "100");
        new ApiRequest(String.format(CONTRIBUTOR_GIFTS_URL, bookId, contributorId)).get(params,
                new TYJsonStringResponseHandler() {
                    @Override
                    public void success(String result) {
                        try {
                            // Expects data.dataset; a missing dataset gives an empty list, while a
                            // missing data object throws and lands in the catch.
                            JSONArray array = new JSONObject(result).getJSONObject("data").optJSONArray("dataset");
                            List<BookReward> rewards = new ArrayList<BookReward>();
                            Gson gson = new Gson();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                // Each element is turned back into a string and mapped by Gson
                                // onto BookReward by field name.
                                rewards.add(gson.fromJson(array.getJSONObject(i).toString(), BookReward.class));
                            }
                            adapter.setRewards(rewards);
                        } catch (Exception e) {
                            // Any parse error shows this one toast and leaves the list as it was.
                            ToastUtil.show(BookRewardContributorGiftsActivity.this, "打赏记录加载失败");
                        }
                    }

                    @Override
                    protected void failed(HttpErrorInfo error) {
                        // The server message when present, else the same generic text as a parse
                        // failure.
                        ToastUtil.show(BookRewardContributorGiftsActivity.this,
                                error.message == null ? "打赏记录加载失败" : error.message);
                    }
                });
    }
}
