/*
 * Binds the input fragment's form widgets from an inflated view tree and clears them again. The
 * constructor lets the base binding fill the inherited fields first, then looks up each of this
 * fragment's own fields by resource id. unbind reverses this, nulling the subclass fields before
 * the base ones. The fragment reference held in between lets unbind succeed once for each
 * construction.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.col.shenqi.R;

public class OnlineSignInputFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding
{

  /**
   * Set in the constructor and nulled on unbind; a null value here is how a second unbind call is
   * detected.
   */
  private OnlineSignInputFragment target;

  /**
   * source must be the root of the inflated fragment layout, and every lookup below is required,
   * so a layout missing any of these ids fails during binding rather than at first use of the
   * field.
   */
  public OnlineSignInputFragment_ViewBinding(OnlineSignInputFragment target, View source)
  {
    // The base binding runs first, so inherited fields are in place before any subclass lookup.
    super(target, source);
    this.target = target;

    // findRequiredView returns a plain View with no cast, so the ids for backButton and unpassView
    // may point at any widget type; the quoted field name only shows up in the error thrown when
    // the id is missing.
    target.backButton = Utils.findRequiredView(source, R.id.btn_onlinesign_back, "field 'backButton'");
    target.unpassView = Utils.findRequiredView(source, R.id.online_pending_unpass, "field 'unpassView'");
    // findRequiredViewAsType also casts the found view to the given class and throws if it is
    // another type, so changing a widget's type in the layout breaks binding here.
    target.unpassTextView = Utils.findRequiredViewAsType(source, R.id.online_pending_unpass_textview,
        "field 'unpassTextView'", TextView.class);
    target.editRealName = Utils.findRequiredViewAsType(source, R.id.tv_input_user_user_name,
        "field 'editRealName'", EditText.class);
    target.editCertificateNumber = Utils.findRequiredViewAsType(source, R.id.tv_input_user_certificate_ids,
        "field 'editCertificateNumber'", EditText.class);
    target.editMailAddress = Utils.findRequiredViewAsType(source, R.id.tv_input_user_address,
        "field 'editMailAddress'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.tv_input_user_phone, "field 'editPhone'",
        EditText.class);
    target.editQQ = Utils.findRequiredViewAsType(source, R.id.tv_input_user_qq, "field 'editQQ'", EditText.class);
    // tvOwnerName is cast to EditText, so the view with this id must be an EditText or a subclass
    // of it.
    target.tvOwnerName = Utils.findRequiredViewAsType(source, R.id.tv_input_user_bank_info_user_name,
        "field 'tvOwnerName'", EditText.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_input_user_bank_info_bank_name,
        "field 'tvBankName'", TextView.class);
    target.editBankNumber = Utils.findRequiredViewAsType(source, R.id.edit_input_user_bank_info_bank_id,
        "field 'editBankNumber'", EditText.class);
    target.tvSubbranchDistrict = Utils.findRequiredViewAsType(source, R.id.tv_input_user_bank_info_bank_subbranch_site,
        "field 'tvSubbranchDistrict'", TextView.class);
    target.editSubbranchName = Utils.findRequiredViewAsType(source,
        R.id.edit_input_user_bank_info_bank_subbranch_name, "field 'editSubbranchName'", EditText.class);
    target.tvNextStep = Utils.findRequiredViewAsType(source, R.id.tv_input_user_bank_info_next_step,
        "field 'tvNextStep'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.mViewChildLayout = Utils.findRequiredViewAsType(source, R.id.ll_is_child, "field 'mViewChildLayout'",
        ViewGroup.class);
    target.mViewExtrBankOwnerInfo = Utils.findRequiredViewAsType(source, R.id.ll_ext_bank_owner_info,
        "field 'mViewExtrBankOwnerInfo'", ViewGroup.class);
    target.mTvIsIdentityChosen = Utils.findRequiredViewAsType(source, R.id.tv_upload_identity_img,
        "field 'mTvIsIdentityChosen'", TextView.class);
    target.mTvInputGuardianInfo = Utils.findRequiredViewAsType(source, R.id.tv_input_guardian_info,
        "field 'mTvInputGuardianInfo'", TextView.class);
    target.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'",
        TextView.class);
    target.mTvUploadBankCardOwnerIdnetity = Utils.findRequiredViewAsType(source, R.id.tv_upload_bank_card_owner_card_img,
        "field 'mTvUploadBankCardOwnerIdnetity'", TextView.class);
    target.mEtBankCardOwnerCardId = Utils.findRequiredViewAsType(source, R.id.tv_input_bank_card_owner_card_id,
        "field 'mEtBankCardOwnerCardId'", EditText.class);
    target.mEtBankCardOwnerCardMobile = Utils.findRequiredViewAsType(source, R.id.tv_input_bank_card_owner_phone,
        "field 'mEtBankCardOwnerCardMobile'", EditText.class);
    // The agreement box is the only CheckBox bound; its id must resolve to a CheckBox.
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agree_agreement,
        "field 'mCbAgreement'", CheckBox.class);
    target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agree_agreement,
        "field 'mTvAgreement'", TextView.class);
  }

  @Override
  public void unbind()
  {
    // Copied into a local before the field is cleared, so the fields below can still be reached
    // after this.target is set to null.
    OnlineSignInputFragment target = this.target;
    // After the first unbind the field is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops each view reference this binding set, so the fragment stops holding the old view tree;
    // this list must match the constructor's assignments one for one.
    target.backButton = null;
    target.unpassView = null;
    target.unpassTextView = null;
    target.editRealName = null;
    target.editCertificateNumber = null;
    target.editMailAddress = null;
    target.editPhone = null;
    target.editQQ = null;
    target.tvOwnerName = null;
    target.tvBankName = null;
    target.editBankNumber = null;
    target.tvSubbranchDistrict = null;
    target.editSubbranchName = null;
    target.tvNextStep = null;
    target.tvNotice = null;
    target.mViewChildLayout = null;
    target.mViewExtrBankOwnerInfo = null;
    target.mTvIsIdentityChosen = null;
    target.mTvInputGuardianInfo = null;
    target.mTvContactUs = null;
    target.mTvUploadBankCardOwnerIdnetity = null;
    target.mEtBankCardOwnerCardId = null;
    target.mEtBankCardOwnerCardMobile = null;
    target.mCbAgreement = null;
    target.mTvAgreement = null;

    // Base fields are cleared last, mirroring the constructor, which bound them first.
    super.unbind();
  }
}
