/*
 * An Application subclass that builds one analytics tracker from an XML config the first time it
 * is asked for one, then returns that same instance.
 */
package dk.obridor.charter.presentation.activities;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dk.obridor.charter.R;

public class ObriDorApp extends Application {
    private Tracker mTracker;

    /**
     * Synchronized so two threads calling this for the first time cannot build two trackers.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.ga_tracker);

        }
        return mTracker;
    }
}
