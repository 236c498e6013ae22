// Stand-in for Google Analytics v3's GAServiceManager (no analytics server here): hits go out at
// once, so the dispatch period is only reported to the log.
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

	private static GAServiceManager sInstance = null;

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		if (sInstance == null) {
			sInstance = new GAServiceManager();
		}
		return sInstance;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		Log.i(Tracker.LOG_TAG, "local dispatch period " + dispatchPeriodInSeconds + " s");
	}
}
