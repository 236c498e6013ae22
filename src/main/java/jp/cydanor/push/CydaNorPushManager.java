/*
 * Holds the app-wide push settings in one shared instance and drives GCM registration from an
 * activity's lifecycle. Callers configure it with chained setters, each of which returns the same
 * instance, and then call onCreate from the activity's onCreate, onNewIntent when a new intent
 * arrives, and onDestroy on teardown. onCreate needs applicationKey and senderId to be set first.
 * It prepares the preferences, registers with or unregisters from GCM, reports a tapped
 * notification, retries failed reports and opens any URL the intent carries. The debug flag stored
 * here decides whether CydaNorPushLogger writes anything.
 */
package jp.cydanor.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;

/**
 * P Apps Push Manager
 */
public final class CydaNorPushManager implements CydaNorPushloggable {
    /**
     * Created lazily by getInstance. Every caller, including each logger call, reads the same
     * object.
     */
    private static CydaNorPushManager instance_ = null;
    private Class<?> activity = null;
    private int iconResourceId = 0;
    private String environment = "production";
    /**
     * Boxed Boolean. The logger unboxes it in an if condition, so setDebug must not be given null.
     */
    private Boolean debug = false;
    private String server = "production";
    private String appName;
    private String applicationKey;
    private String senderId;
    /**
     * The four style fields start at -1. The setup* methods change them only while
     * CydaNorPushPreferences.isInstalled is false; the set* methods change them unconditionally.
     */
    private int notificationStyleHome = -1;
    private int notificationStyleOwn = -1;
    private int notificationStyleOther = -1;
    private int notificationStyleOff = -1;
    private boolean allowedNotification = true;
    private String defaultMessage = null;

    private CydaNorPushManager() {
    }

    /**
     * Lazy creation: the first call builds the instance and later calls return it.
     */
    public static CydaNorPushManager getInstance() {
        if (CydaNorPushManager.instance_ == null) {
            CydaNorPushManager.instance_ = new CydaNorPushManager();
        }
        return CydaNorPushManager.instance_;
    }

    public CydaNorPushManager setActivity(final Class<?> _activity) {
        this.activity = _activity;
        return this;
    }

    public Class<?> getActivity() {
        return this.activity;
    }

    // 外部指定の通知スタイルがあれば無視
    public CydaNorPushManager setupNotificationStyleHome(final Context context,
            final int _notificationStyle) {
        // The value is kept only when isInstalled reports false, for example on the first run.
        // Once installed, the call returns without changing anything, so a value recorded earlier
        // is not overwritten.
        if (!CydaNorPushPreferences.isInstalled(context)) {
            notificationStyleHome = _notificationStyle;
        }
        return this;
    }

    /**
     * Unconditional counterpart of setupNotificationStyleHome. It overrides the field even after
     * installation.
     */
    public CydaNorPushManager setNotificationStyleHome(final int _notificationStyle) {
        notificationStyleHome = _notificationStyle;
        return this;
    }

    public int getNotificationStyleHome() {
        return notificationStyleHome;
    }

    // 外部指定の通知スタイルがあれば無視
    public CydaNorPushManager setupNotificationStyleOwn(final Context context,
            final int _notificationStyle) {
        if (!CydaNorPushPreferences.isInstalled(context)) {
            notificationStyleOwn = _notificationStyle;
        }
        return this;
    }

    public CydaNorPushManager setNotificationStyleOwn(final int _notificationStyle) {
        notificationStyleOwn = _notificationStyle;
        return this;
    }

    public int getNotificationStyleOwn() {
        return notificationStyleOwn;
    }

    // 外部指定の通知スタイルがあれば無視
    public CydaNorPushManager setupNotificationStyleOther(final Context context,
            final int _notificationStyle) {
        if (!CydaNorPushPreferences.isInstalled(context)) {
            notificationStyleOther = _notificationStyle;
        }
        return this;
    }

    public CydaNorPushManager setNotificationStyleOther(final int _notificationStyle) {
        notificationStyleOther = _notificationStyle;
        return this;
    }

    public int getNotificationStyleOther() {
        return notificationStyleOther;
    }

    // 外部指定の通知スタイルがあれば無視
    public CydaNorPushManager setupAllowedNotification(final Context context,
            final boolean _allow) {
        // Same install-time rule as the style setups. After installation the allowedNotification
        // default passed here is ignored.
        if (!CydaNorPushPreferences.isInstalled(context)) {
            allowedNotification = _allow;
        }
        return this;
    }

    public CydaNorPushManager setAllowedNotification(final boolean _allow) {
        allowedNotification = _allow;
        return this;
    }

    public boolean getAllowedNotification() {
        return allowedNotification;
    }

    // 外部指定の通知スタイルがあれば無視
    public CydaNorPushManager setupNotificationStyleOff(final Context context,
            final int _notificationStyle) {
        if (!CydaNorPushPreferences.isInstalled(context)) {
            notificationStyleOff = _notificationStyle;
        }
        return this;
    }

    public CydaNorPushManager setNotificationStyleOff(final int _notificationStyle) {
        notificationStyleOff = _notificationStyle;
        return this;
    }

    public int getNotificationStyleOff() {
        return notificationStyleOff;
    }

