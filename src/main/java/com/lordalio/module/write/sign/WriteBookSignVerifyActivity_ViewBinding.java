package com.lordalio.module.write.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.col.shenqi.R;

/**
 * Assigns the activity's seven view fields from the given root view by id, and sets them back to
 * null on unbind. Each lookup uses findRequiredViewAsType, which fails when a view is missing or
 * has another type, naming the field in its message. The binding holds the activity reference
 * until unbind clears it.
 */
public class WriteBookSignVerifyActivity_ViewBinding implements Unbinder {
    private WriteBookSignVerifyActivity target;

    public WriteBookSignVerifyActivity_ViewBinding(WriteBookSignVerifyActivity target, View source) {
        this.target = target;

        // These ids match the activity's @BindView annotations, so changing one side means
        // changing the other.
        target.ivFlag = Utils.findRequiredViewAsType(source, R.id.iv_book_sign_verify_sign_flag, "field 'ivFlag'", ImageView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_book_sign_verify_sign_check, "field 'listView'", ListView.class);
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_book_sign_verify_sign_submit, "field 'tvSubmit'", TextView.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", CustomerBanner.class);
        target.mRequireMessage = Utils.findRequiredViewAsType(source, R.id.tv_require_message, "field 'mRequireMessage'", TextView.class);
        target.mCurrentStatus = Utils.findRequiredViewAsType(source, R.id.tv_sign_status_message, "field 'mCurrentStatus'", TextView.class);
        target.mRequireTitle = Utils.findRequiredViewAsType(source, R.id.tv_require_title, "field 'mRequireTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        WriteBookSignVerifyActivity target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFlag = null;
        target.listView = null;
        target.tvSubmit = null;
        target.mBanner = null;
        target.mRequireMessage = null;
        target.mCurrentStatus = null;
        target.mRequireTitle = null;
    }
}
