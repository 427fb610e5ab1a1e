/*
 * Stand-in for AppsFlyer's attribution listener (AppsFlyer SDK 4.x, com.appsflyer): the four callbacks
 * others/appsflyer/AppImpl implements. The stand-in AppsFlyerLib never calls them (no attribution service here).
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String errorMessage);
}
