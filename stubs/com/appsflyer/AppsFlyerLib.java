/*
 * Stand-in for AppsFlyer's tracking library (AppsFlyer SDK 4.x, com.appsflyer.AppsFlyerLib), an ad
 * attribution service: only the members others/appsflyer/AppImpl calls. It sends nothing anywhere; it
 * records the events it is given so that they can be read.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Tracked events, oldest first: the event name followed by its values. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private String devKey;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void startTracking(Application application) {
        tracking = devKey != null;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (tracking) {
            events.add(eventName + " " + eventValues);
        }
    }

    public void sendDeepLinkData(Activity activity) {
    }
}
