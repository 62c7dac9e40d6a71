package com.lordalio.module.user.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
import com.lordalio.umeng.BaseTitleActivity;

public class VipPrivilegeExplainActivity extends BaseTitleActivity {

    /**
     * Extra keys written by start and read by onCreate; both must use the same constants.
     */
    private static final String EXTRA_WEBVIEW_URL = "extra_webview_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_IS_READER_VIP = "extra_is_reader_vip";

    private VipTopGradeView gradeView;
    private WebView webView;
    private String title;
    private String url;
    private boolean isReaderVip;


    private void initWebView() {

        // The intent title shows first; onReceivedTitle below replaces it with any non-blank page
        // title.
        titleBar.setTitle(title);
        gradeView = findViewById(R.id.vip_top_grade_view);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持JS
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Pages are fetched from the network each time rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new PrivilegeWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (StringUtil.isNotBlank(title)) {
                    titleBar.setTitle(title);
                }

            }
        });
        // With no usable URL nothing is loaded, leaving the WebView empty.
        if (StringUtil.isNotBlank(url)) {
            webView.loadUrl(url);
        }

    }


    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_privilege_explain);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_WEBVIEW_URL);
        isReaderVip = getIntent().getBooleanExtra(EXTRA_IS_READER_VIP, false);
        initWebView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The grade header is refreshed on each resume using the flag from the intent.
        gradeView.setTopGradeData(isReaderVip);

    }

    public static void start(Context context, String title, String url, boolean isReaderVip) {
        Intent intent = new Intent(context, VipPrivilegeExplainActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WEBVIEW_URL, url);
        intent.putExtra(EXTRA_IS_READER_VIP, isReaderVip);
        context.startActivity(intent);
    }

    /**
     * Any exception from loading is printed and swallowed.
     */
    private void loadUrl(String url) {
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class PrivilegeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();  // 证书无效时不加载页面
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the URL was handled here; returning false lets it
            // load the URL itself.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                loadUrl(url);
            } else if (url.startsWith("typ://")) {
                LinkRouter.open(VipPrivilegeExplainActivity.this, url);
            } else {
                return false;
            }
            return true;


        }
    }


}
