/*
 * Holds one developer-key constant named for the AppsFlyer SDK.
 */
package br.com.cyrerex.vod.analyticsManagement.boundary;

public interface IAppsFlyerCI {
    public static final String DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
}
