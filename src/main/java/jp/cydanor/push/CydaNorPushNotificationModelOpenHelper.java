/*
 * Provides one lazily created SQLiteOpenHelper for the "pappspush.db" database at version 1.
 * onCreate builds the notifications table that CydaNorPushNotificationModel reads and writes.
 * Because onUpgrade only logs, raising DB_VERSION would leave an existing schema unchanged.
 */
package jp.cydanor.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CydaNorPushNotificationModelOpenHelper extends SQLiteOpenHelper implements CydaNorPushloggable {
    private static final int DB_VERSION = 1;
    private static CydaNorPushNotificationModelOpenHelper sSingleton;

    /**
     * Synchronized so that simultaneous first calls still produce a single helper. The context
     * from the first call is the one kept.
     */
    public static synchronized CydaNorPushNotificationModelOpenHelper getInstance(Context context) {
         if (sSingleton == null) {
              sSingleton = new CydaNorPushNotificationModelOpenHelper(context);
         }
         return sSingleton;
    }

    private CydaNorPushNotificationModelOpenHelper(Context context) {
        super(context, "pappspush.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final StringBuilder sql = new StringBuilder();

        sql.append("create table notifications (");
        sql.append("\tid text not null,");
        sql.append("\topen int not null,");
        sql.append("\terror int not null,");
        sql.append("\tdata text not null,");
        sql.append("\tcreated text not null,");
        sql.append("   primary key(id)");
        sql.append(");");

        db.execSQL(sql.toString());
        // The created index serves gc's ordering and the error index serves the retryErrors
        // filter. The primary key on id backs the duplicate check.
        db.execSQL("create index createdateidx on notifications(created);");

        db.execSQL("create index iserroridx on notifications(error);");

        CydaNorPushLogger.d(this, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CydaNorPushLogger.d(this, "onUpgrade");
    }
}
