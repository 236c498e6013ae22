// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, no analytics server
// here): hands out one Tracker per tracking id; the first one is the default.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance = null;

	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
	private Tracker mDefaultTracker = null;

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker getTracker(String trackingId) {
		Tracker tracker = mTrackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			mTrackers.put(trackingId, tracker);
			if (mDefaultTracker == null) {
				mDefaultTracker = tracker;
			}
		}
		return tracker;
	}

	public Tracker getDefaultTracker() {
		return mDefaultTracker;
	}
}
