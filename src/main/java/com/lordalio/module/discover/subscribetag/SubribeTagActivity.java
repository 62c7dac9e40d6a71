/*
 * Shows the tag subscription screen. Tags are split into pages of seven inside a ViewPager, the
 * user checks some, and the finish button sends the checked ids. firstTime, read from the
 * launching intent in initViews, controls the default selection, back handling and the
 * recommendation message. initData shows a loader. It asks the presenter for cached tags when read
 * access is granted, or for the server list otherwise. Cached tags arrive in onTagsLoaded, which
 * renders them and then fetches the server list; that reply reaches onTagsSaved and renders again.
 * Submitting ends in onSubscribeResult or, when logged out, finishes at once.
 */
package com.lordalio.module.discover.subscribetag;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.observer.MyObserver;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.subscribetag.SubribeTag;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.SubscribeTagPrefs;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.read.RecommendBookMessage;
import com.lordalio.message.user.UserSubscribeTagMessage;
import com.lordalio.module.discover.subscribetag.view.SevenPointView;
import com.lordalio.module.emoticon.ListPagerAdapter;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SubribeTagActivity extends BaseActivity<SubscribeTagPresenterImpl> implements SubscribeTagView {

    @BindView(R.id.tv_subribe_tag)
    TextView textViewHint;
    @BindView(R.id.vp_subribe_tag)
    ViewPager viewPager;
    @BindView(R.id.vppi_subribe_tag)
    ViewPagerPointIndicator viewPagerPointIndicator;
    @BindView(R.id.btn_subribe_tag)
    Button btnRegister;

    /**
     * Holds one SevenPointView per page of up to seven tags; every renderTags call rebuilds it,
     * and getCheckedTagIds reads it.
     */
    private ArrayList<SevenPointView> pageViews = new ArrayList<>();
    /**
     * Reused buffer returned by getCheckedTagIds; each call replaces its contents.
     */
    private ArrayList<String> checkedOptions = new ArrayList<>();
    /**
     * True when the screen was launched with isFirstTime. It preselects default tags, blocks back
     * and posts a recommendation message on finish.
     */
    private boolean firstTime;

    /**
     * Builds the pages for a tag list and restores checked state; null input does nothing. On
     * first entry the subscribed ids are replaced by the ids of tags whose name equals one of
     * three fixed names, parsed as integers. The list is written to sharedPrefUtil before the
     * empty check, so an empty list is still cached.
     */
    public void renderTags(SubribeTags tags) {
        if (tags == null) {
            return;
        }
        if (firstTime) {
            // 如果是第一次进入，设置默认选中的标签
            List<Integer> defaultCheckedOptions = new ArrayList<>();
            for (int i = 0; i < tags.getTags().size(); i++) {
                if (tags.getTags().get(i).getTag().equals("同人")) {
                    defaultCheckedOptions.add(Integer.parseInt(tags.getTags().get(i).getId()));
                }
                if (tags.getTags().get(i).getTag().equals("现言")) {
                    defaultCheckedOptions.add(Integer.parseInt(tags.getTags().get(i).getId()));
                }
                if (tags.getTags().get(i).getTag().equals("彩虹")) {
                    defaultCheckedOptions.add(Integer.parseInt(tags.getTags().get(i).getId()));
                }
            }
            tags.setSubscribed_tag_ids(defaultCheckedOptions);
        } else {
            tags.setSubscribed_tag_ids(tags.getSubscribed_tag_ids());
        }
        sharedPrefUtil.setSubribeTags(tags);
        List<SubribeTag> totalTag = tags.getTags();
        if (totalTag == null || totalTag.size() == 0) {
            return;
        }
        pageViews.clear();
        // Rounds up: 15 tags give 15/7 = 2 plus 1 = 3 pages, and 14 tags give exactly 2.
        int pageCount = totalTag.size() % 7 == 0 ? totalTag.size() / 7 : totalTag.size() / 7 + 1;//计算页数
        for (int i = 0; i < pageCount; ++i) {
            SevenPointView sevenPointView = new SevenPointView(this);
            // Page i covers index 7i up to min(7i+7, size); with 15 tags, page 2 gets only index
            // 14, a single tag.
            sevenPointView.setData(totalTag.subList(i * 7,
                    totalTag.size() - i * 7 > 7 ? (i + 1) * 7 : totalTag.size()));
            pageViews.add(sevenPointView);
        }
        //设置选择项
        setSubscribedTagIds(tags.getSubscribed_tag_ids());
        ListPagerAdapter viewPagerAdapter = new ListPagerAdapter(pageViews);
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerPointIndicator.setPageCount(pageCount);
    }

    @Override
    public void complete() {
        hideLoading();
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void initData() {
        // The grant result is ignored here; the click handler and onTagsSaved check the write
        // permission again at the point it matters.
        PermissionRequester.request(this, new MyObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                trackFinishButtonClick();
                // Joins the ids with commas and no trailing comma, so 3, 8 and 12 become "3,8,12";
                // an empty selection gives an empty string.
                ArrayList<String> selectTagIds = getCheckedTagIds();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < selectTagIds.size(); i++) {
                    stringBuilder.append(selectTagIds.get(i));
                    if (i != selectTagIds.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                String tagsStr = stringBuilder.toString();
                // Only the first-time flow posts the sticky recommendation message carrying the
                // chosen ids.
                if (firstTime) {
                    EventBus.getDefault().postSticky(new RecommendBookMessage(tagsStr));
                }

                // Without write access the choice is not stored locally.
                if (PermissionRequester.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 标签保存到本地
                    SubscribeTagPrefs.getInstance().saveSubscribedTags(selectTagIds);
                    SubscribeTagPrefs.getInstance().setSubscribed(true);
                }

                // Logged-in users wait for the server call and finish in onSubscribeResult;
                // logged-out users finish here with RESULT_OK.
                if (AccountManager.getInstance().isLoggedIn()) {
                    // 上传到服务器
                    showLoading();
                    presenter.submitTags(tagsStr);
                } else {
                    // 未登录
                    SubribeTagActivity.this.setResult(RESULT_OK);
                    ToastUtil.show(context, "本地标签订阅成功!");
                    finish();
                }

                // 设置标签订阅标志
                sharedPrefUtil.markSubscribedTags();
                EventBus.getDefault().postSticky(new UserSubscribeTagMessage());
                // Reports the click to the Sensors Data auto-tracking helper, matching the
                // @SensorsDataInstrumented marker.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the visible page.
                viewPagerPointIndicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        textViewHint.setText(Html.fromHtml("<font color=\"#253039\" >你喜欢什么</font>" +
                "<font color=\"#EA4E3C\" >故事</font>" +
                "<font color=\"#253039\" >呢?</font>"));
        //设置ViewPager的固定宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                SevenPointView.getFixWidth(this), SevenPointView.getFixHeight(this));
        viewPager.setLayoutParams(layoutParams);

        showLoading();
        // With read access the cached list shows first and onTagsLoaded then fetches the server
        // list; without it, only the server list is requested.
        if (PermissionRequester.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 首先加载本地标签
            presenter.loadCachedTags();
        } else {
            // 加载线上标签
            presenter.loadTags();
        }
    }

    /**
     * Sends the analytics event tagSubscribedActions with action finishButtonClick; a JSON error
     * is only printed, and the click goes on.
     */
    private void trackFinishButtonClick() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("action", "finishButtonClick");
            AnalyticsManager.getInstance().trackWithUser("tagSubscribedActions", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        Intent inputIntent = getIntent();
        // A missing intent or extra leaves firstTime false.
        if (inputIntent != null) {
            firstTime = inputIntent.getBooleanExtra("isFirstTime", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subribe_tag;
    }

    @Override
    protected void initToolbar() {
    }

    /**
     * Collects checked ids page by page in display order. The returned list is the shared
     * checkedOptions field, so a later call overwrites it.
     */
    public ArrayList<String> getCheckedTagIds() {
        checkedOptions.clear();
        for (int i = 0; i < pageViews.size(); ++i) {
            checkedOptions.addAll(pageViews.get(i).getCheckedOptions());
        }
        return checkedOptions;
    }

    @Override
    public void onBackPressed() {
        // On first entry back is ignored, so the user leaves only through the finish button or an
        // empty first-time server reply.
        if (!firstTime) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void showError(Exception e) {
        hideLoading();
    }

    /**
     * context must be an Activity, since it is cast to start for a result; the caller gets
     * RESULT_OK or RESULT_CANCELED.
     */
    public static void start(Context context, boolean isFirstTime, int requestCode) {
        Intent intent = new Intent(context, SubribeTagActivity.class);
        intent.putExtra("isFirstTime", isFirstTime);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onTagsLoaded(SubribeTags tags) {
        // Skips rendering and the follow-up request once the screen is destroyed.
        if(activityDestroyed) {
            return;
        }
        renderTags(tags);
        // Refreshes from the server even when the cache was null and renderTags drew nothing.
        presenter.loadTags();
    }

    public void setSubscribedTagIds(List<Integer> selectIds) {
        if(selectIds == null) {
            return;
        }
        for(int i=0; i<pageViews.size(); i++) {
            pageViews.get(i).restoreChecked(selectIds);
        }
    }

    @Override
    public void onTagsSaved(SubribeTags tags) {
        // Caches the server reply before any check, even when it is null.
        sharedPrefUtil.setSubribeTags(tags);
        hideLoading();
        if(tags != null) {
            // Logged-out users with write access get their locally saved ids as the subscribed ids
            // instead of the server's.
            if(!AccountManager.getInstance().isLoggedIn()
                    && PermissionRequester.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                tags.setSubscribed_tag_ids_string(SubscribeTagPrefs.getInstance().getSubscribedTagIdsString());
            }
            renderTags(tags);
        } else {
            // No tag list on first entry closes the screen as a success.
            if(firstTime) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onSubscribeResult(SubscribeTagResult result) {
        hideLoading();
        // Shows the success toast only to logged-in users; the result is OK either way.
        if(AccountManager.getInstance().isLoggedIn()) {
            ToastUtil.show(context, "标签订阅成功!");
        }
        setResult(RESULT_OK);
        finish();
    }

}
