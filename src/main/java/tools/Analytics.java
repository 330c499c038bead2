/*
 * Keeps one shared Google Analytics instance and tracker in static fields that init() fills, so
 * the static getters return null until init() has run on some instance.
 */
package tools;

import android.content.Context;

import com._AACheck;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import guess.the.shape.quiz.R;

public class Analytics {

    public Context context;

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static GoogleAnalytics analytics() {
        return analytics;
    }

    public static Tracker tracker() {
        return tracker;
    }

    public Analytics(Context context){
        this.context = context;
    }

    public void init(){
        analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(context.getString(R.string.ga_api_key));
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(true);
        // With dry run on, hits are built but not sent, so test builds run without reporting.
        analytics.setDryRun(_AACheck.testanalytics);
    }

}
