/*
 * Confirmation dialog for forwarding an image; it shows the image, the recipient's round avatar
 * and the nickname. Callers fill in a Builder and call create, which inflates the layout, binds
 * the data and wires the buttons. Both buttons dismiss the dialog, and confirm then calls the
 * positive listener.
 */
package com.lordalio.chatkit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;

/**
 * 转发图片前的确认框：显示要转发的图片和接收人
 */
public class ChatTranspondDialog extends Dialog {

	public ChatTranspondDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds values until create; the setters can be called in any order, and fields left unset
	 * stay null.
	 */
	public static class Builder {
		private final Context context;
		private String imageUrl;
		private String avatar;
		private String nickname;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTranspondData(String imageUrl, String avatar, String nickname) {
			this.imageUrl = imageUrl;
			this.avatar = avatar;
			this.nickname = nickname;
			return this;
		}

		/**
		 * text 为空时保留布局里的文字；点击后对话框关闭
		 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public ChatTranspondDialog create() {
			final ChatTranspondDialog dialog = new ChatTranspondDialog(context, R.style.MyDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_chat_transpond, null);
			// Each image load gets its own drawable resource: no_pic for the forwarded image and
			// guest for the avatar.
			ImageLoadUtil.displayImage((ImageView) layout.findViewById(R.id.iv_transpond_image), imageUrl, R.drawable.no_pic);
			ImageLoadUtil.displayCircleImage((ImageView) layout.findViewById(R.id.iv_author), avatar, R.drawable.guest);
			((TextView) layout.findViewById(R.id.tvAuthorName)).setText(nickname);
			TextView confirm = (TextView) layout.findViewById(R.id.tv_dialog_confirm);
			if (StringUtil.isNotBlank(positiveText)) {
				confirm.setText(positiveText);
			}
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed first, so the listener runs after the dialog has closed.
					dialog.dismiss();
					if (positiveListener != null) {
						// Reports the positive button as the clicked item.
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			layout.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// The content view is set only after every child view has been bound.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
