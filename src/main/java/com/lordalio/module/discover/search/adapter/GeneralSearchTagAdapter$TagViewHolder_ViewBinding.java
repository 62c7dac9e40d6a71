/*
 * Binds the tag name and book count views of a tag search result row by id, and clears them on
 * unbind.
 */
package com.lordalio.module.discover.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class GeneralSearchTagAdapter$TagViewHolder_ViewBinding implements Unbinder {
  private GeneralSearchTagAdapter.TagViewHolder target;

  public GeneralSearchTagAdapter$TagViewHolder_ViewBinding(GeneralSearchTagAdapter.TagViewHolder target,
      View source) {
    this.target = target;

    // Either lookup fails if its id is absent from the row or the view is not a TextView.
    target.mTvTagName = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTvTagName'", TextView.class);
    target.mTvBookCount = Utils.findRequiredViewAsType(source, R.id.tv_tag_book_count, "field 'mTvBookCount'", TextView.class);
  }

  @Override
  public void unbind() {
    GeneralSearchTagAdapter.TagViewHolder target = this.target;
    // Once cleared, the binding cannot be unbound again; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTagName = null;
    target.mTvBookCount = null;
  }
}
