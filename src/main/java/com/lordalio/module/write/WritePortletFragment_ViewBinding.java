/*
 * Attaches a WritePortletFragment's view fields to the widgets of its inflated layout, and later
 * releases them under ButterKnife's Unbinder contract. The constructor looks up each view by
 * resource ID under source and assigns it straight into the fragment's package-visible fields, so
 * those fields are usable only after the constructor returns. unbind sets every one of them back
 * to null and forgets the fragment. The two methods must mirror each other: a field bound in the
 * constructor but not cleared in unbind keeps its view referenced after unbinding.
 */
package com.lordalio.module.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

public class WritePortletFragment_ViewBinding implements Unbinder {
  /**
   * This field is null after unbind, and that null state is what makes a second unbind call fail.
   */
  private WritePortletFragment target;

  public WritePortletFragment_ViewBinding(WritePortletFragment target, View source) {
    this.target = target;

    // Every lookup uses a required variant, so a layout lacking any of these IDs throws during
    // construction, and the quoted description names the missing field. No field is left null
    // here.
    target.block_book_actionbar = Utils.findRequiredView(source, R.id.block_book_actionbar, "field 'block_book_actionbar'");
    target.block_story_actionbar = Utils.findRequiredView(source, R.id.block_story_actionbar, "field 'block_story_actionbar'");
    target.mVCreateBookType = Utils.findRequiredView(source, R.id.view_book_type, "field 'mVCreateBookType'");
    // Written with the fully qualified R class, which is the same class the import names.
    target.titleView = Utils.findRequiredView(source, com.col.shenqi.R.id.title, "field 'titleView'");
    // The AsType variant also casts the found view and throws if the widget at that ID is not a
    // TextView.
    target.createBookTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_book, "field 'createBookTextView'", TextView.class);
    target.writeGuideImageView = Utils.findRequiredViewAsType(source, R.id.iv_write_guide, "field 'writeGuideImageView'", ImageView.class);
    target.writeGuidePointView = Utils.findRequiredView(source, R.id.v_write_guide_point, "field 'writeGuidePointView'");
    target.moreOptionImageView = Utils.findRequiredViewAsType(source, R.id.iv_write_book_more, "field 'moreOptionImageView'", ImageView.class);
    target.noticeView = Utils.findRequiredView(source, R.id.view_notice, "field 'noticeView'");
    target.noticeTextView = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'noticeTextView'", TextView.class);
    target.noticeImageView = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'noticeImageView'", ImageView.class);
    target.bookBackgroundBig = Utils.findRequiredViewAsType(source, R.id.block_book_background_big, "field 'bookBackgroundBig'", RelativeLayout.class);
    target.bookBackgroundBigFrontImageView = Utils.findRequiredViewAsType(source, R.id.iv_book_background_front, "field 'bookBackgroundBigFrontImageView'", ImageView.class);
    target.bookBackgroundBigBackImageView = Utils.findRequiredViewAsType(source, R.id.iv_book_background_back, "field 'bookBackgroundBigBackImageView'", ImageView.class);
    target.bookBackgroundBigCoverImageView = Utils.findRequiredViewAsType(source, R.id.iv_book_background_cover, "field 'bookBackgroundBigCoverImageView'", ImageView.class);
    target.bookCoverView = Utils.findRequiredViewAsType(source, R.id.block_book_cover, "field 'bookCoverView'", RelativeLayout.class);
    // Book and story covers each get their own JazzyViewPager, so the layout must declare that
    // pager class at both IDs or the typed lookup throws.
    target.bookCoverViewPager = Utils.findRequiredViewAsType(source, R.id.jvp_book_cover, "field 'bookCoverViewPager'", JazzyViewPager.class);
    target.storyCoverViewPager = Utils.findRequiredViewAsType(source, R.id.jvp_story_cover, "field 'storyCoverViewPager'", JazzyViewPager.class);
    target.settingTextView = Utils.findRequiredViewAsType(source, R.id.tv_book_setting, "field 'settingTextView'", TextView.class);
    target.indexTextView = Utils.findRequiredViewAsType(source, R.id.tv_book_index, "field 'indexTextView'", TextView.class);
    target.readTextView = Utils.findRequiredViewAsType(source, R.id.tv_book_read, "field 'readTextView'", TextView.class);
    // Bound as a plain View while its neighbour is typed as TextView, so the fragment can treat
    // the divider only as a generic view.
    target.tv_divider_sign_or_diligent = Utils.findRequiredView(source, R.id.tv_divider_sign_or_diligent, "field 'tv_divider_sign_or_diligent'");
    target.tvSignOrDiligent = Utils.findRequiredViewAsType(source, R.id.tv_book_sign_or_diligent, "field 'tvSignOrDiligent'", TextView.class);
    target.bookChapterView = Utils.findRequiredView(source, R.id.block_book_chapter, "field 'bookChapterView'");
    target.bookChapterCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_book_chapter_count, "field 'bookChapterCountTextView'", TextView.class);
    target.tv_all_chapters_title = Utils.findRequiredViewAsType(source, R.id.tv_all_chapters_title, "field 'tv_all_chapters_title'", TextView.class);
    // Chapter and scene lists are two separate ListViews.
    target.bookChaptersListView = Utils.findRequiredViewAsType(source, R.id.lv_book_chapter_front, "field 'bookChaptersListView'", ListView.class);
    target.storyScenesListView = Utils.findRequiredViewAsType(source, R.id.lv_story_scene_front, "field 'storyScenesListView'", ListView.class);
    target.webLoginSuccessView = Utils.findRequiredView(source, R.id.view_web_login_lock_mask, "field 'webLoginSuccessView'");
    target.quitWebLoginTextView = Utils.findRequiredViewAsType(source, R.id.btn_quit_web_login, "field 'quitWebLoginTextView'", TextView.class);
    target.noBookView = Utils.findRequiredView(source, R.id.iv_nobook, "field 'noBookView'");
    target.noBookBoonView = Utils.findRequiredView(source, R.id.iv_nobook_boon, "field 'noBookBoonView'");
    // The field name differs from its resource ID, so look for tv_sign_condition in the layout
    // when changing it.
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_sign_condition, "field 'tvError'", TextView.class);
    target.iv_segment_bg = Utils.findRequiredViewAsType(source, R.id.iv_segment_bg, "field 'iv_segment_bg'", ImageView.class);
    target.segment_book = Utils.findRequiredViewAsType(source, R.id.tv_title_segment_book, "field 'segment_book'", TextView.class);
    target.segment_story = Utils.findRequiredViewAsType(source, R.id.tv_title_segment_story, "field 'segment_story'", TextView.class);
    target.readStoryTextView = Utils.findRequiredViewAsType(source, R.id.tv_story_read, "field 'readStoryTextView'", TextView.class);
    // The story and book create buttons are bound here, in addition to createBookTextView, which
    // is bound earlier at a different ID.
    target.tv_story_create = Utils.findRequiredViewAsType(source, R.id.tv_story_create, "field 'tv_story_create'", TextView.class);
    target.tv_book_create = Utils.findRequiredViewAsType(source, R.id.tv_book_create, "field 'tv_book_create'", TextView.class);
  }

  @Override
  public void unbind() {
    WritePortletFragment target = this.target;
    // A second unbind call throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset so the guard above trips on any later call; the fields
    // are reset through the local copy.
    this.target = null;

    // Nulling each field drops the fragment's references to the view tree. After this, any
    // fragment code touching these fields must handle null.
    target.block_book_actionbar = null;
    target.block_story_actionbar = null;
    target.mVCreateBookType = null;
    target.titleView = null;
    target.createBookTextView = null;
    target.writeGuideImageView = null;
    target.writeGuidePointView = null;
    target.moreOptionImageView = null;
    target.noticeView = null;
    target.noticeTextView = null;
    target.noticeImageView = null;
    target.bookBackgroundBig = null;
    target.bookBackgroundBigFrontImageView = null;
    target.bookBackgroundBigBackImageView = null;
    target.bookBackgroundBigCoverImageView = null;
    target.bookCoverView = null;
    target.bookCoverViewPager = null;
    target.storyCoverViewPager = null;
    target.settingTextView = null;
    target.indexTextView = null;
    target.readTextView = null;
    target.tv_divider_sign_or_diligent = null;
    target.tvSignOrDiligent = null;
    target.bookChapterView = null;
    target.bookChapterCountTextView = null;
    target.tv_all_chapters_title = null;
    target.bookChaptersListView = null;
    target.storyScenesListView = null;
    target.webLoginSuccessView = null;
    target.quitWebLoginTextView = null;
    target.noBookView = null;
    target.noBookBoonView = null;
    target.tvError = null;
    target.iv_segment_bg = null;
    target.segment_book = null;
    target.segment_story = null;
    target.readStoryTextView = null;
    target.tv_story_create = null;
    // This is the last field in the list; any binding added to the constructor needs a matching
    // line here.
    target.tv_book_create = null;
  }
}
