/*
 * Shows whether a signing application can be made for the Sign passed in through start, and routes
 * the user onward. initViews reads the Sign extra; initData sets the title, may ask the presenter
 * for an author signing, then renders the state and the carousel. Presenter results come back
 * through showSignApply, showError and complete. bindSignState either forwards to the Sign's
 * target link, or shows a submit button when signing is allowed, or shows a status message
 * otherwise, and adds an optional conditions list. getTrackProperties supplies the page's
 * analytics fields.
 */
package com.lordalio.module.write.sign;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.bean.SignApply;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.write.editor.HtmlTextUtil;
import com.lordalio.module.write.sign.contract.SignApplyView;
import com.lordalio.module.write.sign.presenter.SignApplyPresenterImpl;
import com.lordalio.module.write.sign.verify.SignConditionAdapter;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品申请签约验证的类
 */

public class WriteBookSignVerifyActivity extends BaseActivity<SignApplyPresenterImpl> implements SignApplyView, ScreenAutoTracker {
    /**
     * This is the intent extra key under which start stores the Sign and initViews reads it back.
     */
    private static String dataExtra = "data";
    @BindView(R.id.iv_book_sign_verify_sign_flag)
    ImageView ivFlag;
    @BindView(R.id.lv_book_sign_verify_sign_check)
    ListView listView;
    @BindView(R.id.tv_book_sign_verify_sign_submit)
    TextView tvSubmit;
    @BindView(R.id.banner)
    CustomerBanner mBanner;
    @BindView(R.id.tv_require_message)
    TextView mRequireMessage;

    @BindView(R.id.tv_sign_status_message)
    TextView mCurrentStatus;

    @BindView(R.id.tv_require_title)
    TextView mRequireTitle;

    private Sign currentSign;

    public static void start(Context context, Sign sign) {
        // A null Sign starts nothing.
        if (sign == null) return;
        Intent intent = new Intent(context, WriteBookSignVerifyActivity.class);
        intent.putExtra(dataExtra, sign);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_book_sign_verify;
    }

    @Override
    protected void initViews() {
        currentSign = (Sign) getIntent().getSerializableExtra(dataExtra);
        if (currentSign == null) finish();
    }

