/*
 * Connects WriteBookInfoSettingActivity's view fields to the views of an inflated layout and later
 * clears them. The constructor looks up twenty-one views by id in the given source view and stores
 * each one in a field of the target. unbind releases the target and nulls those same fields, so
 * the activity no longer holds its views. Construction must come first, and unbind may run only
 * once, because the first call clears the stored target.
 */
package com.lordalio.module.write.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class WriteBookInfoSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It is set to null on unbind, which is how a repeated
   * unbind is detected.
   */
  private WriteBookInfoSettingActivity target;

  /**
   * Every lookup here is required. If an id is absent from source, or the view is not of the
   * requested class, the library call throws, and its message names the quoted field. A layout
   * missing any of these ids therefore fails at binding time instead of leaving a null field for
   * later.
   */
  public WriteBookInfoSettingActivity_ViewBinding(WriteBookInfoSettingActivity target,
      View source) {
    this.target = target;

    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_book_setting_prompt, "field 'tvPrompt'", TextView.class);
    target.ivBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_setting_cover, "field 'ivBookCover'", ImageView.class);
    target.etBookName = Utils.findRequiredViewAsType(source, R.id.et_book_setting_name, "field 'etBookName'", EditText.class);
    target.blockSettingBookTag = Utils.findRequiredViewAsType(source, R.id.block_book_setting_tag, "field 'blockSettingBookTag'", RelativeLayout.class);
    target.echoBookSetedTagOne = Utils.findRequiredViewAsType(source, R.id.tv_create_book_seted_tag_one, "field 'echoBookSetedTagOne'", TextView.class);
    target.tagNotSettingFlag = Utils.findRequiredViewAsType(source, R.id.tv_book_tag_not_setting_flag, "field 'tagNotSettingFlag'", TextView.class);
    target.blockSettingBookSummary = Utils.findRequiredViewAsType(source, R.id.block_book_setting_summary, "field 'blockSettingBookSummary'", RelativeLayout.class);
    target.bookSummary = Utils.findRequiredViewAsType(source, R.id.tv_book_setting_summary, "field 'bookSummary'", TextView.class);
    target.summaryNotSettingFlag = Utils.findRequiredViewAsType(source, R.id.tv_book_summary_not_setting_flag, "field 'summaryNotSettingFlag'", TextView.class);
    target.blockBookPublicSetting = Utils.findRequiredViewAsType(source, R.id.block_book_setting_public, "field 'blockBookPublicSetting'", RelativeLayout.class);
    target.bookPublicStatus = Utils.findRequiredViewAsType(source, R.id.tv_book_setting_public_status, "field 'bookPublicStatus'", TextView.class);
    target.blockBookFinishSetting = Utils.findRequiredViewAsType(source, R.id.block_book_setting_finish, "field 'blockBookFinishSetting'", RelativeLayout.class);
    target.bookFinishStatus = Utils.findRequiredViewAsType(source, R.id.tv_book_setting_finish_status, "field 'bookFinishStatus'", TextView.class);
    target.blockBookSignSetting = Utils.findRequiredViewAsType(source, R.id.block_book_setting_sign, "field 'blockBookSignSetting'", RelativeLayout.class);
    target.tvBookSignStatus = Utils.findRequiredViewAsType(source, R.id.tv_booksetting_sign_status, "field 'tvBookSignStatus'", TextView.class);
    target.magnumOpusToggleButton = Utils.findRequiredViewAsType(source, R.id.tbtn_is_magnum_opus, "field 'magnumOpusToggleButton'", ToggleButton.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_book_setting_delete, "field 'btnDelete'", TextView.class);
    // This block and the energy-plan block at the end are bound as plain View, so no class check
    // is made for them.
    target.mViewSettingMagnumOpus = Utils.findRequiredView(source, R.id.block_book_setting_magnum_opus, "field 'mViewSettingMagnumOpus'");
    target.mTbtnJoinEnergyPlan = Utils.findRequiredViewAsType(source, R.id.tbtn_is_join_energy_plan, "field 'mTbtnJoinEnergyPlan'", ToggleButton.class);
    target.mTvEnergyPlan = Utils.findRequiredViewAsType(source, R.id.tv_energy_value_plan, "field 'mTvEnergyPlan'", TextView.class);
    target.mViewEnergyPlan = Utils.findRequiredView(source, R.id.block_book_join_energy_plan, "field 'mViewEnergyPlan'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any view is released. A
    // second call then finds null and throws, instead of nulling fields on an activity that was
    // already released.
    WriteBookInfoSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so the view hierarchy can
    // be freed even if the activity object lives on.
    target.tvPrompt = null;
    target.ivBookCover = null;
    target.etBookName = null;
    target.blockSettingBookTag = null;
    target.echoBookSetedTagOne = null;
    target.tagNotSettingFlag = null;
    target.blockSettingBookSummary = null;
    target.bookSummary = null;
    target.summaryNotSettingFlag = null;
    target.blockBookPublicSetting = null;
    target.bookPublicStatus = null;
    target.blockBookFinishSetting = null;
    target.bookFinishStatus = null;
    target.blockBookSignSetting = null;
    target.tvBookSignStatus = null;
    target.magnumOpusToggleButton = null;
    target.btnDelete = null;
    target.mViewSettingMagnumOpus = null;
    target.mTbtnJoinEnergyPlan = null;
    target.mTvEnergyPlan = null;
    target.mViewEnergyPlan = null;
  }
}
