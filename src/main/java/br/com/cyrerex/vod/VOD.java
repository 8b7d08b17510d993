package br.com.cyrerex.vod;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import br.com.cyrerex.vod.analyticsManagement.boundary.IAppsFlyerCI;
import br.com.cyrerex.vod.analyticsManagement.boundary.IIntercomCI;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.localDatabase.boundary.LocalDatabaseCI;
import br.com.cyrerex.vod.localDatabase.controller.LocalDatabaseController;
import io.intercom.android.sdk.Intercom;

/**
 * The application: starts Intercom and AppsFlyer, and holds the one local database and the
 * Google Analytics tracker.
 */
public class VOD extends Application {

    /**
     * System property that points every server URL at another host (e.g. a local stand-in).
     */
    public static final String API_URL_PROPERTY = "vod.api.url";

    private LocalDatabase localDatabaseController;
    private Tracker googleTracker;

    /**
     * @param given the URL the code names
     * @return the vod.api.url setting when it is set, else the given URL
     */
    public static String apiUrl(String given) {
        return System.getProperty(API_URL_PROPERTY, given);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intercom.initialize(this, IIntercomCI.API_KEY, IIntercomCI.APP_ID);
        AppsFlyerLib.getInstance().startTracking(this, IAppsFlyerCI.DEV_KEY);
        getGoogleTracker();
    }

    public synchronized LocalDatabase getLocalDatabaseController() {
        if (localDatabaseController == null) {
            localDatabaseController = new LocalDatabaseController(new LocalDatabaseCI(this));
        }
        return localDatabaseController;
    }

    public synchronized Tracker getGoogleTracker() {
        if (googleTracker == null) {
            googleTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return googleTracker;
    }
}
