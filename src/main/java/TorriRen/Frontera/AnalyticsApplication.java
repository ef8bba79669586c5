/*
 * Keeps the application context in a static field and lazily builds one shared analytics tracker,
 * with verbose logging, the first time one is requested.
 */
package TorriRen.Frontera;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker mTracker;
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker, and later calls return
     * that same tracker. Hits are dispatched locally every 1800 seconds (30 minutes). Automatic
     * activity tracking is off, so screens must be reported by the callers.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(1800);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
            mTracker.enableExceptionReporting(true);
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(false);
            Log.v("Tomas", "Enable TRacker");
        }
        return mTracker;
    }

    /**
     * Returns null until the application's onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
