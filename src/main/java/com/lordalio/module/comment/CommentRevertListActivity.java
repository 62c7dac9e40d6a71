/*
 * Shows one comment with its replies and lets a logged-in user reply to it. The comment id comes
 * from the "commentid" extra. onResume reloads the comment text and up to 50 replies every time
 * the screen comes back, so a reply made on the reply screen shows up on return. Replies are kept
 * in the activity's reverts list, which RevertAdapter reads directly, and the adapter is notified
 * after each reload.
 */
package com.lordalio.module.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.google.gson.Gson;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.network.parser.CommentParser;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.http.error.HttpErrorInfo;

/**
 * 一条评论和它的回复，可以回复这条评论
 */
public class CommentRevertListActivity extends AnalyticsSupportActivity {

    /**
     * This is -1 when the extra is absent, and that value is still used as is in the request URL
     * and the reply intent.
     */
    private long commentId;
    private TextView commentText;
    /**
     * Cleared and refilled in loadReverts, after which the adapter is notified, so the adapter
     * keeps no copy of its own.
     */
    private final List<Revert> reverts = new ArrayList<Revert>();
    private RevertAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_revert_list);
        commentId = getIntent().getLongExtra("commentid", -1);
        commentText = (TextView) findViewById(R.id.tv_comment_content);
        adapter = new RevertAdapter();
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login prompt instead of the reply screen.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginDialogHelper.showLoginDialog(CommentRevertListActivity.this);
                    return;
                }
                Intent intent = new Intent(CommentRevertListActivity.this, CommentReplyActivity.class);
                // Passed under the key data_commentId, which differs from the commentid key this
                // screen reads.
                intent.putExtra("data_commentId", commentId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the comment and replies after
        // returning from another screen.
        loadReverts();
    }

    private void loadReverts() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only one page of up to 50 replies is requested, with the offset fixed at 0.
        params.put("offset", "0");
        params.put("count", "50");
        new ApiRequest(String.format(ApiUrls.commentRevertListWithCommentUrl, commentId)).get(params,
                new TYJsonStringResponseHandler() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            Comment comment = CommentParser.parse(data.getJSONObject("comment"));
                            // With no author the text is just the content. Otherwise the content
                            // is prefixed with "nickname：", giving "nickname：content".
                            String author = comment.getAuthor() == null ? "" : comment.getAuthor().getNickName() + "：";
                            commentText.setText(author + comment.getContent());
                            // Clearing happens only after the comment has been parsed and shown. A
                            // failure before this point leaves the previous replies untouched.
                            reverts.clear();
                            JSONArray array = data.optJSONArray("reverts");
                            Gson gson = new Gson();
                            // A missing "reverts" array gives an empty list rather than an error.
                            for (int i = 0; array != null && i < array.length(); i++) {
                                reverts.add(gson.fromJson(array.getJSONObject(i).toString(), Revert.class));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ToastUtil.show(CommentRevertListActivity.this, "回复加载失败");
                        }
                    }

                    @Override
                    protected void failed(HttpErrorInfo error) {
                        // Shows the server's message when it has one, and the generic text
                        // otherwise.
                        ToastUtil.show(CommentRevertListActivity.this, error.message == null ? "回复加载失败" : error.message);
                    }
                });
    }

    class RevertAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reverts.size();
        }

        @Override
        public Object getItem(int position) {
            return reverts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the reply's own id from the response, not its position.
            return reverts.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row uses the platform two-line layout, so any non-null convertView can be
            // reused without checks.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Revert revert = reverts.get(position);
            String name = revert.getAuthor() == null ? "" : revert.getAuthor().getNickName();
            // When a reply targets another user the name becomes "A 回复 B" for author A and target
            // B. With no author the name starts as an empty string.
            if (revert.getReplytoAuthor() != null) {
                name += " 回复 " + revert.getReplytoAuthor().getNickName();
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(revert.getContent());
            return convertView;
        }
    }
}
