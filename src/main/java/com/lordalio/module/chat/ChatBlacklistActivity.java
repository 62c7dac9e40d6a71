/*
 * Lists the users the signed-in account has blacklisted in a pull-to-refresh list, paging through
 * UserRelationRequest.getBlacklist. The activity's offset, count and has_more fields are shared
 * state. LoadBlacklistDataTask reads them as request arguments and rewrites them from each reply;
 * pulling down resets to the first page, pulling up asks for the next one, and
 * BlacklistAdatper.removeItem shifts them to backfill one row after a removal. Rows open the
 * user's home page, and the unblock icon asks for confirmation, runs UnblackTask and removes the
 * row on success. A result code 506 carrying a changed black status also removes the matching row.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.chat.task.UnblackTask;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChatBlacklistActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    /**
     * Page size for every full-page request; a removal backfill asks for 1 instead.
     */
    private final int PAGE_SIZE=20;
    private ImageButton btn_back;
    private BlacklistAdatper blacklistAdatper;//黑名单适配器
    private PullToRefreshListView list_blacklist;
    /**offset:黑名单列表偏移量,count:数据请求个数,has_more:是否有更多*/
    private int offset=0,count=PAGE_SIZE;
    /**
     * Copied from each successful reply; decides whether pull-up is enabled and whether a removal
     * triggers a backfill fetch.
     */
    private boolean has_more = false;


    /**
     * Opens the list only with network access and a logged-in account; otherwise it shows a toast
     * or the login dialog and starts nothing.
     */
    public static void actionStart(Context context) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.show(context, "网络连接异常，请检查网络情况！");
            return;
        }

        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(context);
        } else {
            Intent intent = new Intent(context, ChatBlacklistActivity.class);
            context.startActivity(intent);
        }
    }

    private void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        list_blacklist = (PullToRefreshListView) findViewById(R.id.list_blacklist);
        // The (false, true) proxy addresses the pull-up loading layout, so only its labels change.
        list_blacklist.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        list_blacklist.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        list_blacklist.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        list_blacklist.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
        // Starts with no data; updateData later turns a null page into an empty list.
        blacklistAdatper = new BlacklistAdatper(this,null);//黑名单适配器初始化
        list_blacklist.setAdapter(blacklistAdatper);
    }

    private void setActionListener() {
        btn_back.setOnClickListener(this);
        list_blacklist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down restarts at offset 0, which makes the reply replace the whole list.
                offset = 0;
                count = PAGE_SIZE;
                new LoadBlacklistDataTask(ChatBlacklistActivity.this).execute(offset,count);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-up uses the offset left by the last reply, so the reply is appended.
                new LoadBlacklistDataTask(ChatBlacklistActivity.this).execute(offset,count);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 506 result with an extra_black_status other than 1 removes the row, using a BasicUser
        // that carries only the id, so the match depends on BasicUser equality covering the id.
        if(resultCode == 506){
			int result =  data.getIntExtra("extra_black_status", 1);
			if(result != 1){
				long useId = data.getLongExtra("extra_friend_useid", 0);
				BasicUser friend = new BasicUser();
				friend.setId(useId);
				blacklistAdatper.removeItem(friend);//移除黑名单该项
			}
		}
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                onBackPressed();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_blacklist);
        initView();
        setActionListener();
        // First load: offset 0, count 20.
        new LoadBlacklistDataTask(this).execute(offset,count);
    }


    /**
     * 作用:获取黑名单列表
     *
     */
    class LoadBlacklistDataTask extends ContextAsyncTask<Integer, Integer, Pagination<BasicUser>>{
        private String errorMsg;
        public LoadBlacklistDataTask(Context context) {
            super(context);
        }

        @Override
        protected Pagination<BasicUser> doInBackground(Integer... params) {
            try {
                // params[0] is the offset and params[1] the count, in the order execute receives
                // them.
                return UserRelationRequest.getInstance().getBlacklist(params[0], params[1]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // Only ErrorMsgException is caught; its message is kept for the toast in
                // onPostExecute and null is returned.
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Pagination<BasicUser> pagination) {
            super.onPostExecute(pagination);

            // Once the activity is destroyed, the reply is dropped and no views are touched.
            if(isActivityDestroyed()){
                return;
            }

            // Stops the refresh indicator on both success and failure.
            list_blacklist.onRefreshComplete();
            if(pagination != null){
                // The reply's offset and count replace the local ones before the list is updated,
                // so the next offset follows what the server returned.
                offset = pagination.getOffset();
                count = pagination.getCount();
                List<BasicUser> data = pagination.getDataset();
                if(offset == 0){
                    blacklistAdatper.updateData(data);//更新黑名单
                }else{
                    blacklistAdatper.addData(data);//添加更多黑名单信息
                }
                // Example: a first reply with offset 0 and count 20 makes the next pull-up ask for
                // offset 20 with count 20; count goes back to PAGE_SIZE after a backfill.
                offset = offset+count;
                count = PAGE_SIZE;
                has_more = pagination.isHasMore();
                // With no more pages, only pull-down stays enabled.
                list_blacklist.setMode(has_more ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                ToastUtil.show(ChatBlacklistActivity.this, errorMsg);
            }
        }
    }

    /**
     * 聊天黑名单适配器
     *
     */
    class BlacklistAdatper extends BaseListAdapter<BasicUser>{

        public BlacklistAdatper(Context context, List<BasicUser> userList) {
            this(context, userList, R.layout.item_chat_blacklist);
        }

        public BlacklistAdatper(Context context, List<BasicUser> userList,int resourceId) {
            super(context, userList, resourceId);
        }
        /**
         * Removal works in place: if more pages exist, offset moves back one and a single item is
         * fetched to fill the gap. Example: after two pages offset is 40; removing a row makes it
         * 39 with count 1, the reply (offset 39, count 1) is appended, and offset becomes 40
         * again.
         */
        public void removeItem(BasicUser item){
            if(mDatas.contains(item)){
                mDatas.remove(item);
                notifyDataSetChanged();
                if(has_more){
                    offset--;
                    count = 1;
                    new LoadBlacklistDataTask(ChatBlacklistActivity.this).execute(offset,count);
                }
            }
        }

        @Override
        public void convert(ViewHolder helper, final BasicUser itemData) {

            //分隔横线处理
            if (helper.getPosition() == getCount() - 1) {
                helper.getView(R.id.view_divide_line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.view_divide_line).setVisibility(View.VISIBLE);
            }

            // The guest drawable is passed as the fallback image when the avatar cannot be shown.
            ImageLoadUtil.displayCircleImage((ImageView) helper.getView(R.id.iv_author), itemData.getAvatar() ,R.drawable.guest);
            //作者名称
            ((AccountNameView) helper.getView(R.id.tvAuthorName)).setUser(itemData);
            //作者代表作
            if(StringUtil.isBlank(itemData.getMagnumOpus())){
                helper.setText(R.id.tv_represent_book, "暂无作品");
            }else{
                helper.setText(R.id.tv_represent_book, "代表作:《" + itemData.getMagnumOpus() + "》");
            }

            //item回调监听
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    FriendHomeActivity.actionStart(ChatBlacklistActivity.this, String.valueOf(itemData.getId()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            helper.getView(R.id.iv_unblack).setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(ChatBlacklistActivity.this);
                    builder.setMessage("确认解除黑名单吗？");
                    builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row leaves the list only after UnblackTask reports success.
                            UnblackTask task = new UnblackTask(ChatBlacklistActivity.this, itemData);
                            task.setOnUnBlackSuccessListener(new UnblackTask.OnBlackSuccessListener() {
                                @Override
                                public void onUnBlackSuccessListener() {
                                    blacklistAdatper.removeItem(itemData);
                                    LCChatKit.getInstance().getClient();

                                }
                            });
                            task.execute();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    builder.create().show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public void updateData(List<BasicUser> pageList) {
            mDatas.clear();
            // A null page clears the list rather than failing in addAll.
            mDatas.addAll(pageList == null ? new ArrayList<BasicUser>() : pageList);
            notifyDataSetChanged();
        }

    }
}
