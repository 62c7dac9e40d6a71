/*
 * Links the fields of BookHorizontalViewHolder to the views with matching ids under a source view,
 * and unbind clears them again; ButterKnife.bind in the holder's constructor creates it. Each
 * lookup is required, so a missing view or one of the wrong type fails at bind time with a message
 * naming the field.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class VerticalBookListAdapter$BookHorizontalViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private VerticalBookListAdapter.BookHorizontalViewHolder target;

  public VerticalBookListAdapter$BookHorizontalViewHolder_ViewBinding(VerticalBookListAdapter.BookHorizontalViewHolder target,
      View source) {
    this.target = target;

    target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.cl_book_root, "field 'mBookRoot'", ViewGroup.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_bookname0, "field 'mTvBookName'", TextView.class);
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag0, "field 'mTvTag'", TextView.class);
    // The delete block is bound as a RelativeLayout, so the view with that id must be one.
    target.mDeleteBookView = Utils.findRequiredViewAsType(source, R.id.block_book_grid_delete, "field 'mDeleteBookView'", RelativeLayout.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_book_grid_delete_real, "field 'mIvDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    VerticalBookListAdapter.BookHorizontalViewHolder target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views.
    target.mBookRoot = null;
    target.mIvCover = null;
    target.mTvBookName = null;
    target.mTvIntro = null;
    target.mTvAuthor = null;
    target.mTvTag = null;
    target.mDeleteBookView = null;
    target.mIvDelete = null;
  }
}
