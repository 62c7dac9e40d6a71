/*
 * Lists the pay channels a product allows, creates an order for the chosen one in the background
 * and hands the order number to UnitPay. CHANNELS and CHANNEL_NAMES are parallel arrays, and each
 * channel code becomes the id of its RadioButton. The checked id read in pay is therefore the
 * channel code sent to createOrder and UnitPay. setUserId must be called before pay, or
 * createOrder receives a null user id.
 */
package com.lordalio.module.user.coin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.content.net.request.PayRequest;
import com.lordalio.pay.UnitPay;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 购买金币或会员：选择支付方式后生成订单，交给支付渠道支付。支付结果由UnitPayResultMessage通知
 */
public class CoinPayDialog extends Dialog {
	/**
	 * Channel codes double as RadioButton ids; all of them are positive, so a checked id of 0 or
	 * less means no choice was made.
	 */
	private static final int[] CHANNELS = {1, 2, 4, 6};
	/**
	 * Same order as CHANNELS; entry i names code CHANNELS[i].
	 */
	private static final String[] CHANNEL_NAMES = {"支付宝", "微信支付", "华为支付", "OPPO支付"};

	private final Activity activity;
	private VipProduct.DataBean.VipProductsBean product;
	private String userId;
	private final TextView productView;
	private final RadioGroup channelGroup;

	public CoinPayDialog(Context context, List<Integer> channels, VipProduct.DataBean.VipProductsBean product) {
		super(context, R.style.BaseDialogStyle);
		// The context must be an Activity, because UnitPay.pay needs one later.
		this.activity = (Activity) context;
		setContentView(R.layout.dialog_coin_pay);
		productView = (TextView) findViewById(R.id.tv_coin_pay_product);
		channelGroup = (RadioGroup) findViewById(R.id.rg_coin_pay_channel);
		for (int i = 0; i < CHANNELS.length; i++) {
			// A null channel list shows all four; otherwise only listed codes appear, e.g. [2, 6]
			// shows 微信支付 and OPPO支付.
			if (channels == null || channels.contains(CHANNELS[i])) {
				RadioButton button = new RadioButton(context);
				button.setId(CHANNELS[i]);
				button.setText(CHANNEL_NAMES[i]);
				channelGroup.addView(button);
			}
		}
		if (channelGroup.getChildCount() > 0) {
			// Preselects the first channel shown, so pay works without a tap; with no channels
			// nothing is checked.
			channelGroup.check(channelGroup.getChildAt(0).getId());
		}
		findViewById(R.id.btn_coin_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		setProduct(product);
	}

	public void setProduct(VipProduct.DataBean.VipProductsBean product) {
		this.product = product;
		// price is in hundredths of a yuan: 600 becomes 6.0 before being formatted with two
		// decimals.
		productView.setText(product.name + "  " + StringUtil.formatNumberFractionDigits(product.price / 100d, 2) + "元");
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private void pay() {
		final int channel = channelGroup.getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when nothing is checked.
		if (channel <= 0) {
			ToastUtil.show(getContext(), "请选择支付方式");
			return;
		}
		new AsyncTask<Void, Void, String>() {
			private String errorMessage;

			@Override
			protected String doInBackground(Void... params) {
				try {
					return PayRequest.getInstance().createOrder(product.id, userId, channel);
				} catch (ErrorMsgException e) {
					errorMessage = e.getErrorMsg();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String orderNo) {
				// A blank order number counts as a failure even without an exception, and the
				// dialog stays open for another try.
				if (StringUtil.isBlank(orderNo)) {
					ToastUtil.show(getContext(), errorMessage == null ? "下单失败" : errorMessage);
					return;
				}
				// The dialog closes before the pay flow starts; the payment result is not handled
				// here.
				dismiss();
				UnitPay.getInstance().pay(activity, channel, orderNo);
			}
		}.execute();
	}
}
