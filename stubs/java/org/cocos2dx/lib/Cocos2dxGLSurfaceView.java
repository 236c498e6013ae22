// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (the engine is the host and is not
// rebuilt here): a GLSurfaceView with no renderer; the last one created is the instance.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private static Cocos2dxGLSurfaceView sInstance = null;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}
}
