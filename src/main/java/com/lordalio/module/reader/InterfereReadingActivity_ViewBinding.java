/*
 * Looks up thirteen views of InterfereReadingActivity's layout by id and stores them in the
 * activity's fields, then clears those fields again on unbind. The constructor can only succeed
 * once the views exist under source, because every lookup is required: a missing id or a view of
 * another type stops binding with an exception whose message carries the quoted field description.
 * unbind may be called once; a second call throws because target has already been nulled.
 */
package com.lordalio.module.reader;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.portlet.customview.EnergyTipsView;

public class InterfereReadingActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    private InterfereReadingActivity target;

    /**
     * source is the root view searched for each id; it only has to contain every id below, and
     * need not be the activity itself.
     */
    public InterfereReadingActivity_ViewBinding(InterfereReadingActivity target, View source) {
        this.target = target;

        target.mTvRestTime = Utils.findRequiredViewAsType(source, R.id.tv_rest_time, "field 'mTvRestTime'", TextView.class);
        target.mLlOpenSuperVip = Utils.findRequiredViewAsType(source, R.id.ll_open_super_vip, "field 'mLlOpenSuperVip'", LinearLayout.class);
        target.mLlWatchShortVideo = Utils.findRequiredViewAsType(source, R.id.ll_watch_short_video, "field 'mLlWatchShortVideo'", LinearLayout.class);
        target.mIvNoEnergy = Utils.findRequiredViewAsType(source, R.id.iv_no_energy, "field 'mIvNoEnergy'", ImageView.class);
        target.mLlNoLogin = Utils.findRequiredViewAsType(source, R.id.ll_no_login, "field 'mLlNoLogin'", LinearLayout.class);
        target.mLlNoEnergy = Utils.findRequiredViewAsType(source, R.id.ll_no_energy, "field 'mLlNoEnergy'", LinearLayout.class);
        target.mLlNoNet = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'mLlNoNet'", LinearLayout.class);
        target.mLlToLogin = Utils.findRequiredViewAsType(source, R.id.ll_to_login, "field 'mLlToLogin'", LinearLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.ibtn_back, "field 'mBack'", ImageButton.class);
        target.mNoNetView = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'mNoNetView'", Button.class);
        // tv_login_des is cast to EnergyTipsView rather than a plain TextView, so the layout must
        // use that class at this id or binding fails.
        target.mTVLoginDes = Utils.findRequiredViewAsType(source, R.id.tv_login_des, "field 'mTVLoginDes'", EnergyTipsView.class);
        target.mTVUnLoginDes = Utils.findRequiredViewAsType(source, R.id.tv_unlogin_des, "field 'mTVUnLoginDes'", TextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Copies the field into a local first so the views can still be cleared after this.target
        // is set to null.
        InterfereReadingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity no longer holds any of these views, so later code that touches
        // these fields must cope with null.
        target.mTvRestTime = null;
        target.mLlOpenSuperVip = null;
        target.mLlWatchShortVideo = null;
        target.mIvNoEnergy = null;
        target.mLlNoLogin = null;
        target.mLlNoEnergy = null;
        target.mLlNoNet = null;
        target.mLlToLogin = null;
        target.mBack = null;
        target.mNoNetView = null;
        target.mTVLoginDes = null;
        target.mTVUnLoginDes = null;
        target.mContainer = null;
    }
}
