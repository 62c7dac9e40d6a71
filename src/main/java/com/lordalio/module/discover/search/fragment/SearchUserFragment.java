package com.lordalio.module.discover.search.fragment;

import android.content.Intent;

import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.search.GeneralSearchUserResult;
import com.lordalio.content.bean.user.User;
import com.lordalio.module.discover.search.adapter.GeneralSearchUserAdapter;
import com.lordalio.module.discover.search.presenter.SearchUserPresenter;
import com.lordalio.module.user.friend.FriendHomeActivity;

/**
 * 作者搜索结果
 */
public class SearchUserFragment extends SearchResultFragment<SearchUserPresenter, User> {

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    public void setupViews() {
        setupRecyclerView(GeneralSearchUserAdapter.class, false, true, true);
    }

    @Override
    protected void search(String keyword, int offset) {
        presenter.search(keyword, offset);
    }

    public void showResult(GeneralSearchUserResult result) {
        showPage(result.data);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, FriendHomeActivity.class);
        intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, adapter.getItem(position).getId());
        startActivity(intent);
    }
}
