/*
 * Author tab of the search results: it pages users through SearchUserPresenter, opens
 * FriendHomeActivity when a row is tapped, and turns follow and unfollow messages into requests
 * made through UserFollowHelper. It subscribes to UserFollowMessage on the posting thread and
 * checks the thread itself, so only messages posted from the main thread reach the helper.
 */
package com.lordalio.module.discover.search.fragment;

import android.content.Intent;
import android.os.Looper;

import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.search.GeneralSearchUserResult;
import com.lordalio.content.bean.user.User;
import com.lordalio.message.user.UserFollowMessage;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.discover.search.adapter.GeneralSearchUserAdapter;
import com.lordalio.module.discover.search.presenter.SearchUserPresenter;
import com.lordalio.module.user.friend.FriendHomeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作者搜索结果
 */
public class SearchUserFragment extends SearchResultFragment<SearchUserPresenter, User> {

    private UserFollowHelper followHelper;

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    public void setupViews() {
        setupRecyclerView(GeneralSearchUserAdapter.class, false, true, true);
        // onUserFollow relies on this helper, so setupViews must run before any main-thread follow
        // message arrives.
        followHelper = new UserFollowHelper(context);
    }

    @Override
    protected void search(String keyword, int offset) {
        presenter.search(keyword, offset);
    }

    public void showResult(GeneralSearchUserResult result) {
        showPage(result.data);
    }

    /**
     * 结果行的关注按钮（FollowToggleAction）在主线程发出关注/取消关注，交给followHelper发请求；
     * followHelper成功后在后台线程发出的同一消息不再处理
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserFollow(UserFollowMessage message) {
        // With POSTING, the handler runs on the thread that posted the message, so this check is
        // what stops the copy posted from the background after a successful request from starting
        // a second request.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (message.isFollowed()) {
            followHelper.follow(message.getUserId());
        } else {
            followHelper.unfollow(message.getUserId());
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, FriendHomeActivity.class);
        // FriendHomeActivity receives the user id as a String extra built with String.valueOf.
        intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(adapter.getItem(position).getId()));
        startActivity(intent);
    }
}
