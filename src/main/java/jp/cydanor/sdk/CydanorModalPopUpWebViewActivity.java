package jp.cydanor.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

// Cydanor Modal Pop-up Web View Activity

public class CydanorModalPopUpWebViewActivity extends CydanorModalActivity {
	
	// On Create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Width and height are screen pixels, as in CCWebView.setRect, and are not scaled by
		// density; webViewScale (1 = 100%) sets the page's zoom, which also ignores density.
		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);
		float webViewScale = intent.getFloatExtra("webViewScale", 1);
		// web view, centred over the overlay
		WebView webView = new WebView(this);
		webView.setInitialScale((int)(webViewScale * 100));
		sLayout.addView(webView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		webView.loadUrl(intent.getStringExtra("url"));
	}
	
	
}
