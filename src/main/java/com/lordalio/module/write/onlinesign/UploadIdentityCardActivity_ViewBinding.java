/*
 * Connects the layout's views to UploadIdentityCardActivity's bound fields and releases them
 * again. The constructor looks up each id in the given root view and assigns it, cast to the
 * field's type; unbind clears the same seven fields and may run only once per binding.
 */
package com.lordalio.module.write.onlinesign;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class UploadIdentityCardActivity_ViewBinding implements Unbinder {
  private UploadIdentityCardActivity target;

  public UploadIdentityCardActivity_ViewBinding(UploadIdentityCardActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or the view has another type, so every id here must exist in the activity's layout.
    target.mIvIdentityFront = Utils.findRequiredViewAsType(source, R.id.iv_input_user_information_identity_front, "field 'mIvIdentityFront'", ImageView.class);
    target.mTvIntputUserInformationIdentityFrontHint = Utils.findRequiredViewAsType(source, R.id.tv_intput_user_information_identity_front_hint, "field 'mTvIntputUserInformationIdentityFrontHint'", TextView.class);
    target.mIvInputUserInformationIdentityFrontSample = Utils.findRequiredViewAsType(source, R.id.iv_input_user_information_identity_front_sample, "field 'mIvInputUserInformationIdentityFrontSample'", ImageView.class);
    target.mIvIdentityBack = Utils.findRequiredViewAsType(source, R.id.iv_input_user_information_identity_back, "field 'mIvIdentityBack'", ImageView.class);
    target.mTvIntputUserInformationIdentityBackHint = Utils.findRequiredViewAsType(source, R.id.tv_intput_user_information_identity_back_hint, "field 'mTvIntputUserInformationIdentityBackHint'", TextView.class);
    target.mLayoutInputUserInformationIdentityBack = Utils.findRequiredViewAsType(source, R.id.layout_input_user_information_identity_back, "field 'mLayoutInputUserInformationIdentityBack'", FrameLayout.class);
    target.mIvInputUserInformationIdentityBackSample = Utils.findRequiredViewAsType(source, R.id.iv_input_user_information_identity_back_sample, "field 'mIvInputUserInformationIdentityBackSample'", ImageView.class);
  }

  @Override
  public void unbind() {
    UploadIdentityCardActivity target = this.target;
    // A second call throws; target is nulled before the fields so the binding stops referring to
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so code that touches them must not run
    // after unbind.
    target.mIvIdentityFront = null;
    target.mTvIntputUserInformationIdentityFrontHint = null;
    target.mIvInputUserInformationIdentityFrontSample = null;
    target.mIvIdentityBack = null;
    target.mTvIntputUserInformationIdentityBackHint = null;
    target.mLayoutInputUserInformationIdentityBack = null;
    target.mIvInputUserInformationIdentityBackSample = null;
  }
}
