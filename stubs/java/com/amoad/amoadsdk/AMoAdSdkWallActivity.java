// Stand-in for the AMoAd ad SDK's AMoAdSdkWallActivity (an ad service): a plain activity showing
// its word in place of the promotion wall.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("AMoAd promotion wall");
		setContentView(text);
	}
}
