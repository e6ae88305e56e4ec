/*
 * Opens the page named by the murl extra in a WebView under a Help title.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;

/**
 * 帮助网页：在WebView里打开"murl"，页内链接也在其中打开
 */
public class WapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_main);
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString("帮助");
		WebView web = (WebView) findViewById(R.id.wap_web);
		// A plain WebViewClient keeps links tapped in the page inside this WebView instead of
		// handing them to a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("murl"));
	}
}
