// Stand-in for the Play services analytics hit builders (the analytics service is not reachable
// here): an event or screen view hit is a plain map of its fields, which Tracker.send logs.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

	private HitBuilders() {
	}

	public static class EventBuilder {
		private final Map<String, String> campos = new LinkedHashMap<String, String>();

		public EventBuilder() {
			// Keys are plain names like "type" and "action", not the "&t" and "&ea" parameters the
			// Play services builders use.
			campos.put("type", "event");
		}

		public EventBuilder setAction(String action) {
			campos.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			campos.put("label", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			campos.put("value", String.valueOf(value));
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(campos);
		}
	}

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> campos = new LinkedHashMap<String, String>();
			campos.put("type", "screenview");
			return campos;
		}
	}
}
