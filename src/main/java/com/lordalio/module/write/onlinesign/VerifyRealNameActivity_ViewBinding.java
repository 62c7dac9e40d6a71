/*
 * Connects the layout's views to VerifyRealNameActivity's bound fields and releases them. The
 * constructor finds each of the seven ids in the root view and casts it to the field's type;
 * unbind nulls the same fields and throws if called again.
 */
package com.lordalio.module.write.onlinesign;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class VerifyRealNameActivity_ViewBinding implements Unbinder {
  private VerifyRealNameActivity target;

  public VerifyRealNameActivity_ViewBinding(VerifyRealNameActivity target, View source) {
    this.target = target;

    // The field is a TextView even though its id starts with et, so the layout's view must be a
    // TextView or a subclass of it.
    target.mEtRealNameMobile = Utils.findRequiredViewAsType(source, R.id.et_real_name_mobile, "field 'mEtRealNameMobile'", TextView.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mBtnCommit = Utils.findRequiredViewAsType(source, R.id.btn_real_name_commit, "field 'mBtnCommit'", Button.class);
    target.mTvRealNameUserName = Utils.findRequiredViewAsType(source, R.id.tv_real_name_user_name, "field 'mTvRealNameUserName'", TextView.class);
    target.mTvRealNameUserCardId = Utils.findRequiredViewAsType(source, R.id.tv_real_name_user_card_id, "field 'mTvRealNameUserCardId'", TextView.class);
    target.mTvRealNameGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_real_name_get_verify_code, "field 'mTvRealNameGetVerifyCode'", TextView.class);
    target.mTvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'mTvClose'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyRealNameActivity target = this.target;
    // Because target is cleared first, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtRealNameMobile = null;
    target.mEtVerifyCode = null;
    target.mBtnCommit = null;
    target.mTvRealNameUserName = null;
    target.mTvRealNameUserCardId = null;
    target.mTvRealNameGetVerifyCode = null;
    target.mTvClose = null;
  }
}
