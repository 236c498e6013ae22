/*
 * Turns an incoming push into a stored record and then, depending on the device state and the
 * stored preferences, a status-bar banner, a dialog activity, or both. sendNotice is the entry
 * point. It stops if preferences disallow notifications or if the id is already stored; otherwise
 * it picks a style and hands off to send. The style field is written by setupNotificationStyle and
 * read by send and complementMessage, so it must be chosen before any message is converted.
 */
package jp.cydanor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 実行状況がアクティブな場合も非アクティブな場合も通知を行うためのクラス<br>
 * <p>
 * 通知内容をDBに保存し、同じIDの通知を重複して処理しないようにします。
 */
public class CydaNorPushNotifier implements CydaNorPushloggable {
    private Context context;
    /**
     * If getDeviceState returns a value that no case matches, style keeps this value, or the
     * previous one when the notifier is reused.
     */
    private int style = CydaNorPushUtilities.FLAG_CYDANOR_PUSH_NONE;
    private CydaNorPushPreferences preferences;

    /**
     * 内部変数を初期化する。
     * @param _context Context
     */
    public CydaNorPushNotifier(Context _context) {
        this.context = _context;
        this.preferences = new CydaNorPushPreferences(context);
    }

    /**
     * 通知を送信する<br>
     * 通知内容をDBに保存し、端末の状態に応じた通知スタイルで
     * バナーやダイアログを表示する。
     */
    public void sendNotice(final String message, final String title, final String id, final String url) {
        // The do/while(false) block runs once; each break skips all remaining steps.
        do {
            if (!this.preferences.getAllowedNotification()) {
                CydaNorPushLogger.d(this, "Not allowed notification");
                break;
            }

            // The title is completed before saving, so the stored JSON holds the app name whenever
            // the incoming title is empty.
            final String _title = this.complementTitle(title);
            // A false result means this id is already stored, so nothing is shown a second time.
            if (!this.saveNotification(message, _title, id, url)) {
                break;
            }

            this.setupNotificationStyle();

            this.send(message, _title, id, url);
        } while (false);
    }

    private void send(final String message, final String title, final String id, final String url) {
        CydaNorPushLogger.d(this, "style = " + style);

        // The banner check and the dialog check are independent, so one style can produce both,
        // either one, or neither.
        if (CydaNorPushUtilities.useBanner(this.style)) {
            CydaNorPushLogger.d(this, "send banner");
            this.generateBannerNotification(message, title, id, url);
        } else {
            CydaNorPushLogger.d(this, "not send banner");
        }

        if (CydaNorPushUtilities.useDialog(this.style)) {
            CydaNorPushLogger.d(this, "send dialog");
            this.generateDialogNotification(message, title, id, url);
        } else {
            CydaNorPushLogger.d(this, "not send dialog");
        }
    }

    // 端末状態 1:ホーム, 2:自アプリ, 3:他アプリ, 4:画面オフ
    private void setupNotificationStyle() {
        switch (CydaNorPushUtilities.getDeviceState(this.context)) {
        case CydaNorPushUtilities.STATE_HOME:
            this.style = this.preferences.getNotificationStyleHome();
            break;
        case CydaNorPushUtilities.STATE_OWN:
            this.style = this.preferences.getNotificationStyleOwn();
            break;
        case CydaNorPushUtilities.STATE_OTHER:
            this.style = this.preferences.getNotificationStyleOther();
            break;
        case CydaNorPushUtilities.STATE_OFF:
            this.style = this.preferences.getNotificationStyleOff();
            break;
        }
    }

    private String complementTitle(final String title) {
        // A null or empty title becomes the app name from preferences.
        return ((title == null) || title.equals("")) ? this.preferences.getAppName() : title;
    }

    private String complementMessage(final String message) {
        // The conversion depends on the current style, which is why setupNotificationStyle must
        // run first.
        return CydaNorPushUtilities.convertMessage(message, style, this.context);
    }

    private boolean saveNotification(final String message, final String title, final String id, final String url)
    {
        return new CydaNorPushNotificationModel(this.context).onCreate(id, CydaNorPushUtilities.toJson(message, title, url));
    }

    private void generateBannerNotification(final String message, final String title, final String id, final String url) {
        //set up intent parameter.
        final PendingIntent intent = PendingIntent.getActivity(
                this.context,
                0,
                CydaNorPushUtilities.setupIntent(new Intent(this.context, this.preferences.getActivity()), this.context, message, title, id, url)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            |Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT);//for Intent extra setting

        //notification variable setup
        final long when = System.currentTimeMillis();
        final Notification notification = new Notification.Builder(this.context)
                .setSmallIcon(this.preferences.getIconResourceId())
                .setTicker(this.complementMessage(message))
                .setWhen(when)
                .setContentTitle(title)
                .setContentText(this.complementMessage(message))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();

        //prepare and run NotificationManager
        final NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so each new banner replaces the previous one instead of
        // stacking.
        nm.notify(0, notification);
    }

    /**
     * The activity is chosen by screen state: screen off uses CydaNorPushWaiterScreenOn, screen on
     * and locked uses CydaNorPushDialogTWN, and screen on and unlocked uses CydaNorPushDialogTD.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
     */
    private void generateDialogNotification(final String message, final String title, final String id, final String url) {
        //set up intent parameter.
        final Class<?> activity =
                CydaNorPushUtilities.isScreenOn(this.context)
                ? (CydaNorPushUtilities.isScreenLock(this.context)
                        ? CydaNorPushDialogTWN.class
                        : CydaNorPushDialogTD.class)
                : CydaNorPushWaiterScreenOn.class;

        //set up Activity
        context.startActivity(CydaNorPushUtilities.setupIntent(new Intent(this.context, activity), this.context, this.complementMessage(message), title, id, url)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
