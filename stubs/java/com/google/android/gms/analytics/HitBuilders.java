// Stands in for Google Analytics' HitBuilders: builds a screen-view hit (sent nowhere).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			return new HashMap<>();
		}
	}
}
