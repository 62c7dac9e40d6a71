/*
 * Confirms a web login from a scanned QR code. A scan arrives through onScanResult or through the
 * launching intent's extra. Only http or https addresses on the listed hosts are accepted, and
 * those receive a POST with confirm=1. On success the current user's web-login flag is stored and
 * the activity returns RESULT_OK and closes; on failure it stays open with a hint and a toast.
 */
package com.lordalio.module.write.weblogin;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.error.HttpErrorInfo;

/**
 * 扫码登录网页版：网页版写作后台显示的二维码是一个确认登录的地址，扫到后以当前账号确认登录。
 * 只认写作后台主机上的地址，别处的二维码不发送确认。
 * 成功后记下网页版登录状态（写作首页随之锁定，直到退出网页版）。
 * The camera preview is a device; the scanned text comes in through onScanResult (or the
 * EXTRA_SCAN_RESULT extra).
 */
public class ScanCodeActivity extends AnalyticsSupportActivity {

	public static final String EXTRA_SCAN_RESULT = "scan_result";
	/** 写作后台的主机 */
	private static final List<String> WEB_LOGIN_HOSTS = Arrays.asList("i.novelsite.example", "i.writer-app.example");

	private TextView tipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code);
		titleBar.setTitle("扫码登录网页版");
		tipText = (TextView) findViewById(R.id.tv_scan_code_tip);
		// A result passed in the intent is handled right away, so tipText must already be found at
		// this point.
		String result = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
		if (result != null) {
			onScanResult(result);
		}
	}

	public void onScanResult(String text) {
		// The host must match a listed entry exactly; null text, any other scheme or any other
		// host gets a toast and no request.
		if (text == null || !(text.startsWith("http://") || text.startsWith("https://"))
				|| !WEB_LOGIN_HOSTS.contains(Uri.parse(text).getHost())) {
			ToastUtil.show(this, "无法识别的二维码");
			return;
		}
		tipText.setText("正在登录网页版...");
		// The user id is taken before the request, so the stored flag belongs to the account that
		// confirmed the login.
		final String userId = String.valueOf(AccountManager.getInstance().getUserId());
		Map<String, String> params = new HashMap<String, String>();
		params.put("confirm", "1");
		new ApiRequest(text).post(params, new TYJsonStringResponseHandler() {
			@Override
			public void success(String result) {
				AppSharedPrefs.getInstance().setWebLogin(userId, true);
				ToastUtil.show(ScanCodeActivity.this, "网页版登录成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			protected void failed(HttpErrorInfo error) {
				tipText.setText("请扫描网页版写作后台的二维码");
				// A null error message leaves only "网页版登录失败"; otherwise the message follows after
				// a colon.
				ToastUtil.show(ScanCodeActivity.this, "网页版登录失败" + (error.message == null ? "" : "：" + error.message));
			}
		});
	}
}
