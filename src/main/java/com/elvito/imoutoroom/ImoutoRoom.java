/*
 * Runs the game activity and wires push notifications into its lifecycle. On creation it
 * configures the CydaNorPushManager singleton through chained setters and starts it, then tries to
 * show a splash image. Later intents and destruction are forwarded to the same manager. The static
 * block loads the native cocos2dcpp library when the class is initialised, before any of these
 * methods run.
 */
package com.elvito.imoutoroom;

import android.content.Intent;
import android.os.Bundle;

import jp.cydanor.push.CydaNorPushManager;
import jp.cydanor.push.CydaNorPushUtilities;
import jp.cydanor.sdk.CydanorActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ImoutoRoom extends CydanorActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each setter returns the manager, so the calls chain. onCreate(this, getIntent()) must
        // stay last so it starts with every setting in place, including setDebug, which is off
        // because BuildConfig.DEBUG is false.
        CydaNorPushManager.getInstance()
        //  Application Keyを入れる。
            .setApplicationKey("YOUR_APPLICATION_KEY")
        //  Sender IDを入れる。
            .setSenderId("YOUR_SENDER_ID")
        //  通知から起動するアクティビティを設定する。
            .setActivity(ImoutoRoom.class)
        //  アプリ名を設定する。
            .setAppName(getString(R.string.app_name))
        //  ダイアログやステータスバーの通知に表示されるアイコンを設定する。
            .setIconResourceId(R.drawable.ic_launcher)
        //  通知のスタイルを設定する。
            .setupNotificationStyleHome(this, CydaNorPushUtilities.FLAG_CYDANOR_PUSH_USE_BANNER)
            .setupNotificationStyleOwn(this, CydaNorPushUtilities.FLAG_CYDANOR_PUSH_USE_BANNER)
            .setupNotificationStyleOther(this, CydaNorPushUtilities.FLAG_CYDANOR_PUSH_USE_BANNER)
            .setupNotificationStyleOff(this, CydaNorPushUtilities.FLAG_CYDANOR_PUSH_USE_BANNER)
        //  デバッグモードを設定する。
            .setDebug(BuildConfig.DEBUG)
        //  サーバーを設定する。
            .setServer("production")
        //  環境を設定する。
            .setEnvironment("production")
        //  PushManagerを起動する。
            .onCreate(this, getIntent());
        
        try {
            // The taller launch image is used when the aspect ratio is over 3:2. Any Throwable
            // from showing the splash is swallowed, so startup goes on without it.
            showSplash("LaunchImages/" + (aspectRatioIsOver3_2() ? "Default-568h@2x.png" : "Default@2x.png"), kResolutionNoBorder);
        } catch (Throwable e) {
        }        
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
        // Asks for an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the already running activity reach the push manager here, since
        // onCreate does not run again for them.
        CydaNorPushManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application context is passed because this activity is being destroyed.
        CydaNorPushManager.getInstance().onDestroy(getApplicationContext());
    }

    static {
        System.loadLibrary("cocos2dcpp");
    }
}
