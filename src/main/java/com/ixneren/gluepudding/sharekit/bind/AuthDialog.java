/*
 * Full-screen dialog that runs an OAuth login page in a WebView and turns the redirect into
 * AuthListener callbacks. onCreate builds a spinner and a vertical layout, then setUpWebView adds
 * a title bar and the WebView, with margins from an asset dimens.xml or, failing that, app
 * resources. On each page start the OAuth2Client parses the URL; a non-empty result ends the flow
 * through handleRedirectUrl and closes the dialog, otherwise the spinner shows until the page
 * finishes. Load errors report onError and close the dialog, while SSL errors cancel the load.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.col.shenqi.R;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthDialog extends Dialog {
	private static final String TAG = "Weibo-WebView";

	private String mUrl;
	private AuthListener mListener;
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private LinearLayout mContent;
	private RelativeLayout webViewContainer;
	private OAuth2Client oAuth2Client;
	/**
	 * Shared fill-parent params, applied to the WebView.
	 */
	static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private static int theme = android.R.style.Theme_Translucent_NoTitleBar;

	/**
	 * Pixel margins kept static, so values parsed by one dialog persist for later instances; they
	 * stay 0 until parseDimens sets them.
	 */
	private static int left_margin = 0;
	private static int top_margin = 0;
	private static int right_margin = 0;
	private static int bottom_margin = 0;

	public AuthDialog(Context context, OAuth2Client oauth, String url,
			AuthListener listener) {
		super(context, theme);
		mUrl = url;
		mListener = listener;
		this.oAuth2Client = oauth;
	}

	private class WeiboWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Object[] arrayOfObject = new Object[1];
			arrayOfObject[0] = ("onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			// Hides the spinner once loading ends and reveals the WebView, which setUpWebView left
			// invisible.
			if ((getContext() != null) && (mSpinner.isShowing())) {
				mSpinner.dismiss();
			}
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Object[] arrayOfObject = new Object[1];
			arrayOfObject[0] = ("onPageStarted URL: " + url);
			// handleOpenURL decides whether this URL is the callback: a non-empty bundle means
			// login finished, so the listener is notified, loading stops and the dialog closes.
			Bundle bundle = oAuth2Client.handleOpenURL(url);
			if (bundle != null && bundle.size() > 0) {
				handleRedirectUrl(view, bundle);
				view.stopLoading();
				if (mSpinner.isShowing()) {
					mSpinner.dismiss();
				}
				AuthDialog.this.dismiss();
			} else {
				super.onPageStarted(view, url, favicon);
				mSpinner.show();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error is final: the listener gets description, code and URL, then the
			// dialog closes.
			AuthDialog.this.mListener.onError(new AuthDialogError(description,
					errorCode, failingUrl));
			AuthDialog.this.dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancels the load on any certificate problem instead of proceeding.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Object[] arrayOfObject = new Object[1];
			arrayOfObject[0] = ("Redirect URL: " + url);
			// sms: links open the messaging app with the rest of the URL as the address, e.g.
			// sms:12345 gives address 12345; NEW_TASK lets the start succeed from a non-Activity
			// context.
			if (url.startsWith("sms:")) {
				Intent localIntent = new Intent(Intent.ACTION_VIEW);
				localIntent.putExtra("address", url.replace(
						"sms:", ""));
				localIntent.setType("vnd.android-dir/mms-sms");
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AuthDialog.this.getContext().startActivity(localIntent);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Reads values/dimens.xml from assets and scales each weibosdk_dialog_*_margin by screen
	 * density, so 10 at density 2.0 gives 20 px; values must be plain integers for parseInt.
	 * Returns false only when the file can't be opened or the parser can't take the input.
	 */
	private boolean parseDimens() {
		InputStream inputStream = null;
		boolean retValue = true;
		try {
			AssetManager assetManager = getContext().getAssets();
			String packageName = "values";
			String fileName = "dimens.xml";
			float density = getContext().getResources().getDisplayMetrics().density;
			try {
				inputStream = assetManager.open(packageName + "/" + fileName);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			XmlPullParser parser = Xml.newPullParser();
			int eventType;
			try {
				parser.setInput(inputStream, "utf-8");
				eventType = parser.getEventType();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return false;
			}
			// errors while reading the entries keep the margins read so far
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& parser.getName().equals("dimen")) {
					String dimenName = parser.getAttributeValue(null, "name");
					if ("weibosdk_dialog_left_margin".equals(dimenName)) {
						left_margin = (int) (density * Integer.parseInt(parser
								.nextText()));
					} else if ("weibosdk_dialog_top_margin".equals(dimenName)) {
						top_margin = (int) (density * Integer.parseInt(parser
								.nextText()));
					} else if ("weibosdk_dialog_right_margin"
							.equals(dimenName)) {
						right_margin = (int) (density * Integer.parseInt(parser
								.nextText()));
					} else if ("weibosdk_dialog_bottom_margin".equals(dimenName)) {
						bottom_margin = (int) (density * Integer.parseInt(parser
								.nextText()));
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retValue;
	}

	/**
	 * Needs mContent to exist, as onCreate arranges; the WebView starts loading before it is
	 * attached and stays invisible until onPageFinished.
	 */
	private void setUpWebView() {
		webViewContainer = new RelativeLayout(getContext());
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WeiboWebViewClient());
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mWebView.setVisibility(View.INVISIBLE);

		LinearLayout.LayoutParams containerParas = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams layerLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams topbarParas = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		Resources resources = null;
		mContent.setBackgroundColor(Color.WHITE);
		webViewContainer.addView(mWebView, layerLp);
		webViewContainer.setGravity(Gravity.CENTER);
		// If the asset could not be read, the packaged resource dimensions are used, already
		// converted to pixels.
		boolean parseResult = parseDimens();
		if (parseResult) {
			containerParas.leftMargin = left_margin;
			containerParas.topMargin = top_margin;
			containerParas.rightMargin = right_margin;
			containerParas.bottomMargin = bottom_margin;

		} else {
			resources = getContext().getResources();

			containerParas.leftMargin = resources
					.getDimensionPixelSize(R.dimen.weibosdk_dialog_left_margin);

			containerParas.rightMargin = resources
					.getDimensionPixelSize(R.dimen.weibosdk_dialog_right_margin);

			containerParas.topMargin = resources
					.getDimensionPixelSize(R.dimen.weibosdk_dialog_top_margin);

			containerParas.bottomMargin = resources
					.getDimensionPixelSize(R.dimen.weibosdk_dialog_bottom_margin);

		}

		CommonTitleBarView topbar = new CommonTitleBarView(getContext(), this,
				oAuth2Client.getAuthTitle());
		mContent.addView(topbar, topbarParas);
		mContent.addView(webViewContainer, containerParas);

	}

	public OAuth2Client getOAuth2Client() {
		return oAuth2Client;
	}

	/**
	 * Teardown errors are ignored so the dialog still closes.
	 */
	protected void onBack() {
		try {
			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView.destroy();
			}
		} catch (Exception e) {
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("正在打开...");
		// Any key on the spinner, not just back, tears down the WebView and closes the dialog;
		// returning false leaves the key unconsumed.
		mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				onBack();
				return false;
			}
		});
		// The window feature is requested before any content is added, since Android rejects it
		// afterwards; addContentView therefore comes last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFeatureDrawableAlpha(0, 0);
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		setUpWebView();
		addContentView(mContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	public void setOAuth2Client(OAuth2Client oAuth2Client) {
		this.oAuth2Client = oAuth2Client;
	}

	/**
	 * Success when neither error field is set; access_denied means the user cancelled; otherwise
	 * an AuthException uses error_code parsed as int, or 0 when only error is present. E.g.
	 * error=invalid_client with error_code=100 gives AuthException("invalid_client", 100).
	 */
	private void handleRedirectUrl(WebView view, Bundle values) {
		String error = values.getString("error");
		String errorcode = values.getString("error_code");
		if ((error == null) && (errorcode == null)) {
			this.mListener.onComplete(values);
		} else if ("access_denied".equals(error)) {
			this.mListener.onCancel();
		} else if (errorcode != null) {
			this.mListener.onWeiboException(new AuthException(error, Integer
					.parseInt(errorcode)));
		} else {
			this.mListener
					.onWeiboException(new AuthException(error, 0));
		}
	}
}
