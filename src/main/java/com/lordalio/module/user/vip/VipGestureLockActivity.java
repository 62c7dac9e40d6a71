/*
 * Guards VIP content behind the user's saved gesture pattern and tracks wrong attempts per user
 * id. onCreate reads the stored gesture, the saved failure count and an optional route target.
 * initView then turns the gesture string into the lock view's answer and wires its result
 * callback. A correct gesture zeroes the stored count, closes the screen and opens the route if
 * one was passed. Each wrong gesture raises and saves the count, and at five the user is sent
 * through logout, which also handles switching accounts from this screen.
 */
package com.lordalio.module.user.vip;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.AppActivityManager;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.LogoutRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.vip.widget.GestureLockViewGroup;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class VipGestureLockActivity extends AnalyticsSupportActivity {

    private AccountHeadView headView;
    private TextView nicknameView;
    private TextView exchangeAccountView;
    private TextView gestureHintView;
    private GestureLockViewGroup gestureLockView;

    /**
     * Gesture read from preferences for the current user id, stored as one decimal digit per
     * point; initView parses it, so it must be loaded before initView runs.
     */
    private String savedGesture;
    /**
     * Wrong attempts so far, loaded from and written back to preferences on every failure, so the
     * limit of five survives leaving and reopening the screen.
     */
    private int failCount = 0;
    /**
     * Route taken from the intent extra; when it is null or blank, nothing is opened after
     * unlocking.
     */
    private String advertTarget;

    public void initView() {
        headView = (AccountHeadView) findViewById(R.id.account_headview);
        headView.applySize(50, 50);

        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        exchangeAccountView = (TextView) findViewById(R.id.tv_exchangeAccount);
        gestureHintView = (TextView) findViewById(R.id.tv_gesture_hint);

        gestureLockView = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);

        // Each character becomes one point index, e.g. "1245" gives {1, 2, 4, 5}; a null gesture
        // throws NullPointerException here and a non-digit character throws NumberFormatException,
        // so a gesture must already be saved for this user.
        int[] answer = new int[savedGesture.length()];
        for (int i = 0; i < savedGesture.length(); i++) {
            answer[i] = Integer.parseInt(savedGesture.substring(i, i + 1));
        }
        gestureLockView.setAnswer(answer);

        gestureLockView
                .setOnGestureLockViewListener(new GestureLockViewGroup.GestureLockListener() {

                    @Override
                    public void onGestureStart() {
                    }

                    @Override
                    public void onGestureResult(boolean success) {
                        if (success) {
                            // A correct gesture restores all five attempts for this user id.
                            AppSharedPrefs.getInstance().setVipGestureErrorTryCount(AccountManager.getInstance().getUserId() + "", 0);
                            // onBackPressed is overridden below to do nothing, so finish() is what
                            // actually closes the screen.
                            onBackPressed();
                            finish();

                            // 推荐入口，页面跳转
                            if (StringUtil.isNotBlank(advertTarget)) {
                                // The route is opened from whatever activity AppActivityManager
                                // reports as current, because this one has just been finished.
                                LinkRouter.open(AppActivityManager.getInstance().getCurrentActivity(), advertTarget);
                            }
                        } else {
                            failCount += 1;
                            AppSharedPrefs.getInstance().setVipGestureErrorTryCount(AccountManager.getInstance().getUserId() + "", failCount);
                            // Five attempts in total, e.g. a third failure leaves 5 - 3 = 2 and
                            // the hint shows two chances left; at zero or below the hint says
                            // today's chances are used up.
                            int restCount = 5 - failCount;
                            if (restCount > 0) {
                                gestureHintView.setText("你还有" + restCount + "次机会");
                            } else {
                                gestureHintView.setText("今日机会已用尽");
                            }
                            Animation shakeAnimation = AnimationUtils.loadAnimation(VipGestureLockActivity.this, R.anim.slight_horizontal_shake);
                            gestureHintView.startAnimation(shakeAnimation);
                            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                            // The pattern waits 50 ms and then vibrates for 400 ms; repeat index
                            // -1 plays it only once.
                            vibrator.vibrate(new long[]{50, 400}, -1);
                            // On the fifth failure the lock view is not re-armed, so the only way
                            // on is the dialog's button, which logs out.
                            if (failCount >= 5) {
                                MessageDialog.Builder builder = new MessageDialog.Builder(VipGestureLockActivity.this);
                                builder.setMessage("手势密码尝试次数太多了，请重新登录验证身份");
                                builder.setConfirmButton("关闭", new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        logout();
                                        dialog.cancel();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                });
                                builder.create().show();
                            } else {
                                // Below the limit the view is handed to resetAfter with an 800 ms
                                // delay so the user can draw again.
                                gestureLockView.resetAfter(800);
                            }
                        }

                    }

                    @Override
                    public void onGesturePoint(int index) {
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_gesture_lock);
        // The lock screen runs fullscreen with the inherited title bar hidden and a fully
        // transparent status bar tint.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleBar.setVisibility(View.GONE);
        tintManager.setStatusBarTintColor(R.color.transparent);
        tintManager.setStatusBarAlpha(0.0f);

        // Both values are keyed by the user id as a string, so each account on the device has its
        // own gesture and failure count.
        savedGesture = AppSharedPrefs.getInstance().getVipGestureLock(AccountManager.getInstance().getUserId() + "");
        failCount = AppSharedPrefs.getInstance().getVipGestureErrorTryCount(AccountManager.getInstance().getUserId() + "");

        // 推荐入口的路由
        advertTarget = getIntent().getStringExtra("EXTRA_ADVERT_TARGET");

        // initView must run after savedGesture is loaded because it parses it, and before
        // setActionListener, which uses the views initView looks up.
        initView();
        setActionListener();

        // The attempt limit was already reached earlier for this user id, so log out again.
        if (failCount >= 5) {
            logout();
        }
    }

    @Override
    public void onBackPressed() {
        // 手势页面不响应返回键
    }

    public void setActionListener() {
        exchangeAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                logout(); //手势更换账号
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The avatar and masked nickname are filled in only for a logged-in account; otherwise the
        // layout's defaults stay.
        if (AccountManager.getInstance().isLoggedIn()) {
            headView.setUser(AccountManager.getInstance().getCurrentAccount());
            headView.applySize(50, 50);
            headView.setScreentype(1);
            // Masks the nickname down to its first and last characters, e.g. "Alice" becomes
            // "A***e" and a one-character name "A" becomes "A***".
            if (!StringUtil.isEmpty(AccountManager.getInstance().getCurrentAccount().getNickName())) {
                String nickname = AccountManager.getInstance().getCurrentAccount().getNickName();
                StringBuffer nickBuffer = new StringBuffer();
                if (nickname.length() == 1) {
                    nickBuffer.append(nickname + "***");
                } else if (nickname.length() > 1) {
                    nickBuffer.append(nickname.substring(0, 1));
                    nickBuffer.append("***");
                    nickBuffer.append(nickname.substring(nickname.length() - 1, nickname.length()));
                } else {
                    nickBuffer.append("***");
                }
                nicknameView.setText(nickBuffer.toString());
            }
        }
    }

    /***
     * 调用登出接口
     */
    private void logout() {
        long userId = AccountManager.getInstance().getUserId();
        // Signing in again verifies the user, so the next lock starts with all five attempts.
        AppSharedPrefs.getInstance().setVipGestureErrorTryCount(userId + "", 0);
        // The server logout runs in the background while the screen is left at once; subscribers
        // get one UserLogoutMessage now and another from LogoutTask when it finishes.
        new LogoutTask(userId).execute();
        EventBus.getDefault().post(new UserLogoutMessage());
        finish();
        // Replaces the lock screen with the login screen, so the user has to sign in again to
        // continue.
        startActivity(new Intent(this, AccountLoginActivity.class));
    }

    /**
     * Clears the local account caches and calls the logout endpoint off the main thread, then
     * turns web login off for the captured user id.
     */
    class LogoutTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Captured when the task is created, before doInBackground resets the account caches.
         */
        private long userId;

        public LogoutTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Local caches are reset before the request is sent, so they are cleared even when the
            // request throws.
            sharedPrefUtil.resetAccountCaches();
            try {
                new LogoutRequest().execute();
                AccountManager.getInstance().hasBoundPhone();
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // onPostExecute does not read the Boolean result and runs the same way after a
                // failed request.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            sharedPrefUtil.setWebLogin(String.valueOf(userId), false);
            EventBus.getDefault().post(new UserLogoutMessage());
        }
    }

}
