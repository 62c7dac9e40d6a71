/*
 * Binds the start screen's nine views after the base binding, and clears them on unbind, which
 * throws if the binding was already cleared.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.col.shenqi.R;

public class OnlineSignStartFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding
{

  private OnlineSignStartFragment target;

  public OnlineSignStartFragment_ViewBinding(OnlineSignStartFragment target, View source)
  {
    super(target, source);
    this.target = target;

    // backButton is cast to ImageButton here, so the view with this id must be an ImageButton; any
    // other widget type throws during binding.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.btn_onlinesign_back, "field 'backButton'",
        ImageButton.class);
    target.bookCoverImageViewbg = Utils.findRequiredViewAsType(source, R.id.iv_reward_received_gift_book_bg,
        "field 'bookCoverImageViewbg'", ImageView.class);
    target.bookCoverImageView = Utils.findRequiredViewAsType(source, R.id.iv_reward_received_gift_book_cover,
        "field 'bookCoverImageView'", ImageView.class);
    target.mIvUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_online_sign_user_avatar,
        "field 'mIvUserAvatar'", ImageView.class);
    target.bookNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_reward_received_gift_book_name,
        "field 'bookNameTextView'", TextView.class);
    target.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'",
        TextView.class);
    target.mTvOnlineSignTips = Utils.findRequiredViewAsType(source, R.id.tv_online_sign_start_tips,
        "field 'mTvOnlineSignTips'", TextView.class);
    target.mTvOnlinesignStart = Utils.findRequiredViewAsType(source, R.id.tv_onlinesign_start,
        "field 'mTvOnlinesignStart'", TextView.class);
    // Every lookup is required: a missing id throws naming the quoted field instead of leaving it
    // null.
    target.mIvCanSign = Utils.findRequiredViewAsType(source, R.id.iv_i_want_yout, "field 'mIvCanSign'",
        ImageView.class);
  }

  @Override
  public void unbind()
  {
    // The local copy keeps the fragment reachable for the nulling below after the field is
    // cleared.
    OnlineSignStartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same nine fields the constructor set, before the base binding clears its own.
    target.backButton = null;
    target.bookCoverImageViewbg = null;
    target.bookCoverImageView = null;
    target.mIvUserAvatar = null;
    target.bookNameTextView = null;
    target.mTvContactUs = null;
    target.mTvOnlineSignTips = null;
    target.mTvOnlinesignStart = null;
    target.mIvCanSign = null;

    super.unbind();
  }
}
