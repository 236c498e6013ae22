// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is the host and is not rebuilt
// here): it shows the engine view and runs GL-thread tasks in place.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	// There is no GL thread here: the task runs on the calling thread.
	public void runOnGLThread(final Runnable runnable) {
		runnable.run();
	}
}
