/*
 * Hub screen for chats offering back navigation, a conversation search and a way to start a new
 * chat with a chosen friend. All three clicks go through the activity's single onClick switch on
 * view ids. Back handling checks for a home screen: when HomeActivity.initialized is false,
 * HomeActivity is started on tab index 4 before this activity finishes.
 */
package com.lordalio.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChatPortletActivity extends AnalyticsSupportFragmentActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_chat_portlet_start_chat;
    private TextView tv_chat_portlet_search_chater;
    private void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        // The start-chat field is bound to the tv_chat_more_list view, and that id opens
        // ChooseFriendToChatActivity in onClick.
        tv_chat_portlet_start_chat = (TextView) findViewById(R.id.tv_chat_more_list);
        tv_chat_portlet_search_chater = (TextView) findViewById(R.id.tv_chat_portlet_search_chater);
    }


    private void setActionListener() {
        btn_back.setOnClickListener(this);
        tv_chat_portlet_start_chat.setOnClickListener(this);
        tv_chat_portlet_search_chater.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // HomeActivity is started only when its initialized flag is false, with extra
        // protlet_tab_index 4; in either case super.onBackPressed then finishes this screen.
        if (!HomeActivity.initialized) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("protlet_tab_index", 4);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                // The back button shares the system back path, including the HomeActivity check.
                onBackPressed();
                break;
            case R.id.tv_chat_portlet_search_chater://搜索会话
                SearchAllChaterActivity.actionStart(this);
                break;
            case R.id.tv_chat_more_list:
                ChooseFriendToChatActivity.actionStart(this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_portlet);
        initView();
        setActionListener();
    }

}