    public CydaNorPushManager setEnvironment(final String _environment) {
        environment = _environment;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public CydaNorPushManager setDefaultMessage(final String _message) {
        defaultMessage = _message;
        return this;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public CydaNorPushManager setAppName(final String _appName) {
        appName = _appName;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public CydaNorPushManager setIconResourceId(final int _iconResourceId) {
        iconResourceId = _iconResourceId;
        return this;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public CydaNorPushManager setApplicationKey(final String _applicationKey) {
        applicationKey = _applicationKey;
        return this;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public CydaNorPushManager setSenderId(final String _senderId) {
        senderId = _senderId;
        return this;
    }

    public String getSenderId() {
        return senderId;
    }

    public CydaNorPushManager setServer(final String _server) {
        server = _server;
        return this;
    }

    public String getServer() {
        return server;
    }

    public CydaNorPushManager setDebug(final Boolean _debug) {
        debug = _debug;
        return this;
    }

    public Boolean getDebug() {
        return debug;
    }

    /**
     * Method is called by activity onCreate
     * @param context = Actvity of component
     * @param intent = Intent
     */
    public void onCreate(final Context context, final Intent intent) {
        CydaNorPushLogger.d(this, "onCreate");

        // The text resource under "push_default_message" is used only when no message was set, so
        // a setDefaultMessage call made before onCreate wins.
        if (this.defaultMessage == null) {
            this.setDefaultMessage(CydaNorPushText.getInstance().get(
                    "push_default_message"));
        }

        // These checks throw before any preference or GCM work. For example, a missing sender id
        // gives "Please set the senderId constant and recompile the app."
        checkNotNull(applicationKey, "applicationKey");
        checkNotNull(senderId, "senderId");

        // The first run creates the preferences and later runs update them. The setup* calls above
        // depend on which branch ran before.
        if (!CydaNorPushPreferences.isInstalled(context)) {
            CydaNorPushLogger.d(this, "not isInstalled");
            CydaNorPushPreferences.setupPreferences(context);
        } else {
            CydaNorPushLogger.d(this, "isInstalled");
            CydaNorPushPreferences.updatePreferences(context);
        }

        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(context);

        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(context);

        // ネットワークに接続している場合のみ、Registerを開始
        if (CydaNorPushUtilities.isConnected(context)) {
            // ユーザが通知を受信する状態な場合のみ、Registerを開始
            if (CydaNorPushPreferences.getInstance(context).getAllowedNotification()) {
                // Registration happens only with a network connection and with notifications
                // allowed in preferences. If notifications are disallowed, an existing
                // registration is removed instead. Offline, neither happens.
                GCMRegistrar.register(context, senderId);
            } else {
                if (GCMRegistrar.isRegistered(context)) {
                    GCMRegistrar.unregister(context);
                }
            }
        } else {
            CydaNorPushLogger.d(this, "Not connected to network, so not GCMRegistrar.register");
        }

        // The report and the retry run whether or not the device is connected, and they run after
        // the registration attempt.
        sendDispositionNotificationRegister(context, intent);
        new CydaNorPushNotificationModel(context).retryErrors();

        // Opening the URL comes last, after the tapped notification has been reported.
        startWeb(context, intent);
    }

    /**
     * Method is called by activity onNewIntent
     * @param context = Actvity of component
     * @param intent = Intent
     */
    public void onNewIntent(final Context context, final Intent intent) {
        // GCM registration is not touched here. This only logs the install state, reports the
        // tapped notification and opens its URL.
        if (!CydaNorPushPreferences.isInstalled(context)) {
            CydaNorPushLogger.d(this, "onNewIntent not isInstalled");
        } else {
            CydaNorPushLogger.d(this, "onNewIntent isInstalled");
        }
        CydaNorPushLogger.d(this, "onNewIntent");
        sendDispositionNotificationRegister(context, intent);
        startWeb(context, intent);
    }

    /**
     * Method is called by activity onDestroy
     * @param context = Actvity of component
     */
    public void onDestroy(final Context context) {
        // Stop app from accessing GCM.
        GCMRegistrar.onDestroy(context);
        // After GCM access stops, stored notifications are pruned down to the newest five.
        new CydaNorPushNotificationModel(context).gc();
    }

    /**
     * Raises an exception if the given value is null.
     */
    private void checkNotNull(final Object reference, final String name) {
        if (reference == null) {
            // The formatted message names the missing field, which lets the caller tell which
            // setter was skipped.
            throw new NullPointerException(String.format(
                    "Please set the %1$s constant and recompile the app.",
                    name));
        }
    }

    private void sendDispositionNotificationRegister(final Context context,
            final Intent intent) {
        // The report is sent only for a non-null, non-empty notificationId extra. The pair sent is
        // {notificationId, registration id}, and the registration id is whatever GCMRegistrar
        // holds at that moment.
        final String notificationId = intent
                .getStringExtra("notificationId");
        CydaNorPushLogger.d(this, "notification_id = "
                + notificationId);

        final String regId = GCMRegistrar.getRegistrationId(context);
        if (notificationId != null && !notificationId.equals("")) {
            new CydaNorPushDispositionNotificationRegister(context).send(new String[] {
                    notificationId, regId });
        }
    }

    private void startWeb(final Context context, final Intent intent) {
        // An absent or empty "url" extra does nothing. Otherwise the URL is opened with an
        // ACTION_VIEW intent, and the context's startActivity chooses a handler for it.
        final String url = intent.getStringExtra("url");
        if (url != null && !url.equals("")) {
            final Uri uri = Uri.parse(url);
            final Intent i = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(i);
        }
    }
}
