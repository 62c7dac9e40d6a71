/*
 * Shows the waiting or finished state of an online signing request. bindData reads the sign record
 * held by the host activity and uses its license status to choose the title, whether the modify
 * time and subtitle are visible, and which step the status view marks. Toolbar navigation and the
 * back key both finish the host activity.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class OnlineSignPendingFragment extends OnlineSignBaseFragment
{
  @BindView (R.id.onlinesign_pending_tv1) TextView tvmodifytime;
  @BindView (R.id.onlinesign_pending_tv0) TextView tvTitle;
  @BindView (R.id.onlinesign_pending_tv2) TextView tvSubtitle;

  @Override
  public int getLayoutId()
  {
    return R.layout.fragment_onlinesign_pending;
  }

  @Override
  public void initData()
  {

  }

  @Override
  protected void initViews()
  {
    super.initViews();
    toolbarTitle.setText("信息审核");
    toolbar.setNavigationOnClickListener(view -> {
      activity.finish();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });
  }

  @Override
  protected void onBackPressed()
  {
    super.onBackPressed();
    activity.finish();
  }

  @Override
  protected void inject(ActivityInjector event)
  {

  }

  @Override
  protected void updateStatusView()
  {
    // Fixed step value 2 for this screen; bindData may replace it with the license status.
    mOnlinesignStatusView.setStatus(2);
  }

  @Override
  public void bindData()
  {
    // The cast needs the host to be OnLineSignFragmentsActivity; any other host throws
    // ClassCastException here.
    OnLineSign onlinesign = ((OnLineSignFragmentsActivity)activity).getOnlineSign();
    // A blank modify_time leaves the text view's previous content in place.
    if (!StringUtil.isBlank(onlinesign.licenseInfo.modify_time))
      tvmodifytime.setText(onlinesign.licenseInfo.modify_time);
    // Only status 3 and status 10 change the views; any other status leaves title, visibility and
    // status view as they were.
    if (onlinesign.licenseInfo.status == 3) {
      tvTitle.setText("信息提交成功");
      tvmodifytime.setVisibility(View.VISIBLE);
      tvSubtitle.setVisibility(View.VISIBLE);
      mOnlinesignStatusView.setStatus(onlinesign.licenseInfo.status);
    }

    else if (onlinesign.licenseInfo.status == 10) {
      tvTitle.setText("恭喜你，签约成功啦");
      // INVISIBLE rather than GONE, so the hidden lines still take up their space in the layout.
      tvmodifytime.setVisibility(View.INVISIBLE);
      tvSubtitle.setVisibility(View.INVISIBLE);
      mOnlinesignStatusView.setStatus(onlinesign.licenseInfo.status);
    }
  }
}