    @Override
    protected void initData() {
        if (currentSign.entity != null) {
            if (currentSign.entity.equals("author"))
                toolbarTitleView.setText("专属作者签约申请");
            else toolbarTitleView.setText("签约申请");
        }
        // For an author Sign with any status other than 0, an application request is sent at once
        // behind a loading indicator. The passed-in state is still rendered below it.
        if (currentSign.getStatus() != 0 && "author".equals(currentSign.entity)) {
            showLoading();
            presenter.applySignAuthor();
        }
        bindSignState(currentSign);
        loadBanner();
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    public void showSignApply(SignApply signApply) {
        hideLoading();
        Sign sign = signApply.data;
        // A response with no Sign data is treated as a submitted application: a toast is shown and
        // the screen closes. Otherwise the returned Sign replaces the displayed state.
        if (sign == null) {
            ToastUtil.show(context, "签约申请已提交,请注意查收通知~");
            finish();
        } else {
            bindSignState(sign);
        }
    }

    private void bindSignState(final Sign sign) {
        if (sign == null) return;
        // A non-empty target overrides everything else. The link is opened and the screen closes
        // before any view is changed.
        if (!TextUtils.isEmpty(sign.target)) {
            LinkRouter.open(context, sign.target);
            finish();
            return;
        }
        if (sign.isAllow_sign()) {
            tvSubmit.setVisibility(View.VISIBLE);
            mCurrentStatus.setVisibility(View.GONE);
            tvSubmit.setOnClickListener((view) -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("protocolType", currentSign.entity);
                    AnalyticsManager.getInstance().trackViewClick(tvSubmit, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A book Sign opens the signing screen with its id and closes this one. Any other
                // entity sends the author application through the presenter again.
                if ("book".equals(sign.entity)) {
                    WriteBookSigningActivity.start(this, sign.getId());
                    finish();
                } else {
                    showLoading();
                    presenter.applySignAuthor();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            ivFlag.setImageResource(R.drawable.img_can_apply_sign);
            mRequireMessage.setVisibility(View.VISIBLE);
        } else {
            tvSubmit.setVisibility(View.GONE);
            // The status text is the sign message in orange. When a detail message exists, it
            // follows after two line breaks.
            if (TextUtils.isEmpty(sign.getSign_detail_msg())) {
                mCurrentStatus.setText(HtmlTextUtil.fromHtml("<font color='#ff5000'>" + sign.getSign_msg() + "</font>"));
            } else {
                mCurrentStatus.setText(HtmlTextUtil.fromHtml("<font color='#ff5000'>" + sign.getSign_msg() + "</font>" + "<br/>" + "<br/>" + sign.getSign_detail_msg()));
            }
            mCurrentStatus.setVisibility(View.VISIBLE);
            // Status 0 shows the cannot-apply flag; any other status shows the waiting flag.
            if (sign.getStatus() == 0) {
                ivFlag.setImageResource(R.drawable.image_cannot_apply_sign);
            } else {
                ivFlag.setImageResource(R.drawable.img_can_apply_sign_wait);
            }
            mRequireMessage.setVisibility(View.GONE);
        }
        // For author Signs the requirement text is replaced by the author string resource, whether
        // or not that view is currently visible.
        if (sign.entity != null && sign.entity.equals("author"))
            mRequireMessage.setText(getResources().getString(R.string.string_sign_author));
        // A non-empty condition list shows the requirement title and message and fills the list
        // through a new adapter. mRequireMessage becomes visible here even when the branch above
        // hid it.
        if (sign.getSign_condition() != null && sign.getSign_condition().size() > 0) {
            mRequireTitle.setVisibility(View.VISIBLE);
            mRequireMessage.setVisibility(View.VISIBLE);
            SignConditionAdapter signConditionAdapter = new SignConditionAdapter(this);
            listView.setAdapter(signConditionAdapter);
            signConditionAdapter.updateData(sign.getSign_condition());
        } else {
            mRequireTitle.setVisibility(View.GONE);
        }

    }

    @Override
    public void showError(Exception e) {
        // Any presenter error hides the loading indicator and closes the screen.
        hideLoading();
        finish();
    }

    /**
     * @describe 轮播图
     */
    private void loadBanner() {
        List<ImageLink> list = new ArrayList<>();
        // Only the image of each carousel entry is used. The loop condition also serves as the
        // null check for both the Sign and its list.
        for (int i = 0; currentSign != null && currentSign.getBooksign_carousel() != null && i < currentSign.getBooksign_carousel().size(); i++) {
            ImageLink imageLink = new ImageLink();
            imageLink.setImage(currentSign.getBooksign_carousel().get(i).image);
            list.add(imageLink);
        }
        // The banner is hidden when there are no images, but its pages are still set with the
        // empty list.
        if (list.size() > 0) mBanner.setVisibility(View.VISIBLE);
        else mBanner.setVisibility(View.GONE);
        mBanner.setPages1(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public com.bigkoo.convenientbanner.holder.Holder createHolder(View view) {
                AdBannerViewHolder holder = new AdBannerViewHolder(WriteBookSignVerifyActivity.this, view);
                holder.setCornerRadius(4.0F);
                return holder;
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_common_banner;
            }
        }, list).setOnItemClickListener(position -> {
            // A click looks up the target by position in currentSign's carousel, which has the
            // same order as the image list built above.
            String link = currentSign.getBooksign_carousel().get(position).target;
            LinkRouter.open(context, link);
        });
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // The defaults cover a null Sign: the regular title, status 0, and conditions met.
        // Conditions count as unmet only when the status is 0 and signing is not allowed. For
        // example, status 2 with signing disallowed still reports met.
        String title = "申请签约";
        String ismeets = "满足条件";
        int state = 0;
        if (currentSign != null) {
            if (currentSign.entity != null && currentSign.entity.equals("author")) {
                title = "专属作者签约申请";
            }
            state = currentSign.getStatus();
            if (currentSign.getStatus() == 0 && !currentSign.isAllow_sign()) {
                ismeets = "未满足条件";
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("$title", title);
        // The status is sent as a string, e.g. "2".
        jsonObject.put("status", "" + state);
        jsonObject.put("isMeetConditions", ismeets);
        return jsonObject;
    }

    @Override
    public void complete() {
        hideLoading();
    }
}
