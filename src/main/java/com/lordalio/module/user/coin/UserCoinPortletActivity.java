/*
 * Shows the coin balance and a list of coin products loaded in the background. Tapping a product
 * marks it and opens CoinPayDialog with that product's channel list and the current user id. The
 * balance is read again from AccountManager in onResume, so it updates each time the screen comes
 * back into view.
 */
package com.lordalio.module.user.coin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.PayRequest;
import com.lordalio.module.user.coin.dialog.CoinPayDialog;
import com.lordalio.module.user.vip.adapter.VipProductAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 我的金币：余额与充值商品，选中商品后支付
 */
public class UserCoinPortletActivity extends AnalyticsSupportActivity {
	private TextView balanceView;
	private VipProductAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_coin_portlet);
		titleBar.setTitle("我的金币");
		balanceView = (TextView) findViewById(R.id.tv_user_coin_balance);
		ListView listView = (ListView) findViewById(R.id.list_user_coin_products);
		adapter = new VipProductAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped row before the dialog opens.
				adapter.setSelectedPosition(position);
				VipProduct.DataBean.VipProductsBean product = adapter.getItem(position);
				// product.channel_info limits which pay channels the dialog lists.
				CoinPayDialog dialog = new CoinPayDialog(UserCoinPortletActivity.this, product.channel_info, product);
				dialog.setUserId(String.valueOf(AccountManager.getInstance().getUserId()));
				dialog.show();
			}
		});
		new ProductsTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Account account = AccountManager.getInstance().getCurrentAccount();
		// Shows 0 when no account is stored.
		balanceView.setText(account == null ? "0" : String.valueOf(account.getCoinBalance()));
	}

	class ProductsTask extends AsyncTask<Void, Integer, List<VipProduct.DataBean.VipProductsBean>> {
		/**
		 * Filled on the background thread and read in onPostExecute; a null product list means the
		 * request failed.
		 */
		private String errorMessage;

		@Override
		protected List<VipProduct.DataBean.VipProductsBean> doInBackground(Void... params) {
			try {
				return PayRequest.getInstance().getCoinProducts();
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<VipProduct.DataBean.VipProductsBean> products) {
			if (products == null) {
				ToastUtil.show(UserCoinPortletActivity.this, errorMessage);
			} else {
				// The adapter's data is replaced only on success; after a failure the list stays
				// empty.
				adapter.setData(products);
			}
		}
	}
}
