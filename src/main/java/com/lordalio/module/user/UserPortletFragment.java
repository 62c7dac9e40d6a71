/*
 * Builds the profile tab in code: setupViews creates one tappable row per destination, keeps the
 * hint TextViews of the income, silver-coin and message rows, and then calls refreshUserInfo to
 * fill the avatar and nickname from AccountManager. Outside callers update the page through
 * refreshUserInfo, refreshMessageCount and setRedDotVisible, and the logout handler resets the
 * header. The presenter reports silver-coin tasks back through the SilverCoinsView callbacks.
 * refreshUserInfo and refreshMessageCount return early, and setRedDotVisible does nothing, until
 * setupViews has created the views.
 */
package com.lordalio.module.user;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.ad.LoginHelper;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseFragment2;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.content.bean.silvercoins.TaskListData;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.setting.SettingsActivity;
import com.lordalio.module.user.account.AccountManagementActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.income.UserIncomePortletActivity;
import com.lordalio.module.user.notice.OfficialNoticeListActivity;
import com.lordalio.module.user.notice.UserNoticeListActivity;
import com.lordalio.module.user.silvercoins.MySilverCoinsActivity;
import com.lordalio.module.user.thread.UserThreadPostHistoryActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.withdraw.SilverCoinsPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * “我的”页：头像昵称，以及进入VIP、收入、银币、消息、通知、账号与设置的入口。
 * 除设置外的入口都要先登录。
 */
public class UserPortletFragment extends BaseFragment2<SilverCoinsPresenter> implements SilverCoinsView {

