/*
 * Binds ten child views of ReadBottomBar to its fields by id and clears them on unbind.
 * ReadBottomBar.initViews reaches it through ButterKnife.bind(this), with the bar itself as
 * source, after the menu layout has been inflated into it. Any missing id or wrong view type
 * throws, with the quoted field description in the message, and unbind throws if called a second
 * time.
 */
package com.lordalio.module.reader.menu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class ReadBottomBar_ViewBinding implements Unbinder {
    private ReadBottomBar target;

    public ReadBottomBar_ViewBinding(ReadBottomBar target, View source) {
        this.target = target;

        target.mReadBottomReward = Utils.findRequiredViewAsType(source, R.id.read_bottom_reward, "field 'mReadBottomReward'", ImageView.class);
        target.mTvReadCartoon = Utils.findRequiredViewAsType(source, R.id.tv_read_cartoon, "field 'mTvReadCartoon'", TextView.class);
        // The dash line is only shown or hidden, so it is looked up as a plain View with no type
        // cast.
        target.mViewReadCartoonDashLine = Utils.findRequiredView(source, R.id.view_read_cartoon_dash_line, "field 'mViewReadCartoonDashLine'");
        // The red-packet ImageButton is bound separately from its container view_icon_redpackt:
        // setMode changes this button's icon, while clicks and visibility go through the
        // container.
        target.mReadBottomRedpacket = Utils.findRequiredViewAsType(source, R.id.read_bottom_redpacket, "field 'mReadBottomRedpacket'", ImageButton.class);
        target.mViewIconRedPacket = Utils.findRequiredViewAsType(source, R.id.view_icon_redpackt, "field 'mViewIconRedPacket'", LinearLayout.class);
        target.mReadBottomFavorite = Utils.findRequiredViewAsType(source, R.id.read_bottom_favorite, "field 'mReadBottomFavorite'", ImageButton.class);
        target.mReadBottomPpkin = Utils.findRequiredViewAsType(source, R.id.read_bottom_ppkin, "field 'mReadBottomPpkin'", ImageButton.class);
        target.mReadChapterComment = Utils.findRequiredViewAsType(source, R.id.read_chapter_comment, "field 'mReadChapterComment'", ImageButton.class);
        target.mReadBottomNightModeSwitcher = Utils.findRequiredViewAsType(source, R.id.read_bottom_night_mode_switcher, "field 'mReadBottomNightModeSwitcher'", ImageButton.class);
        target.mLayoutSubBottomReadingmenubar = Utils.findRequiredViewAsType(source, R.id.layout_sub_bottom_readingmenubar, "field 'mLayoutSubBottomReadingmenubar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ReadBottomBar target = this.target;
        // target doubles as the bound flag; it is nulled before the fields are cleared so a second
        // unbind fails at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReadBottomReward = null;
        target.mTvReadCartoon = null;
        target.mViewReadCartoonDashLine = null;
        target.mReadBottomRedpacket = null;
        target.mViewIconRedPacket = null;
        target.mReadBottomFavorite = null;
        target.mReadBottomPpkin = null;
        target.mReadChapterComment = null;
        target.mReadBottomNightModeSwitcher = null;
        target.mLayoutSubBottomReadingmenubar = null;
    }
}
