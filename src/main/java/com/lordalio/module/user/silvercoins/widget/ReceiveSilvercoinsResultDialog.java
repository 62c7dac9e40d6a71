/*
 * Shows the result of claiming silver coins: the constructor picks either the success layout with
 * a looping glow animation or the failure image. show() queues an automatic dismiss on the content
 * view 3 seconds later. dismiss() cancels the running animator set before closing, so the looping
 * glow stops and its cancel listener hides the glow image. The animator set is created only on the
 * success path, so every use of it checks for null.
 */
package com.lordalio.module.user.silvercoins.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;

import com.col.shenqi.R;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 领取白银币的结果弹窗。
 */
public class ReceiveSilvercoinsResultDialog extends Dialog {
	private View contentView;
	private View succeedLayout;
	private ImageView failedView;
	/** 成功后背景闪烁的动画 */
	private ImageView blingView;
	private AnimatorSet animatorSet;

	public ReceiveSilvercoinsResultDialog(Context context, boolean succeed) {
		super(context, R.style.BaseDialogStyle);
		contentView = View.inflate(context, R.layout.dialog_receive_silvercoins_result, null);
		setContentView(contentView);
		succeedLayout = findViewById(R.id.layout_receive_silver_succeed);
		blingView = (ImageView) findViewById(R.id.iv_receive_silver_bling);
		failedView = (ImageView) findViewById(R.id.iv_receive_silver_failed);
		
		// Closing by an outside tap still goes through dismiss(), which stops the animation.
		setCanceledOnTouchOutside(true);
		if(succeed) {
			playSucceedAnimation();
		} else {
			showFailure();
		}
	}

	//播放领币成功提示的动画
	private void playSucceedAnimation() {
		succeedLayout.setVisibility(View.VISIBLE);
		
		// Each frame passes the evaluator's integer to setImageResource on the glow image, so the
		// image swaps between the two drawables halfway through every 640 ms cycle and restarts.
		ObjectAnimator blingImageAnimator = ObjectAnimator.ofObject(blingView, "imageResource", new HalfwayIntEvaluator(), R.drawable.animation_lightbg2, R.drawable.animation_lightbg1);
		blingImageAnimator.setDuration(640);
		blingImageAnimator.setRepeatCount(ValueAnimator.INFINITE);
		blingImageAnimator.setRepeatMode(ValueAnimator.RESTART);
		// The keyframes are symmetric, so REVERSE replays the same 0.8 to 1 to 0.8 pulse in step
		// with the image swap.
		ObjectAnimator blingAlphaAnimator = ObjectAnimator.ofFloat(blingView, "alpha", 0.8f, 1f, 0.8f);
		blingAlphaAnimator.setDuration(640);
		blingAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
		blingAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
		
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(blingImageAnimator, blingAlphaAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				blingView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
				blingView.setVisibility(View.GONE);
			}
		});
		
		animatorSet.start();
	}
	
	@Override
	public void dismiss() {
		// Failure dialogs never create the set, so it is null here.
		if(animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
		super.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		//延后3s消失
		contentView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(ReceiveSilvercoinsResultDialog.this != null && ReceiveSilvercoinsResultDialog.this.isShowing()) {
					dismiss();
				}
			}
		}, 3000);
	}
	
	//显示领取失败的提示
	private void showFailure() {
		succeedLayout.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the start value up to fraction 0.5 inclusive and the end value after it, with no
	 * interpolation between the two ints; for example 0.3 gives the start value and 0.7 gives the
	 * end value.
	 */
	class HalfwayIntEvaluator implements TypeEvaluator<Integer> {
		 
        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            if (fraction <= 0.5) {
                return startValue;
            } else {
                return endValue;
            }
        }
    }
}
