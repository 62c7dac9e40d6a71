/*
 * Shows a blocking dialog with the service terms. Its body text contains two tappable titles that
 * open the user agreement and privacy policy pages. The agree and disagree buttons dismiss the
 * dialog and then call the caller's listener, and agreeing also records in shared prefs that the
 * agreement was shown. show() stores the activity, listeners and inflated view in the shared
 * instance before calling setupContent, because setupContent and its click handlers read those
 * fields. The dismiss handler clears the fields only for the dialog that is still current, so
 * closing an older dialog after a newer show() keeps the newer state.
 */
package com.lordalio.module.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.application.config.AppConstants;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.common.router.LinkRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Shows the first-run user agreement and privacy policy dialog. The single shared instance holds
 * the activity, views and listeners from the latest show() call until that dialog is dismissed.
 */
public class UserAgreementDialog {

	private static UserAgreementDialog instance = null;
	private Dialog dialog;
	private Activity activity;
	private View contentView;
	private View.OnClickListener disagreeListener;
	private View.OnClickListener agreeListener;
	
	/**
	 * Lazily creates the single instance while holding the class lock, so concurrent first calls
	 * still get the same object.
	 */
	public static UserAgreementDialog getInstance(){
		synchronized (UserAgreementDialog.class) {
			if(instance==null)
				instance = new UserAgreementDialog();
			return instance;
		}
	}
	
	public void show(Activity activity, View.OnClickListener disagreeListener, View.OnClickListener agreeListener) {
		this.disagreeListener = disagreeListener;
		this.agreeListener = agreeListener;
		// A new Dialog is built on each call, and the dialog field is pointed at it before the
		// dismiss handler below compares against it.
		dialog = new Dialog(activity, R.style.MyDialog);
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_user_agreement, null);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// The identity check makes the cleanup apply only to the latest dialog: if show() ran
		// twice, dismissing the first dialog leaves the second dialog's activity, view and
		// listeners in place.
		dialog.setOnDismissListener(d -> {
			if (this.dialog == d) {
				this.dialog = null;
				this.activity = null;
				this.contentView = null;
				this.disagreeListener = null;
				this.agreeListener = null;
			}
		});
		// 初始化界面
		setupContent(dialog);
		// 将界面填充到对话框中
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// 设置对话框位置为屏幕固定位置
		window.setGravity(Gravity.CENTER);
		// set form view View's width
		Rect rect = new Rect();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// The dialog window takes the full display width and is centred, so any side margins must
		// come from the layout itself.
		Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		attributes.width = d.getWidth();
		// A transparent window background lets the inflated layout's own background and shape show
		// instead of the default dialog frame.
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setAttributes(attributes);
		dialog.show();
	}
	
	private void setupContent(final Dialog dialog){
		TextView agreeTextView = (TextView) contentView.findViewById(R.id.tv_agree);
		TextView notAgreeTextView = (TextView) contentView.findViewById(R.id.tv_not_agree);
		TextView infoTextView = (TextView) contentView.findViewById(R.id.tv_info);
		// Both link titles embed the app name inside the 《》 brackets, and the same strings are
		// then concatenated into the body text.
		String userAgreement = String.format("《%s用户服务协议》", activity.getResources().getString(com.col.shenqi.R.string.app_name));
		String privateAgreement = String.format("《%s隐私政策》", activity.getResources().getString(com.col.shenqi.R.string.app_name));
		String text = "欢迎您使用"+activity.getResources().getString(com.col.shenqi.R.string.app_name)+"!\n"
				+ "1.为向您提供作品相关的服务，包括登录、作品创作、作品阅读等，我们会收集、使用必要的信息；\n"
				+ "2.基于您的明确授权，我们可能会获取存储权限（用于作品的缓存）、设备信息和位置信息（为保障账号与使用安全）、相机权限（用于设置头像），您有权拒绝或取消授权；\n"
				+ "3.未经您的同意，我们不会从第三方获取、共享或对外提供您的个人信息。\n\n"
				+ "请您务必仔细阅读"+userAgreement+"和"+privateAgreement+"，如您同意，点击“同意”开始接受我们的服务。";
		// Both titles were concatenated into text just above, so indexOf finds them and returns
		// non-negative offsets, each at its first occurrence.
		int indexOfUserAgreement = text.indexOf(userAgreement);
		int indexOfPrivateAgreement = text.indexOf(privateAgreement);
		SpannableString spannableString = new SpannableString(text);
		// The span covers [index, index + title length), so exactly the bracketed title is
		// tappable, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside it.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				LinkRouter.open(activity, AppConstants.URL_USER_AGREEMENT);
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// The base call sets the link styling first, and the overrides then recolour the
				// title with the main colour and drop the underline.
				super.updateDrawState(ds);
				ds.setColor(activity.getResources().getColor(R.color.main));
				ds.setUnderlineText(false);
			}
		}, indexOfUserAgreement, indexOfUserAgreement + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				LinkRouter.open(activity, AppConstants.URL_USER_PRIVATE);
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(activity.getResources().getColor(R.color.main));
				ds.setUnderlineText(false);
			}
		}, indexOfPrivateAgreement, indexOfPrivateAgreement + privateAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the ClickableSpans would not receive taps, and the
		// transparent highlight hides the background flash on press.
		infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
		infoTextView.setHighlightColor(Color.TRANSPARENT);
		infoTextView.setText(spannableString);
		
		// The agree listener is read from the field at click time rather than captured when the
		// dialog was built.
		agreeTextView.setOnClickListener(v -> {
			dialog.dismiss();
			if(agreeListener!=null) agreeListener.onClick(v);
			// Only agreeing sets the shown flag, so a user who disagrees leaves it unset.
			AppSharedPrefs.getInstance().setHasShowAgreement(true);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});

		notAgreeTextView.setOnClickListener(v -> {
			dialog.dismiss();
			if(disagreeListener!=null) disagreeListener.onClick(v);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
	}
}
