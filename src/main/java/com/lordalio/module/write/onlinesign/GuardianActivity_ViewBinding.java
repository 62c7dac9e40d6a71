/*
 * Fills the view fields of GuardianActivity from its inflated layout and clears them again later.
 * The constructor looks up each view by resource id under source and assigns it to the matching
 * field of target; unbind drops the target and then sets every one of those fields back to null.
 * Binding must run after the layout is in place, because each lookup is required and fails when
 * the id is absent. unbind works once: a second call finds target null and throws.
 */
package com.lordalio.module.write.onlinesign;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class GuardianActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled; it is null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private GuardianActivity target;

  /**
   * source is the root view searched for every id, and target is the activity that receives the
   * views.
   */
  public GuardianActivity_ViewBinding(GuardianActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view cannot be cast to the given
    // class, and the quoted field description goes into that error so the failing field can be
    // found.
    target.mEtGuardianName = Utils.findRequiredViewAsType(source, R.id.edit_input_guardian_information_real_name, "field 'mEtGuardianName'", EditText.class);
    target.mEtGuardianIdentityId = Utils.findRequiredViewAsType(source, R.id.edit_input_guardian_information_identity_id, "field 'mEtGuardianIdentityId'", EditText.class);
    target.mTvRelationship = Utils.findRequiredViewAsType(source, R.id.tv_relationship, "field 'mTvRelationship'", TextView.class);
    // Typed as ViewGroup, so any container class used in the layout for this id passes the cast.
    target.mLlChooseRelationship = Utils.findRequiredViewAsType(source, R.id.ll_choose_relationship, "field 'mLlChooseRelationship'", ViewGroup.class);
    target.mEtGuardianMobile = Utils.findRequiredViewAsType(source, R.id.edit_input_guardian_mobile, "field 'mEtGuardianMobile'", EditText.class);
    target.mTvGuardianIdentityImg = Utils.findRequiredViewAsType(source, R.id.tv_guardian_identity_img, "field 'mTvGuardianIdentityImg'", TextView.class);
    target.mLlUploadGuardianIdentityCard = Utils.findRequiredViewAsType(source, R.id.ll_upload_guardian_identity_card, "field 'mLlUploadGuardianIdentityCard'", ViewGroup.class);
    target.mTvInputUserGuardianHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.tv_input_user_guardian_household_register_page, "field 'mTvInputUserGuardianHouseholdRegisterPage'", TextView.class);
    target.mTvInputUserGuardianHouseholdRegisterPageDes = Utils.findRequiredViewAsType(source, R.id.tv_input_user_guardian_household_register_page_require, "field 'mTvInputUserGuardianHouseholdRegisterPageDes'", TextView.class);
    target.mLayoutInputUserGuardianHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.layout_input_user_guardian_household_register_page, "field 'mLayoutInputUserGuardianHouseholdRegisterPage'", ViewGroup.class);
    // Looked up without a type, so mViewDownload is a plain View and any view class with this id
    // is accepted.
    target.mViewDownload = Utils.findRequiredView(source, R.id.ll_download_guardian_agreement, "field 'mViewDownload'");
    target.mTvInputUserHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.tv_input_user_household_register_page, "field 'mTvInputUserHouseholdRegisterPage'", TextView.class);
    target.mTvInputUserHouseholdRegisterPageDes = Utils.findRequiredViewAsType(source, R.id.tv_input_user_household_register_page_require, "field 'mTvInputUserHouseholdRegisterPageDes'", TextView.class);
    target.mLayoutInputUserHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.layout_input_user_household_register_page, "field 'mLayoutInputUserHouseholdRegisterPage'", ViewGroup.class);
    target.mIvInputUserHouseholdRegisterOwnerPage = Utils.findRequiredViewAsType(source, R.id.iv_input_user_household_register_owner_page, "field 'mIvInputUserHouseholdRegisterOwnerPage'", ImageView.class);
    target.mIvInputUserGuardianHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.iv_input_user_guardian_household_register_page, "field 'mIvInputUserGuardianHouseholdRegisterPage'", ImageView.class);
    target.mIvInputUserHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.iv_input_user_household_register_page, "field 'mIvInputUserHouseholdRegisterPage'", ImageView.class);
    target.mLayoutInputUserHouseholdRegisterOwnerPage = Utils.findRequiredViewAsType(source, R.id.layout_input_user_household_register_owner_page, "field 'mLayoutInputUserHouseholdRegisterOwnerPage'", ViewGroup.class);
    target.mLayoutInputUserAgreement = Utils.findRequiredViewAsType(source, R.id.layout_input_user_guardian_agreement, "field 'mLayoutInputUserAgreement'", ViewGroup.class);
    target.mTvInputUserHouseholdRegisterOwnerPage = Utils.findRequiredViewAsType(source, R.id.tv_input_user_household_register_owner_page, "field 'mTvInputUserHouseholdRegisterOwnerPage'", TextView.class);
    target.mTvInputUserHouseholdRegisterOwnerPageDes = Utils.findRequiredViewAsType(source, R.id.tv_input_user_household_register_owner_page_require, "field 'mTvInputUserHouseholdRegisterOwnerPageDes'", TextView.class);
    // The lookup goes by the id tv_pic_location, not by the field name mImageLocation, and the
    // view with that id must be a TextView.
    target.mImageLocation = Utils.findRequiredViewAsType(source, R.id.tv_pic_location, "field 'mImageLocation'", TextView.class);
    target.mIvInputUserAgreement = Utils.findRequiredViewAsType(source, R.id.iv_layout_input_user_guardian_agreement, "field 'mIvInputUserAgreement'", ImageView.class);
    target.mTvInputUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_layout_input_user_guardian_agreement, "field 'mTvInputUserAgreement'", TextView.class);
    // The id starts with layout_ but the cast is to TextView, so the view with this id must be a
    // TextView or binding throws.
    target.mTvInputUserAgreementDes = Utils.findRequiredViewAsType(source, R.id.layout_input_user_guardian_agreement_require, "field 'mTvInputUserAgreementDes'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so this.target can be cleared before the fields are
    // reset.
    GuardianActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference here makes any later unbind throw instead of resetting the fields
    // twice.
    this.target = null;

    // Each field is set to null so the activity holds no references to its views after unbind;
    // code that reads these fields afterwards gets null.
    target.mEtGuardianName = null;
    target.mEtGuardianIdentityId = null;
    target.mTvRelationship = null;
    target.mLlChooseRelationship = null;
    target.mEtGuardianMobile = null;
    target.mTvGuardianIdentityImg = null;
    target.mLlUploadGuardianIdentityCard = null;
    target.mTvInputUserGuardianHouseholdRegisterPage = null;
    target.mTvInputUserGuardianHouseholdRegisterPageDes = null;
    target.mLayoutInputUserGuardianHouseholdRegisterPage = null;
    target.mViewDownload = null;
    target.mTvInputUserHouseholdRegisterPage = null;
    target.mTvInputUserHouseholdRegisterPageDes = null;
    target.mLayoutInputUserHouseholdRegisterPage = null;
    target.mIvInputUserHouseholdRegisterOwnerPage = null;
    target.mIvInputUserGuardianHouseholdRegisterPage = null;
    target.mIvInputUserHouseholdRegisterPage = null;
    target.mLayoutInputUserHouseholdRegisterOwnerPage = null;
    target.mLayoutInputUserAgreement = null;
    target.mTvInputUserHouseholdRegisterOwnerPage = null;
    target.mTvInputUserHouseholdRegisterOwnerPageDes = null;
    target.mImageLocation = null;
    target.mIvInputUserAgreement = null;
    target.mTvInputUserAgreement = null;
    target.mTvInputUserAgreementDes = null;
  }
}
