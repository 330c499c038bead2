// Stand-in for the analytics SDK's tracker: it sends nothing, so its switches change nothing.
package com.google.android.gms.analytics;

public class Tracker {

	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}
}