    /**
     * Set in setupViews and null before that, which refreshUserInfo uses to tell that the views
     * are not built yet.
     */
    private AccountHeadView headView;
    private TextView nameView;
    /**
     * Hint views returned by addItem for the income, silver-coin and message rows; they stay
     * hidden until a refresh shows them.
     */
    private TextView incomeDot;
    private TextView noticeCount;
    private TextView silverHint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_portlet;
    }

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    public void setupViews() {
        View root = getContentView();
        headView = root.findViewById(R.id.view_user_portlet_head);
        nameView = root.findViewById(R.id.tv_user_portlet_name);
        // Tapping the nickname opens account management only after LoginHelper confirms a login.
        nameView.setOnClickListener(v -> LoginHelper.runIfLoggedIn(context, () -> open(AccountManagementActivity.class)));
        LinearLayout items = root.findViewById(R.id.ll_user_portlet_items);
        // Rows appear in call order; only the settings row skips the login check.
        addItem(items, "我的VIP", MyVipActivityNew.class, true);
        incomeDot = addItem(items, "我的收入", UserIncomePortletActivity.class, true);
        silverHint = addItem(items, "我的银币", MySilverCoinsActivity.class, true);
        noticeCount = addItem(items, "消息", UserNoticeListActivity.class, true);
        addItem(items, "官方通知", OfficialNoticeListActivity.class, true);
        addItem(items, "我的帖子", UserThreadPostHistoryActivity.class, true);
        addItem(items, "账号管理", AccountManagementActivity.class, true);
        addItem(items, "设置", SettingsActivity.class, false);
        // Fills the header right away, now that headView is no longer null.
        refreshUserInfo();
    }

    /**
     * 一行入口：左边名称，右边的提示文字（红点、未读数）由返回的TextView显示
     */
    private TextView addItem(LinearLayout items, String name, final Class<?> target, boolean needLogin) {
        // 16dp converted to pixels, e.g. density 3.0 gives 48px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView label = new TextView(context);
        label.setText(name);
        // Width 0 with weight 1 lets the label take the free space, which pushes the hint to the
        // right edge.
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView hint = new TextView(context);
        hint.setTextColor(getResources().getColor(R.color.notice_text_red));
        // Hidden until a refresh gives the row something to show.
        hint.setVisibility(View.GONE);
        row.addView(hint);
        row.setOnClickListener(v -> {
            // needLogin is fixed per row at build time; guarded rows open only through
            // LoginHelper.
            if (needLogin) {
                LoginHelper.runIfLoggedIn(context, () -> open(target));
            } else {
                open(target);
            }
        });
        items.addView(row);
        return hint;
    }

    private void open(Class<?> target) {
        startActivity(new Intent(context, target));
    }

    public AccountHeadView getAccountHeadView() {
        return headView;
    }

    /**
     * 按当前账号显示头像、昵称，并重新加载银币任务和消息数
     */
    public void refreshUserInfo() {
        // If this is called from outside before setupViews has run, the views are still null and
        // nothing is done.
        if (headView == null) {
            return;
        }
        Account account = AccountManager.getInstance().getCurrentAccount();
        // Both a stored account and the logged-in flag are needed; an account that is still stored
        // after logout gets the logged-out header.
        if (account != null && AccountManager.getInstance().isLoggedIn()) {
            headView.setUser(account);
            nameView.setText(account.getNickName());
            // The presenter is called only when logged in; the logged-out branch hides the
            // silver-coin hint instead.
            presenter.clearDisposables();
        } else {
            showLoggedOut();
        }
        // Runs in both branches, so the message count is recomputed after logout too.
        refreshMessageCount();
    }

    /**
     * 退出登录的消息在登录状态清除之前就发出（设置页的退出登录），所以收到时直接按未登录显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(UserLogoutMessage message) {
        showLoggedOut();
    }

    /**
     * Shared by refreshUserInfo and the logout handler; hiding the silver-coin hint keeps an old
     * reward count from staying on screen.
     */
    private void showLoggedOut() {
        headView.resetAvatar();
        nameView.setText("点击登录");
        silverHint.setVisibility(View.GONE);
    }

    /**
     * 未读消息数＝用户消息数＋未读私信数，同时更新底部“我的”Tab的提示
     */
    public void refreshMessageCount() {
        if (noticeCount == null) {
            return;
        }
        // Stays 0 without an account, so the total then counts only unread conversations.
        int feedCount = 0;
        Account account = AccountManager.getInstance().getCurrentAccount();
        if (account != null) {
            feedCount = account.getFeedFunsCount() + account.getFeedFriendCount() + account.getFeedRemindCount()
                    + account.getFeedSystemRemindCount() + account.getFeedBack();
        }
        // Example: feed counters summing to 3 plus 2 unread conversations display 5.
        int total = feedCount + LCIMConversationItemCache.getInstance().getAllUnreadCount();
        noticeCount.setText(String.valueOf(total));
        noticeCount.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        // The tab badge gets only feedCount (3 in the example), not the conversation part; hosts
        // other than HomeActivity get no badge update.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateUnreadBadge(feedCount);
        }
    }

    /**
     * 有新收入时在“我的收入”后显示红点
     */
    public void setRedDotVisible(boolean visible) {
        if (incomeDot != null) {
            // The text is set on every call, so the row shows a dot whenever it is made visible.
            incomeDot.setText("●");
            incomeDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 有可领取（status为1）的银币任务时，在“我的银币”后显示个数
     */
    @Override
    public void onTaskInfoLoaded(TaskListData taskListData) {
        int count = 0;
        // A null list or null data counts as zero, which hides the hint.
        for (int i = 0; taskListData != null && taskListData.data != null && i < taskListData.data.size(); i++) {
            // Example: statuses 1, 0, 1 give a count of 2 and the text "2个奖励可领取".
            if (taskListData.data.get(i).status == 1) {
                count++;
            }
        }
        silverHint.setText(count + "个奖励可领取");
        silverHint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCoinsReceived(BaseBean result) {
        // After a reward is claimed, the header and the message count are reloaded.
        refreshUserInfo();
    }

    /**
     * Errors and completion from the presenter leave the page unchanged.
     */
    @Override
    public void showError(Exception ex) {
    }

    @Override
    public void complete() {
    }
}
