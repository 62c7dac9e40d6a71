/*
 * Lets the user become or renew guard of one book. loadGuardInfo fetches the price, duration,
 * privilege text and current guard flag for the book id passed as extra_book_id, then enables the
 * button. buyGuard checks login and the local coin balance, then either opens recharge for the
 * shortfall or posts the purchase. On success it marks the stored book as guarded and finishes
 * with RESULT_OK.
 */
package com.lordalio.module.guard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import platform.http.error.HttpErrorInfo;

/**
 * 成为作品的守护者：显示守护的价格和特权，用金币购买守护（由服务器扣金币），余额不足时去充值。
 */
public class BecomeGuardActivity extends AnalyticsSupportActivity {

	/**
	 * %1$s is replaced by the book id.
	 */
	static final String GUARD_INFO_URL = "http://api.novel.example/guard/info/%1$s.json";
	static final String GUARD_BUY_URL = "http://api.novel.example/guard/buy/%1$s.json";

	private String bookId;
	/**
	 * The price from the info response; 0 until it loads.
	 */
	private int guardCoins;
	private TextView infoText;
	private Button guardButton;

	public static void start(Context context, String bookId) {
		Intent intent = new Intent(context, BecomeGuardActivity.class);
		intent.putExtra("extra_book_id", bookId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_guard);
		bookId = getIntent().getStringExtra("extra_book_id");
		infoText = (TextView) findViewById(R.id.tv_become_guard_info);
		guardButton = (Button) findViewById(R.id.btn_become_guard);
		// The button stays disabled until the info is parsed, so buyGuard never runs with an
		// unloaded price; a JSON error keeps it disabled.
		guardButton.setEnabled(false);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		guardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyGuard();
			}
		});
		loadGuardInfo();
	}

	private void loadGuardInfo() {
		new ApiRequest(String.format(GUARD_INFO_URL, bookId)).get(new HashMap<String, String>(),
				new TYJsonStringResponseHandler() {
					@Override
					public void success(String result) {
						try {
							JSONObject data = new JSONObject(result).getJSONObject("data");
							// optInt yields 0 when the key is missing.
							guardCoins = data.optInt("guard_coins");
							int days = data.optInt("guard_days");
							infoText.setText(data.optString("privilege") + "\n守护价格：" + guardCoins + "金币/" + days + "天");
							// Label depends on whether the user already guards this book.
							guardButton.setText(data.optBoolean("user_guard_flag") ? "续费守护" : "成为守护者");
							guardButton.setEnabled(true);
						} catch (JSONException e) {
							ToastUtil.show(BecomeGuardActivity.this, "守护信息加载失败");
						}
					}

					@Override
					protected void failed(HttpErrorInfo error) {
						// Falls back to a fixed text when the error carries no message.
						ToastUtil.show(BecomeGuardActivity.this, error.message == null ? "守护信息加载失败" : error.message);
					}
				});
	}

	/** 余额不足时按差额去充值，够时请服务器扣金币开通守护 */
	private void buyGuard() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			LoginDialogHelper.showLoginDialog(this);
			return;
		}
		Account account = AccountManager.getInstance().getCurrentAccount();
		// No current account is treated as a zero balance.
		long balance = account == null ? 0 : account.getCoinBalance();
		if (balance < guardCoins) {
			// Passes the shortfall, e.g. price 300 with balance 120 gives 180, narrowed from long
			// to int.
			LoginDialogHelper.showRechargeDialog(this, (int) (guardCoins - balance));
			return;
		}
		// Disabled during the request so repeated taps do not send a second purchase; it is
		// re-enabled only on failure.
		guardButton.setEnabled(false);
		new ApiRequest(String.format(GUARD_BUY_URL, bookId)).post(new HashMap<String, String>(),
				new TYJsonStringResponseHandler() {
					@Override
					public void success(String result) {
						// The local record is updated only if the book is already stored;
						// otherwise only the toast and finish happen.
						ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
						if (book != null) {
							book.setUser_guard_flag(true);
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
						}
						ToastUtil.show(BecomeGuardActivity.this, "守护成功");
						// Lets a caller that started this for result learn that the purchase went
						// through.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					protected void failed(HttpErrorInfo error) {
						guardButton.setEnabled(true);
						ToastUtil.show(BecomeGuardActivity.this, error.message == null ? "守护失败，请稍后再试" : error.message);
					}
				});
	}
}
