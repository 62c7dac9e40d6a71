/*
 * Shows which sign-in methods (Weibo, QQ, WeChat, phone) are linked to the current account and
 * lets the user link or unlink them, set a login password, manage a VIP gesture lock, or open the
 * account-removal page. onCreate builds the views and dialogs in initViews, then refreshBindState
 * reads the current account and sets each row's label, style and visibility. refreshBindState runs
 * again when a UserProfileUpdatedMessage arrives on EventBus and after a successful BindTask. A
 * click either starts an OAuth flow, whose AuthCallbackListener launches BindTask with "true", or
 * stores the platform in pendingBindType and shows a confirm dialog whose confirm button launches
 * BindTask with "false". BindTask calls AccountManager off the main thread, fetches the account
 * again and reports the outcome with a toast.
 */
package com.lordalio.module.user.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.ad.LoginGuard;
import com.lordalio.application.TangYuanApp;
import com.lordalio.application.config.AppConstants;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGestureLockSetActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.ActionMenuDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountManagementActivity extends AnalyticsSupportActivity implements
        View.OnClickListener {
    /**
     * Anchor view that gesturePopup is shown against.
     */
    private View rootLayout;
    private Button wbBindButton;
    private Button qqBindButton;
    private Button phoneBindButton;
    private Button weixinBindButton;


    TextView weiboAuthName;
    TextView qqAuthName;

    private View pwSetLayout;//设置登录密码
    private View gestureSetLayout;//vip手势密码设置

    private View unregisterLayout; //注销账号

    /**
     * Platform key for the phone link. onClick copies it into pendingBindType when the phone is to
     * be unlinked, and BindTask's last branch matches on it.
     */
    private String mainBindType = "phone";
    /**
     * Platform waiting for the unlink confirmation ("sina", "qq", "wechat" or mainBindType). While
     * it is null, the confirm button of unbindConfirmDialog starts nothing.
     */
    private String pendingBindType = null;

    /**
     * Item order must match the positions handled by the gesturePopup listener: 0 changes the
     * gesture lock, 1 deletes it.
     */
    private String[] menu = new String[]{"修改手势密码", "删除手势密码"};

    /**
     * Snapshot of the current account, replaced on each refreshBindState. onClick reads it, so
     * refreshBindState must run before any click; onCreate does that.
     */
    Account account = null;
    /**
     * Holds the client from the most recent authorize call.
     */
    OAuth2Client oauth2Client = null;
    Dialog unbindConfirmDialog = null;
    TextView phoneNumText;
    Dialog bindPhoneDialog = null;

    private View weiboBindLayout;//微博绑定按钮
    private View qqBindLayout;//qq绑定按钮
    private View qqDividerView;//qq下分割线
    private View weiboDividerView;//微博下分割线


    /**
     * 初始化界面
     */
    private void initViews() {
        rootLayout = findViewById(R.id.rootLayout);

        wbBindButton = (Button) findViewById(R.id.bind_wb);
        qqBindButton = (Button) this.findViewById(R.id.bind_qq);
        phoneBindButton = (Button) this.findViewById(R.id.bind_phone);

        weiboAuthName = (TextView) findViewById(R.id.weibo_authname);
        qqAuthName = (TextView) findViewById(R.id.qq_authName);

        phoneNumText = (TextView) findViewById(R.id.phone_num_tv);

        pwSetLayout = findViewById(R.id.pw_set_layout);//设置登录密码

        gestureSetLayout = findViewById(R.id.gesture_set_layout);//设置手势密码

        weixinBindButton = (Button) findViewById(R.id.bind_weixin);

        TextView weixinAuthName = (TextView) findViewById(R.id.weixin_authName);

        unregisterLayout = findViewById(R.id.view_unregister_account);

        weiboBindLayout = findViewById(R.id.rl_setting_bind_weibo);//微博绑定按钮
        qqBindLayout = findViewById(R.id.rl_setting_bind_qq);//qq绑定按钮
        qqDividerView = findViewById(R.id.view_divider_qq);//qq下分割线
        weiboDividerView = findViewById(R.id.view_divider_weibo);//微博下分割线

        // When the third-party entrance is off, the Weibo and QQ rows and their dividers are
        // hidden; the WeChat row stays visible.
        if (!PackageUtil.showThirdLoginEntrance()) {
            weiboBindLayout.setVisibility(View.GONE);
            qqBindLayout.setVisibility(View.GONE);
            qqDividerView.setVisibility(View.GONE);
            weiboDividerView.setVisibility(View.GONE);
        }

        wbBindButton.setOnClickListener(this);
        phoneBindButton.setOnClickListener(this);
        qqBindButton.setOnClickListener(this);
        weixinBindButton.setOnClickListener(this);
        pwSetLayout.setOnClickListener(this);
        gestureSetLayout.setOnClickListener(this);
        unregisterLayout.setOnClickListener(this);

        // 解绑确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(AccountManagementActivity.this);
        builder.setTitle("取消绑定");
        builder.setMessage("确认解除绑定吗？");
        // The confirm action sits in the negative-button slot. It launches BindTask only if a
        // platform is pending.
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        if (pendingBindType != null) {
                            new BindTask().execute(pendingBindType, "false");
                        }

                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing the pending platform on cancel means a later stray confirm does
                        // nothing.
                        pendingBindType = null;

                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        unbindConfirmDialog = builder.create();


        builder.setTitle("提示");
        builder.setMessage("你需要先绑定手机号哦! \n绑定后,可使用手机号+密码登录" + getResources().getString(com.col.shenqi.R.string.app_name));
        builder.setNegativeButton("绑定手机",
                new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(AccountManagementActivity.this, AccountMobileRegisterActivity.class);
                        i.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 1);
                        startActivity(i);
                        dialog.dismiss();

                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        // This button only dismisses the dialog.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        bindPhoneDialog = builder.create();
        // The popup's item listener is attached in refreshBindState, not here.
        gesturePopup = new ActionMenuDialog(this, menu, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.view_unregister_account://注销账号
                // The user id is formatted into the unregister URL, which LinkRouter then opens.
                LoginGuard.runIfLoggedIn(this.mContext, () -> {
                    String url = String.format(AppConstants.URL_USER_UNREGISTER_ACCOUNT,
                            Long.valueOf(AccountManager.getInstance().getUserId()));
                    LinkRouter.open(mContext, url);
                });
                break;
            case R.id.bind_wb:

                // A non-empty Weibo id means the account is linked, so the click asks to unlink
                // it. Otherwise SSO authorization starts under the "sina" key, and the listener
                // binds the account on success.
                if (account.getWeibo() != null && account.getWeibo().length() != 0) {
                    pendingBindType = "sina";
                    unbindConfirmDialog.show();
                } else {
                    // The client is kept in a field so the authorization it starts has a live
                    // owner while the activity waits.
                    oauth2Client = BaseOpenShareKit.getOAuth2Client(this, "sina", AppSharedPrefs.getInstance());
                    oauth2Client.startSsoAuthorize(this, new AuthCallbackListener(
                            "sina", true));
                }
                break;
            case R.id.bind_qq:

                if (account.getQq() != null && account.getQq().length() != 0) {
                    pendingBindType = "qq";
                    unbindConfirmDialog.show();
                } else {
                    oauth2Client = BaseOpenShareKit.getOAuth2Client(this, "qq", AppSharedPrefs.getInstance());
                    oauth2Client.startSsoAuthorize(this,
                            new AuthCallbackListener("qq", true));
                }
                break;
            case R.id.bind_weixin:
                if (account.getWechat() != null && account.getWechat().length() != 0) {
                    pendingBindType = "wechat";
                    unbindConfirmDialog.show();
                } else {
                    oauth2Client = BaseOpenShareKit.getOAuth2Client(this, "wechat", AppSharedPrefs.getInstance());
                    oauth2Client.startSsoAuthorize(this,
                            new AuthCallbackListener("wechat", true));
                }
                break;
            // The phone works the other way round: with no phone it opens the register screen in
            // mode 1, and with a phone it queues mainBindType for unlinking.
            case R.id.bind_phone:

                if (account.getPhone() == null
                        || account.getPhone().length() == 0) {
                    Intent i = new Intent(this, AccountMobileRegisterActivity.class);
                    i.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 1);
                    startActivity(i);
                } else {
                    pendingBindType = mainBindType;
                    unbindConfirmDialog.show();
                }
                break;
            case R.id.pw_set_layout://设置登录密码
                // A login password needs a bound phone. Without one the bind-phone prompt is
                // shown; otherwise the register screen opens in mode 4 with from-type 1.
                if (account.getPhone() == null
                        || account.getPhone().length() == 0) {
                    bindPhoneDialog.show();
                } else {
                    Intent i = new Intent(this, AccountMobileRegisterActivity.class);
                    i.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 4);
                    i.putExtra(AccountMobileRegisterActivity.EXTRA_FROM_TYPE, 1);
                    startActivity(i);
                }
                break;
            case R.id.gesture_set_layout://手势密码
                // Logged-out users get no response here. Logged-in users who are not VIP get an
                // upgrade dialog.
                if (AccountManager.getInstance().isLoggedIn()) {
                    //会员
                    if (AccountManager.getInstance().getCurrentAccount().isWriteVip()) {
                        // The gesture lock is stored per user, keyed by the user id as a string.
                        String key = AppSharedPrefs.getInstance().getVipGestureLock(AccountManager.getInstance().getUserId() + "");
                        //未设置手势密码
                        if (StringUtil.isEmpty(key) || StringUtil.isBlank(key)) {
                            startActivity(new Intent(AccountManagementActivity.this, VipGestureLockSetActivity.class));
                        } else {//修改、删除

                            gesturePopup.show(rootLayout);
                        }
                    } else {//非会员
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                        builder.setMessage("成为会员可享受该特权呦");
                        builder.setConfirmButton("开通会员", new DialogInterface.OnClickListener() {
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {

                                MyVipActivityNew.actionStart(AccountManagementActivity.this);

                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                        ConfirmDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                break;
        }

        // Every click is tracked after the switch, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_management);
        // The check stops a second registration if onCreate runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must come first, because refreshBindState writes to the buttons and to
        // gesturePopup, which it creates.
        initViews();
        refreshBindState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so it may touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileUpdated(UserProfileUpdatedMessage message) {
        refreshBindState();
    }

    public void refreshBindState() {
        // The account is read fresh each time, so after BindTask's fetchAccount the new links are
        // visible here.
        account = AccountManager.getInstance().getCurrentAccount();
        boolean hasWbBind = false;
        boolean hasPhoneBind = false;
        boolean hasQQBind = false;
        boolean hasWxBind = false;

        // A link counts as present only when its id is non-null and non-empty; the same test is
        // used for each of the four platforms.
        if (account.getWeibo() != null && account.getWeibo().length() != 0) {
            hasWbBind = true;
        }

        if (account.getPhone() != null && account.getPhone().length() != 0) {
            hasPhoneBind = true;
        }

        if (account.getQq() != null && account.getQq().length() != 0) {
            hasQQBind = true;
        }

        if (account.getWechat() != null && account.getWechat().length() != 0) {
            hasWxBind = true;
        }

        // The account's main sign-in method has its button hidden, so it cannot be unlinked. Each
        // other button shows 解绑 with bind_selector and black text when linked, or 绑定 with
        // unbind_selector and white text when not. For example, with main "qq", Weibo linked and
        // no phone, the QQ button is hidden, Weibo shows 解绑 in black and phone shows 绑定 in white.
        // If main matches none of the four keys, no button is changed.
        if ("qq".equals(account.getMain())) {
            qqBindButton.setVisibility(View.GONE);

            wbBindButton.setText(hasWbBind ? "解绑" : "绑定");
            phoneBindButton.setText(hasPhoneBind ? "解绑" : "绑定");
            weixinBindButton.setText(hasWxBind ? "解绑" : "绑定");

            wbBindButton.setBackgroundResource(hasWbBind ? R.drawable.bind_selector : R.drawable.unbind_selector);
            phoneBindButton.setBackgroundResource(hasPhoneBind ? R.drawable.bind_selector : R.drawable.unbind_selector);
            weixinBindButton.setBackgroundResource(hasWxBind ? R.drawable.bind_selector : R.drawable.unbind_selector);

            wbBindButton.setTextColor(hasWbBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
            phoneBindButton.setTextColor(hasPhoneBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
            weixinBindButton.setTextColor(hasWxBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
        } else if ("weibo".equals(account.getMain())) {
            wbBindButton.setVisibility(View.GONE);

            qqBindButton.setText(hasQQBind ? "解绑" : "绑定");
            phoneBindButton.setText(hasPhoneBind ? "解绑" : "绑定");
            weixinBindButton.setText(hasWxBind ? "解绑" : "绑定");

            qqBindButton.setBackgroundResource(hasQQBind ? R.drawable.bind_selector : R.drawable.unbind_selector);
            phoneBindButton.setBackgroundResource(hasPhoneBind ? R.drawable.bind_selector : R.drawable.unbind_selector);
            weixinBindButton.setBackgroundResource(hasWxBind ? R.drawable.bind_selector : R.drawable.unbind_selector);

            qqBindButton.setTextColor(hasQQBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
            phoneBindButton.setTextColor(hasPhoneBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
            weixinBindButton.setTextColor(hasWxBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
        } else if ("wechat".equals(account.getMain())) {
            weixinBindButton.setVisibility(View.GONE);

            wbBindButton.setText(hasWbBind ? "解绑" : "绑定");
            phoneBindButton.setText(hasPhoneBind ? "解绑" : "绑定");
            qqBindButton.setText(hasQQBind ? "解绑" : "绑定");

            wbBindButton.setBackgroundResource(hasWbBind ? R.drawable.bind_selector : R.drawable.unbind_selector);
            phoneBindButton.setBackgroundResource(hasPhoneBind ? R.drawable.bind_selector : R.drawable.unbind_selector);

            wbBindButton.setTextColor(hasWbBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
            phoneBindButton.setTextColor(hasPhoneBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
            qqBindButton.setTextColor(hasQQBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));

            qqBindButton.setBackgroundResource(hasQQBind ? R.drawable.bind_selector : R.drawable.unbind_selector);

        } else if ("phone".equals(account.getMain())) {
            phoneBindButton.setVisibility(View.GONE);

            wbBindButton.setText(hasWbBind ? "解绑" : "绑定");
            qqBindButton.setText(hasQQBind ? "解绑" : "绑定");
            weixinBindButton.setText(hasWxBind ? "解绑" : "绑定");

            qqBindButton.setBackgroundResource(hasQQBind ? R.drawable.bind_selector : R.drawable.unbind_selector);
            wbBindButton.setBackgroundResource(hasWbBind ? R.drawable.bind_selector : R.drawable.unbind_selector);
            weixinBindButton.setBackgroundResource(hasWxBind ? R.drawable.bind_selector : R.drawable.unbind_selector);

            wbBindButton.setTextColor(hasWbBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
            qqBindButton.setTextColor(hasQQBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
            weixinBindButton.setTextColor(hasWxBind ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));

        }

        // Linked accounts show their display name; unlinked ones show an empty label.
        if (account.getWeibo() != null && account.getWeibo().length() != 0) {
            weiboAuthName.setText(account.getWeiboName());
        } else {
            weiboAuthName.setText("");
        }

        if (account.getQq() != null && account.getQq().length() != 0) {
            qqAuthName.setText(account.getQqName());
        } else {
            qqAuthName.setText("");
        }

        if (account.getWechat() != null && account.getWechat().length() != 0) {
        }

        if (account.getPhone() != null && account.getPhone().length() != 0) {
            phoneNumText.setText(account.getPhone());
        } else {
            phoneNumText.setText("");
        }

        // The listener is attached again on every refresh and replaces the previous one.
        gesturePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://修改手势密码
                        Intent intent = new Intent(AccountManagementActivity.this, VipGestureLockSetActivity.class);
                        startActivity(intent);
                        break;
                    case 1://删除手势密码
                        // Deleting writes an empty string under the current account id. The next
                        // click on the gesture row then sees an empty key and opens the set
                        // screen.
                        AppSharedPrefs.getInstance().setVipGestureLock(AccountManager.getInstance().getCurrentAccount().getId() + "", "");
                        ToastUtil.show(AccountManagementActivity.this, "手势密码已删除");

                        break;
                }
                // The popup is dismissed after either item.
                gesturePopup.dismiss();

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    /**
     * Passes the OAuth result to BindTask: completion starts the bind for this platform, and
     * cancel or any error shows a bind-failure toast. The returned bundle is not read.
     */
    class AuthCallbackListener implements AuthListener {

        String platform = null;
        boolean isBind = false;

        public AuthCallbackListener(String platform, boolean isBind) {
            this.platform = platform;
            this.isBind = isBind;
        }

        @Override
        public void onCancel() {
            ToastUtil.show(AccountManagementActivity.this, "绑定失败");
        }

        @Override
        public void onComplete(Bundle values) {
            // isBind is sent as the string "true" or "false", which BindTask parses back.
            new BindTask().execute(platform, "" + isBind);
        }

        @Override
        public void onError(AuthDialogError e) {
            ToastUtil.show(AccountManagementActivity.this, "绑定失败");
        }

        @Override
        public void onWeiboException(AuthException e) {
            ToastUtil.show(AccountManagementActivity.this, "绑定失败");
        }
    }

    /**
     * Takes two string parameters, the platform key and "true" or "false". Linking and unlinking
     * run in the background, and the result is shown on the main thread.
     */
    class BindTask extends AsyncTask<String, Integer, Boolean> {

        String errorMessage;

        @Override
        protected Boolean doInBackground(String... params) {
            String platform = params[0];
            // Any value other than "true" (case ignored) parses as false, which means unlink.
            boolean isBind = Boolean.valueOf(params[1]);

            // The client id and key are needed only by the three auto-login calls that link an
            // account.
            String clientId = TangYuanApp.getInstance().getClientId();
            String clientKey = TangYuanApp.getInstance().getClientKey();

            try {
                if (platform.equals("qq")) {
                    if (isBind) {
                        AccountManager.getInstance().loginQqAuto(clientId, clientKey);
                    } else {
                        AccountManager.getInstance().unbindQq();
                    }
                } else if (platform.equals("sina")) {
                    if (isBind) {
                        AccountManager.getInstance().loginSinaAuto(clientId, clientKey);
                    } else {
                        AccountManager.getInstance().unbindSina();
                    }
                } else if (platform.equals("wechat")) {
                    if (isBind) {
                        AccountManager.getInstance().loginWechatAuto(clientId, clientKey);
                    } else {
                        AccountManager.getInstance().unbindWechat();
                    }
                } else if (platform.equals(mainBindType)) {
                    if (!isBind) {
                        AccountManager.getInstance().unbindPhone();
                    }
                }

                // The account is fetched again on success so that refreshBindState reads the
                // updated links.
                AccountManager.getInstance().fetchAccount();

                return true;
            } catch (Exception e) {
                // Only ErrorMsgException supplies a message. Other exceptions get a generic
                // failure message.
                if (e instanceof ErrorMsgException) {
                    ErrorMsgException ee = (ErrorMsgException) e;
                    errorMessage = ee.getErrorMsg();
                } else {
                    e.printStackTrace();
                    errorMessage = "操作失败";
                }

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                // The account was fetched again, so the rows show the new links at once.
                refreshBindState();
                ToastUtil.show(AccountManagementActivity.this, "成功");
            } else {
                // errorMessage is set in every failure path of doInBackground, so it is not null
                // here.
                ToastUtil.show(AccountManagementActivity.this, errorMessage);
            }
        }
    }

    /**
     * Created in initViews and given its item listener in refreshBindState.
     */
    private ActionMenuDialog gesturePopup;
}
