package jp.cydanor.push;

import android.os.Debug;
import android.util.Log;

/**
 * Provides more convenient log output when developing Android.
 * Output is only performed while the debug flag of {@link CydaNorPushManager} is set.
 */
public class CydaNorPushLogger {
    /**
     * デバッグ表示用タグ
     */
    private static final String TAG = "CydaNorPushLogger";

    /**
     * When log output is needed, use it instead of Log.d
     * The debug flag will auto-detect and perform Log.d.
     * @param _class
     * @param msg
     */
    public static final void d(final CydaNorPushloggable _class, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.d(_class.getClass().getName(), msg);
        }
    }

    /**
     * When log output is needed, use it instead of Log.d
     * The debug flag will auto-detect and perform Log.d.
     * 
     * @param tag
     *            Define main class to record. Can be arbitrary.
     * @param msg
     *            Character string to output
     */
    public static final void d(final String tag, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.d(tag, msg);
        }
    }

    /**
     * When log output is needed, use it instead of Log.d
     * The debug flag will auto-detect and perform Log.d.
     * It is convenient when is from activity or service class.
     * @param msg
     *            Character string to output
     */
    public static final void d(final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.d(TAG, msg);
        }
    }

    /**
     * When log output is needed, use it instead of Log.v
     * The debug flag will auto-detect and run Log.v
     * 
     * @param _class
     * @param msg
     */
    public static final void v(final CydaNorPushloggable _class, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.v(_class.getClass().getName(), msg);
        }
    }

    /**
     * When log output is needed, use it instead of Log.v
     * The debug flag will auto-detect and perform Log.v.
     * 
     * @param tag
     * @param msg
     */
    public static final void v(final String tag, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.v(tag, msg);
        }
    }

    /**
     * When log output is needed, use it instead of Log.v
     * The debug flag will auto-detect and perform Log.v
     * It is convenient when is from activity or service class.
     * @param msg
     */
    public static final void v(final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.v(TAG, msg);
        }
    }

    /**
     * When log output is needed, use it instead of Log.i
     * The debug flag will auto-detect and perform Log.i.
     * 
     * @param _class
     * @param msg
     */
    public static final void i(final CydaNorPushloggable _class, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.i(_class.getClass().getName(), msg);
        }
    }

    /**
     * When log output is needed, use it instead of Log.i
     * The debug flag will auto-detect and perform Log.i.
     * 
     * @param tag
     * @param msg
     */
    public static final void i(final String tag, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.i(tag, msg);
        }
    }

    /**
     * When log output is needed, use it instead of Log.i
     * The debug flag will auto-detect and perform Log.i.
     * It is convenient when is from activity or service class.
     * @param msg
     */
    public static final void i(final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.i(TAG, msg);
        }
    }

    /**
     * When logging a warning, use it instead of Log.w
     * The debug flag will auto-detect and perform Log.w
     * 
     * @param _class
     * @param msg
     */
    public static final void w(final CydaNorPushloggable _class, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.w(_class.getClass().getName(), msg);
        }
    }

    /**
     * When logging a warning, use it instead of Log.w
     * The debug flag will auto-detect and perform Log.w
     * 
     * @param tag
     * @param msg
     */
    public static final void w(final String tag, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.w(tag, msg);
        }
    }

    /**
     * When logging a warning, use it instead of Log.w
     * The debug flag will auto-detect and perform Log.w.
     * It is convenient when is from activity or service class.
     * @param msg
     */
    public static final void w(final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.w(TAG, msg);
        }
    }

    /**
     * When logging Error, use it instead of Log.e
     * The debug flag will auto-detect and perform Log.e.
     * 
     * @param _class
     * @param msg
     */
    public static final void e(final CydaNorPushloggable _class, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.e(_class.getClass().getName(), msg);
        }
    }

    /**
     * When logging Error, use it instead of Log.e
     * The debug flag will auto-detect and perform Log.e
     * @param tag
     * @param msg
     */
    public static final void e(final String tag, final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.e(tag, msg);
        }
    }

    /**
     * When logging Error, use it instead of Log.e
     * The debug flag will auto-detect and perform Log.e.
     * It is convenient when is from activity or service class.
     * 
     * @param msg
     */
    public static final void e(final String msg) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Temporarily use it when developing.
     * Similar to Log.d, but does nothing.
     * 
     * @param _class
     * @param msg
     */
    public static final void dummy(final CydaNorPushloggable _class,
            final String msg) {
    }

    /**
     * Temporarily use it when developing.
     * Similar to Log.d, but does nothing.
     * 
     * @param tag
     * @param msg
     */
    public static final void dummy(final String tag, final String msg) {
    }

    /**
     * Display the native heap usage on console.
     * It is convenient when is from activity or service class.
     */
    public static final void heap() {
        heap(TAG);
    }

    /**
     * Display the native heap usage on console.
     * It is convenient when is from activity or service class.
     * 
     * @param tag
     */
    public static final void heap(final String tag) {
        if (CydaNorPushManager.getInstance().getDebug()) {
            final String msg = "heap"
                    + " : Free=" + Long.toString((Debug.getNativeHeapFreeSize() / 1024)) + "kb"
                    + ", Allocated=" + Long.toString((Debug.getNativeHeapAllocatedSize() / 1024)) + "kb"
                    + ", Size=" + Long.toString((Debug.getNativeHeapSize() / 1024)) + "kb";
            Log.v(tag, msg);
        }
    }
}
