/*
 * One-button message dialog built by its Builder. The setters store the title, message, image URL,
 * text gravity, minimum height and confirm button, and create() inflates the layout and applies
 * them all. Title, gravity and minimum height also update the displayed views when they are set
 * after create(). The confirm button calls its listener with BUTTON_POSITIVE and then dismisses;
 * the back key and outside taps do not close the dialog.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.module.write.editor.HtmlTextUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @Description: 消息对话框
 */
public class MessageDialog extends Dialog {
    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private View contentView;
        private TextView messageView;
        private Context context;
        private String title;
        private String message;
        /**
         * Text is centered by default; create() applies this value to the message view.
         */
        private int gravity = Gravity.CENTER;
        /**
         * 0 means no minimum; in create(), any other value fixes the scroll area's height to it.
         */
        private int minHeight;
        /**
         * These view fields stay null until create(), which is what the live-updating setters
         * check.
         */
        private ScrollView scrollView;
        private ImageView imageView;
        private String imageUrl;
        private String confirmText;
        private DialogInterface.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            if (contentView != null) {
                TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_title);
                View dialog_title_line = contentView.findViewById(R.id.dialog_title_line);
                tv.setVisibility(View.VISIBLE);
                dialog_title_line.setVisibility(View.VISIBLE);
                tv.setText(title);
            }
            return this;
        }

        public Builder setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            // After create(), only the minimum height changes here, not the exact layout height
            // that create() sets.
            if (scrollView != null) {
                scrollView.setMinimumHeight(minHeight);
            }
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            if (messageView != null) {
                messageView.setGravity(gravity);
            }
            return this;
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public MessageDialog create() {
            final MessageDialog dialog = new MessageDialog(context, R.style.MyDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.dialog_display_one_button, null);
            messageView = (TextView) contentView.findViewById(R.id.tv_dialog_msg_content);
            TextView confirmView = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);

            // Text containing "<br" is parsed as HTML so that br tags become line breaks; other
            // text is set as is, and a null message hides the view.
            if (message != null) {
                //处理br换行问题
                if (message.contains("<br")) {
                    messageView.setText(HtmlTextUtil.fromHtml(message));
                } else {
                    messageView.setText(message);
                }
            } else {
                messageView.setVisibility(View.GONE);
            }

            imageView = (ImageView) contentView.findViewById(R.id.iv_dialog_msg_img);
            if (imageUrl != null) {
                // Loads the URL into the image view through ImageLoadUtil with a default drawable
                // resource; without a URL the image view is hidden.
                ImageLoadUtil.displayImage(imageView, imageUrl, R.drawable.img_silvercoin_default, true, true, true);
            } else {
                imageView.setVisibility(View.GONE);
            }

            messageView.setGravity(gravity);
            scrollView = (ScrollView) contentView.findViewById(R.id.dialog_content_scroll);
            // Setting both the minimum height and the layout height pins the scroll area. For
            // example, minHeight 600 makes it exactly 600 px high whatever the message length. The
            // cast expects the scroll view's parent to be a LinearLayout.
            if (minHeight != 0) {
                scrollView.setMinimumHeight(minHeight);
                LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) scrollView.getLayoutParams();
                params.height = minHeight;
                scrollView.setLayoutParams(params);
            }

            if (title != null) {
                TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_title);
                View dialog_title_line = contentView.findViewById(R.id.dialog_title_line);
                tv.setVisibility(View.VISIBLE);
                dialog_title_line.setVisibility(View.VISIBLE);
                tv.setText(title);
            }

            // A null or blank label falls back to "确定".
            if (StringUtil.isNotBlank(confirmText)) {
                confirmView.setText(confirmText);
            } else {
                confirmView.setText("确定");
            }

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener runs before dismiss and receives the dialog and
                    // BUTTON_POSITIVE.
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
