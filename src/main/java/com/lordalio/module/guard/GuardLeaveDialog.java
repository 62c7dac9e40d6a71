/*
 * Shows a full-screen notice that cannot be closed by touching outside it. The notice lists up to
 * three book titles and a highlighted guardian count, and a short fox animation plays first. The
 * constructor fills the texts and starts the fox frame animation. One second later the fox plays a
 * dismiss animation; when that ends, the fox is hidden and the notice block scales in. The close
 * button's listener is attached only after the scale-in finishes, so that button cannot close the
 * dialog while the animations run.
 */
package com.lordalio.module.guard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.util.CommonUtil;
import com.lordalio.module.write.editor.HtmlTextUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 提示守护者离去的dialog.
 */
public class GuardLeaveDialog extends Dialog {
	public GuardLeaveDialog(Context context, List<String> bookNames, int count) {
		super(context, R.style.Dialog_Fullscreen);
		setContentView(R.layout.dialog_notice_upload_newchapter_1);
		foxView = findViewById(R.id.iv_fox_walking);

		StringBuffer books = new StringBuffer();
		// A null list counts as empty. Only indices 0 to 2 add a title and index 3 adds a single
		// ellipsis line, so five names give three titles followed by "...".
		for (int i = 0; i < (bookNames == null ? 0 : bookNames.size()); i++) {
			if (i < 3) {
				books.append("《" + bookNames.get(i) + "》\n");
			} else if (i == 3) {
				books.append("...\n");
			}
		}
		((TextView) findViewById(R.id.tv_book_name)).setText(books.toString());

		// Field initializers run before the constructor body, so message already holds the HTML
		// template here. The count fills its %1$s slot; for example, 7 is shown in red between the
		// two green phrases.
		message = String.format(message, count + "");
		((TextView) findViewById(R.id.tv_book_guard_count)).setText(HtmlTextUtil.fromHtml(message));

		setCanceledOnTouchOutside(false);
		startFoxAnimation();
		CommonUtil.onNoticeDialogShown();
	}

	private String message = "<font color=\"#34FA76\" >别让</font>"
			+ "<font color=\"#ff0000\" >%1$s</font>"
			+ "<font color=\"#34FA76\" >位守护者伤心离去</font>";
	private View foxView;
	private AnimationDrawable foxAnimation;

	/** 执行狐狸消失动画 */
	private void playDismissAnimation() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_dimiss_anim);
		foxView.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				foxView.setVisibility(View.GONE);
				foxAnimation.stop();
				showNoticeBlock();
			}
		});
		anim.start();
	}

	/** 显示提示信息 */
	private void showNoticeBlock() {
		// Grows from 20% to full size around the block's own centre, over the 500 ms set below.
		Animation scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		View view = findViewById(R.id.block_notice);
		view.setVisibility(View.VISIBLE);
		view.setAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		});
		scaleAnimation.setDuration(500);
		scaleAnimation.start();
	}

	/** 执行狐狸走路动画 */
	private void startFoxAnimation() {
		// The fox view's background must be an AnimationDrawable for this cast. The delayed
		// dismiss is posted on the same view, so it fires one second after the frames start.
		foxAnimation = (AnimationDrawable) foxView.getBackground();
		foxView.postDelayed(new Runnable() {
			@Override
			public void run() {
				playDismissAnimation();
			}
		}, 1000);
		foxAnimation.start();
	}
}
