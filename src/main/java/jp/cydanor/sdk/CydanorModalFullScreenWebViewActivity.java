/*
 * Fills the modal overlay with a vertical layout: a bar holding the title and a close button, and
 * below it a web view that loads the url extra. The starting intent's extras title, closeBtnName,
 * url and useBrowser drive it, while sLayout, FP and WC are inherited from CydanorModalActivity.
 */
package jp.cydanor.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

// Cydanor Modal Full Screen Web View Activity

public class CydanorModalFullScreenWebViewActivity extends CydanorModalActivity {
	
	// On Create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Final so the WebViewClient below can read it; when the extra is absent, links load
		// inside the web view.
		final boolean useBrowser = intent.getBooleanExtra("useBrowser", false);
		// layout: bar over the web view
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		sLayout.addView(layout, new FrameLayout.LayoutParams(FP, FP));
		// bar
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(bar, new LinearLayout.LayoutParams(FP, WC));
		// title
		TextView title = new TextView(this);
		title.setText(intent.getStringExtra("title"));
		// Width 0 with weight 1 lets the title take whatever width the close button leaves.
		bar.addView(title, new LinearLayout.LayoutParams(0, WC, 1));
		// close button
		Button closeButton = new Button(this);
		closeButton.setText(intent.getStringExtra("closeBtnName"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		bar.addView(closeButton, new LinearLayout.LayoutParams(WC, WC));
		// web view
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With useBrowser, links the page opens go to the browser; otherwise they load here.
				if (useBrowser) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					// Returning true keeps the web view from loading the url itself.
					return true;
				}
				return false;
			}
		});
		// Height 0 with weight 1 makes the web view fill the height left under the bar.
		layout.addView(webView, new LinearLayout.LayoutParams(FP, 0, 1));
		webView.loadUrl(intent.getStringExtra("url"));
	}
	
	
}
