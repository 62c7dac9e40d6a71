/*
 * Runs a network check on screen. A background task resolves each fixed server host name, times
 * the lookup and pings each returned address. It appends one block of text per host to a scrolling
 * view and ends with a completion line.
 */
package com.lordalio.module.setting.diagnose;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordalio.umeng.AnalyticsSupportActivity;

import java.net.InetAddress;

/**
 * 网络诊断：逐个解析应用使用的服务器域名并测试能否连通，结果逐行显示
 */
public class NetworkRouteTraceActivity extends AnalyticsSupportActivity {
	private static final String[] HOSTS = {"i.reader.example", "api.novel.example", "i.novelsite.example", "api.bookapp.example"};
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		resultView = new TextView(this);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		resultView.setPadding(padding, padding, padding, padding);
		scrollView.addView(resultView);
		setContentView(scrollView);
		titleBar.setTitle("网络诊断");
		// The task receives all hosts at once and checks them one after another.
		new TraceTask().execute(HOSTS);
	}

	class TraceTask extends AsyncTask<String, String, Void> {
		@Override
		protected Void doInBackground(String... hosts) {
			for (String host : hosts) {
				try {
					long start = System.currentTimeMillis();
					InetAddress[] addresses = InetAddress.getAllByName(host);
					long dns = System.currentTimeMillis() - start;
					StringBuilder line = new StringBuilder(host).append(" 解析").append(dns).append("ms:");
					for (InetAddress address : addresses) {
						start = System.currentTimeMillis();
						// Each address can wait up to 3000 ms, so a host with two unreachable
						// addresses can take about 6 seconds.
						boolean reachable = address.isReachable(3000);
						line.append("\n  ").append(address.getHostAddress())
								.append(reachable ? " 可达 " + (System.currentTimeMillis() - start) + "ms" : " 不可达");
					}
					publishProgress(line.toString());
				} catch (Exception e) {
					// A failed host reports only the exception class name, and the loop moves on
					// to the next host.
					publishProgress(host + " 失败: " + e.getClass().getSimpleName());
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the main thread, so the view can be updated here as each host finishes.
			resultView.append(values[0] + "\n");
		}

		@Override
		protected void onPostExecute(Void result) {
			resultView.append("诊断完成");
		}
	}
}
