/*
 * Connects GeneralSearchActivity's view fields to the views under a root view. The constructor
 * looks up each id and assigns it with its type, and unbind clears the same fields so the activity
 * no longer holds the views. The ids and types here must match the activity's @BindView
 * annotations; hotSearchScrollView and clearHistoryIcon are not listed because initView looks them
 * up by hand.
 */
package com.lordalio.module.discover.search;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.FlowLayout;
import com.col.shenqi.R;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.ad.CommonAdView;

public class GeneralSearchActivity_ViewBinding implements Unbinder {
  private GeneralSearchActivity target;

  /**
   * Each findRequired call throws with the quoted field name if the id is missing from the layout,
   * so a layout without one of these views fails at bind time.
   */
  public GeneralSearchActivity_ViewBinding(GeneralSearchActivity target, View source) {
    this.target = target;

    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_general_search_content, "field 'editSearch'", EditText.class);
    target.btnClear = Utils.findRequiredView(source, R.id.btn_general_search_clear, "field 'btnClear'");
    target.mLlSearchHistory = Utils.findRequiredViewAsType(source, R.id.block_general_search_history_title, "field 'mLlSearchHistory'", LinearLayout.class);
    target.searchHistoryFlowLayout = Utils.findRequiredViewAsType(source, R.id.fl_general_search_history, "field 'searchHistoryFlowLayout'", FlowLayout.class);
    target.mLvTipWords = Utils.findRequiredViewAsType(source, R.id.lv_tip_words, "field 'mLvTipWords'", ListView.class);
    target.mButtonCancel = Utils.findRequiredView(source, R.id.tv_action_cancel, "field 'mButtonCancel'");
    target.mRootTipWords = Utils.findRequiredView(source, R.id.ll_search_tip_words, "field 'mRootTipWords'");
    target.mTvInputTipWords = Utils.findRequiredViewAsType(source, R.id.book_input_txt, "field 'mTvInputTipWords'", TextView.class);
    target.mSearchResultView = Utils.findRequiredViewAsType(source, R.id.fl_search_result, "field 'mSearchResultView'", FrameLayout.class);
    target.mGradViewHotSearch = Utils.findRequiredViewAsType(source, R.id.lv_general_search_history, "field 'mGradViewHotSearch'", WrapContentGridView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.common_ad_view, "field 'mAdView'", CommonAdView.class);
  }

  @Override
  public void unbind() {
    GeneralSearchActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editSearch = null;
    target.btnClear = null;
    target.mLlSearchHistory = null;
    target.searchHistoryFlowLayout = null;
    target.mLvTipWords = null;
    target.mButtonCancel = null;
    target.mRootTipWords = null;
    target.mTvInputTipWords = null;
    target.mSearchResultView = null;
    target.mGradViewHotSearch = null;
    target.mAdView = null;
  }
}
