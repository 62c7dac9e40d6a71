/*
 * Records a new VIP gesture by having the user draw it twice, then saves it for the current user
 * id. Points arrive one at a time through onGesturePoint and go into firstGesture or secondGesture
 * depending on step. onGestureResult then decides what happens: in step 0 a path of at least four
 * points becomes the expected answer and moves to step 1. In step 1 a matching repeat is stored as
 * a digit string, and ResetHandler closes the screen after 400 ms. A mismatch clears both lists
 * and starts again from step 0.
 */
package com.lordalio.module.user.vip;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.vip.widget.GestureLockViewGroup;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class VipGestureLockSetActivity extends AnalyticsSupportActivity {

    private AccountHeadView headView;
    private ImageView backView;
    private TextView nicknameView;
    private TextView exchangeAccountView;
    private TextView gestureHintView;
    private GestureLockViewGroup gestureLockView;
    /**
     * Small preview copy of the grid; it is disabled, so it only displays the first path and takes
     * no input.
     */
    private GestureLockViewGroup thumbGestureLockView;
    private Button thumbButton;

    /**
     * Point indices of the first drawing, in drawing order; they become the answer for the
     * confirming drawing.
     */
    private List<Integer> firstGesture;
    private List<Integer> secondGesture;
    /**
     * 0 while recording the first drawing and 1 while recording the confirmation; it decides which
     * list onGesturePoint fills.
     */
    private int step;
    private ResetHandler resetHandler;

    private void initView() {
        headView = (AccountHeadView) findViewById(R.id.account_headview);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        exchangeAccountView = (TextView) findViewById(R.id.tv_exchangeAccount);
        gestureHintView = (TextView) findViewById(R.id.tv_gesture_hint);
        thumbButton = (Button) findViewById(R.id.id_gestureLockViewGroup_thum_button);
        backView = (ImageView) findViewById(R.id.tv_back);
        backView.setVisibility(View.VISIBLE);

        // This screen uses the same layout as the lock screen, so the account head, nickname and
        // switch-account views are hidden and a back button is shown instead.
        headView.setVisibility(View.INVISIBLE);
        nicknameView.setVisibility(View.INVISIBLE);
        exchangeAccountView.setVisibility(View.INVISIBLE);
        gestureHintView.setText("绘制你的手势密码");

        thumbGestureLockView = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup_thum);
        thumbGestureLockView.setEnabled(false);
        thumbGestureLockView.setVisibility(View.VISIBLE);
        thumbButton.setVisibility(View.VISIBLE);

        gestureLockView = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);

        gestureLockView
                .setOnGestureLockViewListener(new GestureLockViewGroup.GestureLockListener() {

                    @Override
                    public void onGestureStart() {
                    }

                    @Override
                    public void onGestureResult(boolean success) {
                        if (step == 0) {
                            // Fewer than four points is rejected, e.g. a three-point path clears
                            // firstGesture and keeps step at 0.
                            if (firstGesture.size() >= 4) {
                                gestureHintView.setText("再绘制之前的手势");
                                thumbGestureLockView.setGesturePath(firstGesture);
                                gestureLockView.setGesturePath(firstGesture);
                                // Switching step here makes the following onGesturePoint calls
                                // fill secondGesture.
                                step = 1;
                                int[] answer = new int[firstGesture.size()];
                                for (int i = 0; i < firstGesture.size(); i++) {
                                    answer[i] = firstGesture.get(i);
                                }
                                gestureLockView.setAnswer(answer);
                            } else {
                                step = 0;
                                firstGesture.clear();
                                gestureHintView.setText("请至少绘制四个点");
                            }
                        } else if (step == 1) {
                            // The callback's success flag is not used; the recorded lists decide
                            // the match, and checking sizes first keeps compare from indexing past
                            // the end of secondGesture.
                            if ((firstGesture.size() == secondGesture.size()) && compare(firstGesture, secondGesture)) {
                                gestureHintView.setText("手势设定成功");
                                ToastUtil.show(VipGestureLockSetActivity.this, "手势设定成功");
                                // Stored as one digit per point, e.g. [1, 4, 7, 8] becomes "1478",
                                // which is the form the lock screen parses back one character at a
                                // time.
                                String gesture = gestureToString(secondGesture);
                                AppSharedPrefs.getInstance().setVipGestureLock(AccountManager.getInstance().getUserId() + "", gesture);
                                thumbGestureLockView.setGesturePath(firstGesture);
                                // The screen closes 400 ms later, so the success text and the
                                // preview path stay visible briefly.
                                resetHandler.sendEmptyMessageDelayed(0, 400);
                            } else {
                                Animation shakeAnimation = AnimationUtils.loadAnimation(VipGestureLockSetActivity.this, R.anim.slight_horizontal_shake);
                                gestureHintView.startAnimation(shakeAnimation);
                                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                                vibrator.vibrate(new long[]{50, 400}, -1);
                                // A mismatch wipes the answers and paths on both views and empties
                                // both lists, so the user starts over from the first drawing.
                                thumbGestureLockView.setAnswer(new int[0]);
                                thumbGestureLockView.setGesturePath(null);
                                gestureLockView.setAnswer(new int[0]);
                                gestureLockView.setGesturePath(null);
                                gestureHintView.setText("两次绘制不一样，请重新绘制");
                                firstGesture.clear();
                                secondGesture.clear();
                                step = 0;
                            }
                        }
                        // Every branch, success or not, hands the main grid to resetAfter with a
                        // 400 ms delay.
                        gestureLockView.resetAfter(400);
                    }

                    @Override
                    public void onGesturePoint(int index) {
                        if (step == 0) {
                            firstGesture.add(index);
                        } else {
                            secondGesture.add(index);
                        }
                    }

                });

        // The lists must exist before the first drawing, because onGesturePoint adds to them
        // directly.
        firstGesture = new ArrayList<Integer>();
        secondGesture = new ArrayList<Integer>();
    }

    private void setActionListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_gesture_lock);

        initView();
        setActionListener();

        // Created in onCreate on the main thread, so the no-argument Handler delivers its delayed
        // close message there.
        resetHandler = new ResetHandler();
    }

    /**
     * Walks only the length of list1, so callers must check that the sizes are equal first; it
     * returns false at the first differing position, e.g. [1, 2, 3, 4] against [1, 2, 5, 4] stops
     * at index 2.
     */
    private boolean compare(List<Integer> list1, List<Integer> list2) {
        boolean result = true;
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i) != list2.get(i)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * An empty list gives an empty string; otherwise the indices are joined in order with no
     * separator.
     */
    private String gestureToString(List<Integer> list) {
        StringBuffer buffer = new StringBuffer();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                buffer.append(list.get(i) + "");
            }
        } else {
            return "";
        }
        return buffer.toString();
    }

    /**
     * Calls onBackPressed when the delayed message from a successful save arrives, leaving the
     * screen the same way the back button does.
     */
    private class ResetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onBackPressed();
        }
    }
}
