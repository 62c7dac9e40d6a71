/*
 * Borderless loading dialog with an optional message. Every constructor ends in the three-argument
 * one, which sets up the window, inflates the loading layout and applies the message before
 * setting the content at wrap-content size.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.col.shenqi.R;

public class LoadingDialog extends Dialog {
    protected View contentView;
    protected TextView messageView;

    public LoadingDialog(Context context) {
        this(context, R.style.progress_dialog, null);
    }

    public LoadingDialog(Context context, CharSequence message) {
        this(context, R.style.progress_dialog, message);
    }

    public LoadingDialog(Context context, int theme, CharSequence message) {
        super(context, theme);

        // The title feature must be requested before setContentView is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView = getLayoutInflater().inflate(R.layout.dialog_common_loading, null);
        messageView = (TextView) contentView.findViewById(R.id.id_tv_loadingmsg);
        setMessage(message);
        setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null or empty message hides the label, so later calls can switch it between hidden and
     * shown.
     */
    public void setMessage(CharSequence message) {
        if (message == null || message.length() <= 0) {
            messageView.setVisibility(View.GONE);
            return;
        }
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

}
