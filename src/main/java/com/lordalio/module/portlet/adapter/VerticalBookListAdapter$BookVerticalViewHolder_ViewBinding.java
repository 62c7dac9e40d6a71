/*
 * Links the six view fields of BookVerticalViewHolder to views found by id under the source view,
 * and nulls them in unbind; ButterKnife.bind in the holder's constructor creates it. Every lookup
 * is required, so a missing or mistyped view fails while binding, naming the field.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class VerticalBookListAdapter$BookVerticalViewHolder_ViewBinding implements Unbinder {
  private VerticalBookListAdapter.BookVerticalViewHolder target;

  public VerticalBookListAdapter$BookVerticalViewHolder_ViewBinding(VerticalBookListAdapter.BookVerticalViewHolder target,
      View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover'", ImageView.class);
    // The ids differ from the horizontal binding's, for example tv_book_name_0 rather than
    // tv_bookname0, so each binding works only with the layout that holds its ids.
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name_0, "field 'mTvBookName'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor'", TextView.class);
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro'", TextView.class);
    target.mTvBookTag = Utils.findRequiredViewAsType(source, R.id.tv_book_tag, "field 'mTvBookTag'", TextView.class);
    target.mTvBookFireCount = Utils.findRequiredViewAsType(source, R.id.tv_book_fire_count, "field 'mTvBookFireCount'", TextView.class);
  }

  @Override
  public void unbind() {
    VerticalBookListAdapter.BookVerticalViewHolder target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mTvBookName = null;
    target.mTvAuthor = null;
    target.mTvIntro = null;
    target.mTvBookTag = null;
    target.mTvBookFireCount = null;
  }
}
