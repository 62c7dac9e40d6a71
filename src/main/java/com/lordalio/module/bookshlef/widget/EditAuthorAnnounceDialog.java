/*
 * Builds a dialog that cannot be cancelled, with one text field and two buttons, for editing an
 * author's announcement. A Builder holds the texts and listeners, and create() inflates the
 * layout, fills the field, caps its length with a text watcher, and wires both buttons to call
 * their listeners and then dismiss. The click handlers read the Builder's fields at click time.
 * Each create() inflates a new view and points contentEdit and dialogView at it.
 */
package com.lordalio.module.bookshlef.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 作者公告编辑框
 *
 */
public class EditAuthorAnnounceDialog extends Dialog {

    public EditAuthorAnnounceDialog(Context context) {
		super(context);
	}

	public EditAuthorAnnounceDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects settings for one dialog; a null content or blank button text leaves the layout's
	 * own text in place.
	 */
	public static class Builder {
		private Context context;
		
		private String cancelText;
		private String confirmText;
		
		private String content;
		
		private DialogInterface.OnClickListener cancelListener;
		private DialogInterface.OnClickListener confirmListener;
		
		private InputConfirmListener inputConfirmListener;
		
		/**
		 * Holds the field of the most recently created dialog; the confirm handler reads its text
		 * when clicked.
		 */
		private EditText contentEdit;
		
		View dialogView;
		
		public Builder(Context context) {
			this.context = context;
		}

		public EditAuthorAnnounceDialog create() {
			
			final EditAuthorAnnounceDialog dialog = new EditAuthorAnnounceDialog(context,R.style.MyDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			dialogView = inflater.inflate(R.layout.dialog_edit_author_announce, null);
			contentEdit = dialogView.findViewById(R.id.edit_dialog_msg_content);
			TextView cancel = dialogView.findViewById(R.id.tv_dialog_cancel);
			TextView confirm = dialogView.findViewById(R.id.tv_dialog_confirm);
			
			// set the message
			if (content != null) {
				// Scrolling movement is set only when content was given.
				contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
				contentEdit.setText(content);
			}
			
			// set the cancel button
			if (StringUtil.isNotBlank(cancelText)) {
				cancel.setText(cancelText);
			}
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (null != cancelListener) {
						cancelListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			// limit the announcement to 30 words
			contentEdit.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable editable) {
					String textStr = editable.toString();
					// When the length StringUtil reports goes over 30, the text is cut with
					// getSubword, and setText runs this watcher again on the shortened text.
					if(StringUtil.getWordLength(textStr) > 30){
						int index = contentEdit.getSelectionEnd();
						String subString = StringUtil.getSubword(textStr, 30);
						contentEdit.setText(subString);
						// Puts the cursor back, clamped to the new end: a cursor at 35 in text cut
						// to 30 characters lands at 30.
						contentEdit.setSelection(Math.min(index, subString.length()));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
				}});

			// set the confirm button
			if (StringUtil.isNotBlank(confirmText)) {
				confirm.setText(confirmText);
			} 
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The plain listener fires before the input listener, which gets the field's
					// text as it is at the click; dismiss comes last.
					if (confirmListener != null) {
						confirmListener.onClick(dialog,
								Dialog.BUTTON_POSITIVE);
					}
					if(inputConfirmListener != null){
						inputConfirmListener.onConfirm(contentEdit.getText().toString());
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			dialog.setContentView(dialogView);
			// The back key and outside taps do not close the dialog, so the two button handlers
			// set up here dismiss it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		/**
		 * A later call replaces the earlier listener.
		 */
		public void setInputConfirmListener(InputConfirmListener listener){
			this.inputConfirmListener = listener;
		}
		
		public static interface InputConfirmListener{
			void onConfirm(String inputStr);
		}
	}
}
