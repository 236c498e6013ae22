package jp.cydanor.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

// Cydanor Web View

public class CydanorWebView extends WebView {
	
	public CydanorWebView(Context context) {
		super(context);
	}
	
	
	
	//
	// Layout
	//
	
	public void setRect(int x, int y, int width, int height) {
		// The game's origin is the bottom-left corner, so the view is placed by its left and
		// bottom margins, which CCWebView.moveBy reads back.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.LEFT);
		params.leftMargin = x;
		params.bottomMargin = y;
		setLayoutParams(params);
	}
	
	public void setVisibility(boolean visibility) {
		// INVISIBLE rather than GONE keeps the view laid out, so CCWebView.moveTo still reads
		// its width and height while it is hidden.
		setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
	
	
	
	//
	// Appearance
	//
	
	public void setBackgroundColor(float red, float green, float blue, float alpha) {
		// Components run from 0 to 1.
		setBackgroundColor(Color.argb((int)(alpha * 255f), (int)(red * 255f), (int)(green * 255f), (int)(blue * 255f)));
	}
	
	
	
	//
	// Scroll
	//
	
	public void disableScroll() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		// Moves are consumed before the page sees them, so dragging no longer scrolls it;
		// taps still reach the page.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
	}
	
	
}
