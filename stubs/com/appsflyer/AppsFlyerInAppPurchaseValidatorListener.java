/*
 * Stand-in for AppsFlyer's in-app purchase validation listener (AppsFlyer SDK 4.x, com.appsflyer).
 * The stand-in AppsFlyerLib validates nothing and never calls it.
 */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
