/*
 * Base for full-screen modal screens shown over the game: onCreate reads a background colour from
 * intent extras and fills a frame layout with an overlay that paints that colour and takes every
 * touch. While this activity is in front, its pause and resume hooks pause and resume the shared
 * Cocos2d-x GL view. The back key and close both end in finish, and onDestroy detaches the overlay
 * and drops the layout.
 */
package jp.cydanor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

// Cydanor Modal Activity

public class CydanorModalActivity extends Activity {
	
	// Layout Parameters
    static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
    /**
     * Same shorthand as in CydanorActivity: full-size and wrap-content.
     */
    static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	// Scale Factor
    protected float scaledDensity = 1;
    // Layout
    protected FrameLayout sLayout = null;
	// Background Color
    private float bgAlpha, bgRed, bgGreen, bgBlue;
	// Overlay View
    private OverlayView overlayView = null;
	
	
    // Overlay View
    class OverlayView extends View {
        /**
         * Opaque black by default; the constructor always replaces it.
         */
        private int color = Color.argb(255, 0, 0, 0);
        public OverlayView(Context context, int _color) {
        	super(context);
        	color = _color;
        }
        @Override
        protected void onDraw(Canvas canvas) {
        	super.onDraw(canvas);
        	// Fills the whole view with the colour, alpha included, so a translucent colour blends
        	// with what is drawn beneath.
        	canvas.drawColor(color);
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	// consume all touches
        	return true;
        }
    }
    
    
    // On Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// get background color
		Intent intent = this.getIntent();
		// Extras are floats from 0 to 1; any missing one falls back to opaque black.
		bgAlpha = intent.getFloatExtra("bgAlpha", 1);
		bgRed	= intent.getFloatExtra("bgRed", 0);
		bgGreen	= intent.getFloatExtra("bgGreen", 0);
		bgBlue	= intent.getFloatExtra("bgBlue", 0);
		// set scaled density
		scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;
		// layout
		sLayout = new FrameLayout(this);
		addContentView(sLayout, new ViewGroup.LayoutParams(FP, FP));
	    // show overlay
	    overlayView = new OverlayView(this, Color.argb((int)(bgAlpha * 255f), (int)(bgRed * 255f), (int)(bgGreen * 255f), (int)(bgBlue * 255f)));
	    // Each channel is scaled to 0 to 255 by truncation, e.g. bgAlpha 0.5 gives (int) 127.5 =
	    // 127.
	    sLayout.addView(overlayView, new LinearLayout.LayoutParams(FP, FP));
    }

    
    @Override
	public void onPause() {
		super.onPause();
		// Any throwable from the GL view is ignored so the modal's own lifecycle continues.
		try {
			// pause the Cocos2dx GL view
			Cocos2dxGLSurfaceView.getInstance().onPause();
		} catch (Throwable e) {}
	}
	
    
    @Override
	public void onResume() {
		super.onResume();
		try {
			// resume the Cocos2dx GL view
			Cocos2dxGLSurfaceView.getInstance().onResume();
		} catch (Throwable e) {}
	}
	
    
    // Listener
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
        	// Back finishes this activity instead of taking the default handling; the false result
        	// reports the key as not consumed.
        	this.close();
	        result = false;
	        break;
        }
        default: {
	        result = super.onKeyDown(keyCode, event);
	        break;
        }
        }
        return result;
    }
    
    
    @Override
    protected void onDestroy() {
    	// Overlay and layout references are cleared before super.onDestroy.
    	sLayout.removeView(overlayView);
        overlayView = null;
		sLayout.setVisibility(View.GONE);
    	sLayout = null;
    	super.onDestroy();
    }
    
    
    public void close() {
    	// close and destroy both end in finish; back-key handling goes through this same chain.
    	destroy();
	}
    
    
    public void destroy() {
    	finish();
    }
    
    
}
