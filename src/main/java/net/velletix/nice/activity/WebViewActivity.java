/*
 * Shows a web page: the title bar displays the "webTitle" extra and the WebView loads the "url"
 * extra.
 */
package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.velletix.nice.R;

/**
 * 网页: 标题 "webTitle", 地址 "url"
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("webTitle"));
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links that are followed load inside this WebView instead
		// of being handed to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Closes the page.
	 */
	public void doClick(View view) {
		finish();
	}
}
