/*
 * Shows one saved chapter-history HTML file as read-only, selectable text and can copy it to the
 * clipboard. onCreate sets the layout, finds the views and binds the clicks before calling
 * loadChapter, because loadChapter writes into titleView and contentView. If the file does not
 * exist, a toast is shown and the screen closes.
 */
package com.lordalio.module.write.chapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.FileUtil;
import com.col.shenqi.R;
import com.lordalio.util.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WriteChapterHistoryViewActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	private View backButton ;
	private TextView titleView,contentView,copyButton;
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initView() {
		backButton = findViewById(R.id.btnBack);
		copyButton = (TextView)findView(R.id.tv_chapter_history_copy);
		titleView = (TextView)findViewById(R.id.tv_title);
		contentView = (TextView)findViewById(R.id.tv_content);
		// The movement method lets the TextView scroll its own long content, and selectable text
		// allows copying by hand.
		contentView.setMovementMethod(new ScrollingMovementMethod());
		contentView.setTextIsSelectable(true);
		
	}
	
	public void loadChapter(String filePath) {
		if(FileUtil.isFileExist(filePath)){
			File input = new File(filePath); 
			Document doc = null;
			try {
				doc = Jsoup.parse(input, "utf-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The title comes from head/title; if it is empty a default is used, and one longer
			// than 10 characters is cut to 10 plus "...", so a 15-character title shows 10
			// characters and "...".
			Elements titlehs = doc.getElementsByTag("head");
			titlehs = titlehs.select("title");
			String title;
			if(titlehs!=null && titlehs.text().length()>0){
				title = titlehs.text();
			}else
				title = "无标题";
			
			// 重新定义标题
			if(title.length()>10){
				title = title.substring(0, 10)+"...";
			}
			titleView.setText(title);
			
			// Takes the inner HTML of body as the chapter text.
			String content = doc.getElementsByTag("body").html();
			
			// Removes the newline that comes before each br tag in the body HTML, leaving the br
			// tag to mark the break.
			content = content.replaceAll("\n<br />", "<br />");
			
			// Strips every img tag, including its attributes, so that Html.fromHtml, which gets no
			// image getter here, renders no image placeholders.
			String imgRegex = "<\\s*img\\s+([^>]*)\\s*>";
		    Pattern pattern = Pattern.compile(imgRegex);
			Matcher matcher = pattern.matcher(content);
			content = matcher.replaceAll("");
			
			Spanned chaperContentSpanned = Html.fromHtml(content, null, null);
			contentView.setText(chaperContentSpanned);
		}else{
			ToastUtil.show(this, "章节历史文件已被删除！");
			finish();
		}
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(v == backButton){
			finish();
		}else if(v == copyButton){
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the text as rendered in contentView, not the raw HTML.
			cmb.setText(contentView.getText());
			ToastUtil.show(mContext, "章节内容已复制到剪切板");
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_chapter_history_view);
		String filePath = this.getIntent().getStringExtra("filePath");
		initView();
		bindListeners();
		loadChapter(filePath);
	}
	
	

}
