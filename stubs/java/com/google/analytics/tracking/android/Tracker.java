// Stand-in for Google Analytics v3's Tracker (no analytics server here): each hit is dispatched at
// once to the log, one line per hit with the tracking id and the hit's fields.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	static final String LOG_TAG = "GoogleAnalytics";

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i(LOG_TAG, "hit " + mTrackingId + " " + hit);
	}
}
