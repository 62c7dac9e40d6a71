/*
 * Opens a book's data page in an in-app WebView, titled with the book's name. start passes the
 * book id and name as extras, and onCreate fills the id into the page address template.
 */
package com.lordalio.module.write.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 作品数据盒子：作者网站上一本书的数据页（阅读、收藏、打赏等）
 */
public class WriteBookDataBoxActivity extends AnalyticsSupportActivity {

	/**
	 * The %s is replaced by the book id in onCreate.
	 */
	static final String DATA_BOX_URL = "http://i.writer-app.example/book/%s/databox.html";

	public static void start(Context context, String bookId, String bookName) {
		Intent intent = new Intent(context, WriteBookDataBoxActivity.class);
		intent.putExtra("extra_book_id", bookId);
		intent.putExtra("extra_book_name", bookName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_book_data_box);
		String name = getIntent().getStringExtra("extra_book_name");
		// Without a name the title is plain "数据盒子"; with one, the name is wrapped in book-title
		// marks.
		titleBar.setTitle(name == null ? "数据盒子" : "《" + name + "》数据盒子");
		WebView webView = (WebView) findViewById(R.id.web_write_book_data_box);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(String.format(DATA_BOX_URL, getIntent().getStringExtra("extra_book_id")));
	}
}
