/*
 * Wraps an Android CountDownTimer so callers get whole seconds instead of milliseconds. The
 * constructor builds the timer, start and cancel drive it, and the two listeners are read on each
 * callback. A listener can therefore be set or changed before or after start, and a null listener
 * just skips that callback.
 */
package com.lordalio.ad;

import android.os.CountDownTimer;

/**
 * 短信验证码倒计时：每秒报告剩余秒数，结束时通知
 */
public class SmsCountDownTimer {

	public interface OnTickListener {
		void onTick(int second);
	}

	public interface OnFinishListener {
		void onFinish();
	}

	private final CountDownTimer timer;
	private OnTickListener tickListener;
	private OnFinishListener finishListener;

	/**
	 * @param millisInFuture total time
	 * @param intervalSeconds seconds between two ticks
	 */
	public SmsCountDownTimer(long millisInFuture, long intervalSeconds) {
		// The interval is given in seconds and converted to milliseconds here. For example, 60000
		// and 1 give a 60-second run that ticks every 1000 ms.
		timer = new CountDownTimer(millisInFuture, intervalSeconds * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (tickListener != null) {
					// Rounds the remaining time up to whole seconds, so a late tick still shows
					// the full number. For example, 59400 ms gives (59400+999)/1000 = 60, and 400
					// ms gives 1 rather than 0.
					tickListener.onTick((int) ((millisUntilFinished + 999) / 1000));
				}
			}

			@Override
			public void onFinish() {
				if (finishListener != null) {
					finishListener.onFinish();
				}
			}
		};
	}

	public void setOnTickListener(OnTickListener listener) {
		this.tickListener = listener;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.finishListener = listener;
	}

	public void start() {
		timer.start();
	}

	public void cancel() {
		timer.cancel();
	}
}
