// Stand-in for Google Analytics v3's MapBuilder (no analytics server here): builds a hit's fields,
// named as in the Measurement Protocol.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mFields = new LinkedHashMap<String, String>();

	private MapBuilder(String hitType) {
		set(Fields.HIT_TYPE, hitType);
	}

	public static MapBuilder createAppView() {
		return new MapBuilder("appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder("event");
		builder.set(Fields.EVENT_CATEGORY, category);
		builder.set(Fields.EVENT_ACTION, action);
		builder.set(Fields.EVENT_LABEL, label);
		if (value != null) {
			builder.set(Fields.EVENT_VALUE, value.toString());
		}
		return builder;
	}

	public MapBuilder set(String field, String value) {
		mFields.put(field, value);
		return this;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(mFields);
	}
}
