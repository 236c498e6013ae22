/*
 * Stores each received notification as a row of the notifications table, keyed by id, with open
 * and error flags, a data payload and a creation time. onCreate inserts each id once and rejects
 * duplicates. onSuccess and onError set the flags, retryErrors resends reports for rows still
 * marked error = 1, and gc deletes all but the five newest rows. Each method opens a database from
 * the shared helper and closes it before returning.
 */
package jp.cydanor.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gcm.GCMRegistrar;

/**
 * Class that handles operations on the notifications stored in the local database.
 */
public class CydaNorPushNotificationModel implements CydaNorPushloggable {
    /**
     * Must match the table name created in CydaNorPushNotificationModelOpenHelper.onCreate.
     */
    private static String TABLE_NOTIFICATION = "notifications";
    private Context context;
    private CydaNorPushNotificationModelOpenHelper helper;

    public CydaNorPushNotificationModel(final Context _context) {
        context = _context;
        helper = CydaNorPushNotificationModelOpenHelper.getInstance(context);
    }

    public boolean onCreate(final String id, final String data)
    {
        final SQLiteDatabase db = helper.getWritableDatabase();
        // A count(*) query on the primary key gives 0 or 1. When it is 1, the existing row is left
        // untouched and the method returns false, which the notifier uses to skip showing the
        // notification again.
        final Cursor cursor = db.query(TABLE_NOTIFICATION, new String[] {"count(*)"}, "id = ?", new String[] {id}, null, null, null);
        cursor.moveToFirst();

        final int count = cursor.getInt(0);
        cursor.close();
        boolean isRet = false;
        if (count > 0) {
            CydaNorPushLogger.e(this, "onCreate: duplicate id = " + id);
            db.close();
        } else {
            final ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("open", 0);
            values.put("error", 0);
            values.put("data", data);
            values.put("created", CydaNorPushUtilities.getCurrentDatetime());
            db.insert(TABLE_NOTIFICATION, null, values);
            db.close();
            CydaNorPushLogger.d(this, "onCreate: id = " + id);
            isRet = true;
        }

        return isRet;
    }

    public void onSuccess(final String id)
    {
        final SQLiteDatabase db = helper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        // Clearing error here is what removes the row from the retryErrors query.
        values.put("open", 1);
        values.put("error", 0);
        db.update(TABLE_NOTIFICATION, values, "id = ?", new String[] {id});
        db.close();
        CydaNorPushLogger.d(this, "onSuccess: id = " + id);
    }

    public void onError(final String id)
    {
        final SQLiteDatabase db = helper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        // Only error is set and open stays as it was. Rows marked this way are picked up by
        // retryErrors on the next manager onCreate.
        values.put("error", 1);
        db.update(TABLE_NOTIFICATION, values, "id = ?", new String[] {id});
        db.close();
        CydaNorPushLogger.d(this, "onError: id = " + id);
    }

    public void retryErrors()
    {
        // Read once, so every retried report in this pass carries the same registration id.
        final String regId = GCMRegistrar.getRegistrationId(context);

        final SQLiteDatabase db = helper.getReadableDatabase();
        try {
            final Cursor c = db.query(TABLE_NOTIFICATION, new String[] { "id" }, "error = 1", null, null, null, "id");
            while (c.moveToNext()) {
                final String notificationId = c.getString(0);
                CydaNorPushLogger.d(this, "retryErrors: id = " + notificationId);
                // The flag is not cleared here; within this code only onSuccess sets error back to
                // 0.
                new CydaNorPushDispositionNotificationRegister(context).send(new String[] { notificationId, regId });
            }
            c.close();
        } finally {
            db.close();
        }
    }

    public void gc()
    {
        final SQLiteDatabase db = helper.getWritableDatabase();
        // Rows beyond the newest 5
        final String sql = "SELECT id FROM " + TABLE_NOTIFICATION + " ORDER BY created DESC LIMIT -1 OFFSET ?";
        // In SQLite, LIMIT -1 means no upper bound, and OFFSET 5 skips the five rows with the
        // latest created value. For example, 8 rows delete the 3 oldest, and 5 or fewer rows
        // delete nothing.
        final Cursor c = db.rawQuery(sql, new String[] { String.valueOf(5) });

        while (c.moveToNext()) {
            final String id = c.getString(0);
            CydaNorPushLogger.d(this, "delete id = " + id);
            db.delete(TABLE_NOTIFICATION, "id = ?", new String[] { id });
        }
        c.close();
        db.close();
    }

    /**
     * Logs the stored notifications in order of creation.
     */
    public void getHistory()
    {
        final SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // All five columns are fetched, but only id and created are logged, oldest first.
            final Cursor c = db.query(TABLE_NOTIFICATION, new String[] { "id", "error", "open", "data", "created" }, null, null, null, null, "created");
            while (c.moveToNext()) {
                final String id = c.getString(0);
                final String created = c.getString(4);
                CydaNorPushLogger.d(this, "id = " + id);
                CydaNorPushLogger.d(this, "created = " + created);
            }
            c.close();
        } finally {
            db.close();
        }
    }
}
