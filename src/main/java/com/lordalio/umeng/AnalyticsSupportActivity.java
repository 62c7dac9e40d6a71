/*
 * Base for most screens. It wraps every content layout under a built-in title bar, reports page
 * resume and pause to analytics, applies a night mask on each resume and records the last visited
 * page on stop. onCreate creates titleBar and tintManager, which setContentView needs, so
 * subclasses call super.onCreate before setContentView. onStart registers subclasses with public
 * @Subscribe methods on EventBus if they are not registered yet. onDestroy unregisters whatever is
 * still registered.
 */
package com.lordalio.umeng;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 大多数界面的基类：友盟页面统计、通用标题栏（titleBar，设置标题后显示）、状态栏颜色和夜间蒙层。
 * setContentView 把布局放在标题栏下面。
 */
public class AnalyticsSupportActivity extends AppCompatActivity {
    protected Context mContext;
    protected AppSharedPrefs sharedPrefUtil;
    /** 启动时 Intent 中 data_key 的值，用来从 IntentDataManger 取大对象 */
    protected String mDataKey;
    /**
     * Created in onCreate; stays hidden until setTitle is called.
     */
    protected TitleBar titleBar;
    protected TintManager tintManager;
    /**
     * Set in onDestroy after the super call, and false until then.
     */
    protected boolean isActivityDestroyed;
    /** setContentView 放进来的界面布局 */
    public View rootView;
    private View nightModeMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sharedPrefUtil = AppSharedPrefs.getInstance();
        mDataKey = getIntent().getStringExtra("data_key");
        titleBar = new TitleBar(this);
        tintManager = new TintManager();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout's own root size attributes are dropped.
        // setContentView(View) gives it new ones.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A fixed 48 dp bar comes first, then the content with height 0 and weight 1 so it fills
        // the rest. A GONE bar takes no space, and the content then fills the whole window.
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // rootView is the content alone, not the wrapper that includes the title bar.
        rootView = view;
        super.setContentView(root);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked here, so asking for the wrong type fails with a ClassCastException
        // where the result is assigned.
        return (T) findViewById(id);
    }

    /**
     * 用界面自己的顶部栏代替通用标题栏
     */
    public void setTitleBar(View view) {
        titleBar.setVisibility(View.GONE);
    }

    public boolean isActivityDestroyed() {
        return isActivityDestroyed;
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to close the keyboard for, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * false 时交还系统亮度；true 时由界面自己设置窗口亮度
     */
    public void setCtrlBrightness(boolean ctrl) {
        if (!ctrl) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 阅读夜间场景（69634）或编辑器夜间皮肤（05）时盖一层 40% 黑色蒙层
     */
    public void changeTheme() {
        AppSharedPrefs prefs = AppSharedPrefs.getInstance();
        // Either setting turns the mask on. The mask is added once and removed once. This runs on
        // every onResume, so changes made on other screens take effect on return.
        boolean night = prefs.getReaderSceneMode(69633) == 69634 || "05".equals(prefs.getWriteEditorSkinCode("01"));
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        if (night && nightModeMask == null) {
            nightModeMask = new View(this);
            nightModeMask.setBackgroundColor(0x66000000);
            // Added to the decor view after the content, so it is drawn over both the title bar
            // and the content.
            decor.addView(nightModeMask);
        } else if (!night && nightModeMask != null) {
            decor.removeView(nightModeMask);
            nightModeMask = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 有 @Subscribe 方法的界面在此登记；已在 onCreate 自己登记的跳过（EventBus 拒绝重复登记和没有 @Subscribe 方法的类）
        if (!EventBus.getDefault().isRegistered(this) && hasSubscribeMethod()) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscribeMethod() {
        // getMethods lists only public methods, declared or inherited, so a non-public @Subscribe
        // method does not lead to registration here.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeTheme();
        // Resume and pause are both guarded by the same readiness check.
        if (UmengEventTracker.isReady()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (UmengEventTracker.isReady()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Name and time are filled in first so that a subclass's getPageInfo can add to this map
        // and return it.
        Map<String, Object> pageInfo = new HashMap<>(8);
        pageInfo.put("pageName", getClass().getSimpleName());
        pageInfo.put("timeStamp", System.currentTimeMillis());
        // 子类返回的页面信息记为最后访问的页面，默认为 null
        AppSharedPrefs.getInstance().setLastPage(getPageInfo(pageInfo));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityDestroyed = true;
        // Subclasses here unregister themselves before calling super.onDestroy, so this check
        // keeps a second unregister from running.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public Map<String, Object> getPageInfo(Map<String, Object> pageInfo) {
        return null;
    }

    private int dp(float value) {
        // Rounds toward zero: 48 dp at density 2.75 gives 132 px, and 12 dp at density 1.5 gives
        // 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 状态栏着色
     */
    public class TintManager {
        /**
         * Starts transparent, so calling setStatusBarAlpha before any tint colour is set gives
         * black at that alpha.
         */
        private int color = Color.TRANSPARENT;

        public void setStatusBarTintColor(int colorRes) {
            // Takes a colour resource id, not a colour, and the colour's own alpha becomes the bar
            // alpha. Example: 0x80FF0000 gives 128/255, about 0.502, which apply turns back into
            // 128.
            color = getResources().getColor(colorRes);
            apply(Color.alpha(color) / 255f);
        }

        public void setStatusBarAlpha(float alpha) {
            // Keeps the last tint's red, green and blue and replaces only the alpha. For example,
            // 0.5 becomes (int) 127.5 = 127.
            apply(alpha);
        }

        private void apply(float alpha) {
            // Setting the status bar colour needs API 21, so on older systems both setters do
            // nothing.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
            }
        }
    }

    /**
     * 通用标题栏（id title_bar）：左边返回（tv_left），中间标题（tv_toolbar_title），右边文字（tv_toolbar_right）
     * 或图片按钮（iv_toolbar_right）。设置标题后显示。
     */
    public class TitleBar extends RelativeLayout {
        private final TextView leftTextView;
        private final TextView titleTextView;
        private final TextView rightTextView;
        private final ImageView rightImageView;

        TitleBar(Context context) {
            super(context);
            setId(R.id.title_bar);
            setVisibility(GONE);
            setBackgroundColor(Color.WHITE);
            leftTextView = new TextView(context);
            leftTextView.setId(R.id.tv_left);
            leftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back_selector, 0, 0, 0);
            leftTextView.setGravity(Gravity.CENTER_VERTICAL);
            leftTextView.setPadding(dp(12), 0, dp(12), 0);
            // A tap on the back button goes through the activity's onBackPressed, the same as the
            // system back key.
            leftTextView.setOnClickListener(v -> onBackPressed());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(leftTextView, lp);

            titleTextView = new TextView(context);
            titleTextView.setId(R.id.tv_toolbar_title);
            titleTextView.setTextColor(Color.BLACK);
            // The size is in sp, the TextView default unit.
            titleTextView.setTextSize(18);
            titleTextView.setSingleLine(true);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(titleTextView, lp);

            // 右侧的文字和图片按钮都直接放在标题栏中靠右，调用方按 RelativeLayout.LayoutParams 调整它们的边距
            rightImageView = new ImageView(context);
            rightImageView.setId(R.id.iv_toolbar_right);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            addView(rightImageView, lp);
            rightTextView = new TextView(context);
            rightTextView.setId(R.id.tv_toolbar_right);
            rightTextView.setGravity(Gravity.CENTER_VERTICAL);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            // Added after the image, so where both are shown the text is drawn above it.
            addView(rightTextView, lp);
        }

        public void setTitle(CharSequence title) {
            titleTextView.setText(title);
            setVisibility(VISIBLE);
        }

        public void setTitleOnClickListener(OnClickListener listener) {
            titleTextView.setOnClickListener(listener);
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public TextView getLeftTextView() {
            return leftTextView;
        }

        public TextView getRightTextView() {
            return rightTextView;
        }

        public ImageView getRightImageView() {
            return rightImageView;
        }

        public void setRightTextViewText(CharSequence text) {
            rightTextView.setText(text);
        }

        public void setRightTextViewTextColor(int colorRes) {
            rightTextView.setTextColor(getResources().getColor(colorRes));
        }

        public void setRightTextViewTextSize(float sp) {
            rightTextView.setTextSize(sp);
        }

        /** 外边距，单位 dp */
        public void setRightTextViewMargins(int left, int top, int right, int bottom) {
            // The cast holds because the constructor gave this view RelativeLayout params. The dp
            // values are converted to pixels before being applied.
            LayoutParams lp = (LayoutParams) rightTextView.getLayoutParams();
            lp.setMargins(dp(left), dp(top), dp(right), dp(bottom));
            rightTextView.setLayoutParams(lp);
        }

        public void setRightTextViewOnClickListener(OnClickListener listener) {
            rightTextView.setOnClickListener(listener);
        }
    }
}
