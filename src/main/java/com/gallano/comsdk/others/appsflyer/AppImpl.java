/*
 * Wires the AppsFlyer SDK into the application's lifecycle and adds static helpers for reporting
 * events. onCreate first runs the base setup. It then initialises the library with AF_DEV_KEY and
 * a conversion listener, starts tracking, and registers a second conversion listener and a
 * purchase-validation listener. Every listener only logs what it receives through GLog. sendEvent
 * and sendRevenue pack their arguments into a map keyed by AppsFlyer parameter names and report it
 * against whatever App.getActivity() returns at call time.
 */
package com.gallano.comsdk.others.appsflyer;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.gallano.comsdk.join.App;
import com.gallano.comsdk.join.AppImplBase;
import com.gallano.comsdk.utils.GLog;

import java.util.HashMap;
import java.util.Map;

public class AppImpl extends AppImplBase {

    /**
     * Passed to AppsFlyerLib.init in onCreate as the key that identifies the app to the library.
     */
    public static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";

    @Override
    public void onCreate(final Application application) {
        // Base setup runs before any AppsFlyer call is made.
        super.onCreate(application);
        // Logs each attribution callback; none of the received data is stored or passed on.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Each key/value pair becomes its own debug line, so a map with two entries
                // produces two log lines.
                for (String key : conversionData.keySet()) {
                    GLog.debug("[AppsFlyer].onInstallConversionDataLoaded. " + key +" = " + conversionData.get(key));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                GLog.debug("[AppsFlyer].onInstallConversionFailure. " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String key : conversionData.keySet()) {
                    GLog.debug("[AppsFlyer].onAppOpenAttribution. " + key + " = " + conversionData.get(key));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                GLog.debug("[AppsFlyer].onAttributionFailure. " + errorMessage);
            }
        };
        GLog.debug("[AppsFlyer].init");
        // init takes the listener that receives conversion data and must come before
        // startTracking.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, App.getActivity());
        // Starts session tracking for the Application handed to onCreate rather than for a single
        // activity.
        AppsFlyerLib.getInstance().startTracking(application);

        // Attaches a further conversion listener to the current activity; its logging is the same
        // as the listener given to init.
        AppsFlyerLib.getInstance().registerConversionListener(App.getActivity(), new AppsFlyerConversionListener(){
            public void onInstallConversionDataLoaded(Map<String, String> conversionData){
                for (String key : conversionData.keySet()) {
                    GLog.debug("[AppsFlyer].onInstallConversionDataLoaded. " + key +" = " + conversionData.get(key));
                }
            }
            public void onInstallConversionFailure(String errorMessage){
                GLog.debug("[AppsFlyer].onInstallConversionFailure. " + errorMessage);
            }
            public void onAppOpenAttribution(Map<String, String> conversionData){
                for (String key : conversionData.keySet()) {
                    GLog.debug("[AppsFlyer].onAppOpenAttribution. " + key +" = " + conversionData.get(key));
                }
            }
            public void onAttributionFailure(String errorMessage){
                GLog.debug("[AppsFlyer].onAttributionFailure. " + errorMessage);
            }
        });

        // Receives the outcome of in-app purchase validation; success and failure are only logged.
        AppsFlyerLib.getInstance().registerValidatorListener(App.getContext(), new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                GLog.debug("[AppsFlyer].onValidateInApp.");
            }

            @Override
            public void onValidateInAppFailure(String error) {
                GLog.debug("[AppsFlyer].onValidateInAppFailure. " + error);
            }
        });
    }

    /**
     * For example, sendEvent("a", "b", 3) reports af_level_achieved with af_param_1=a,
     * af_param_2=b and af_level=3.
     */
    public static void sendEvent(String param1, String param2, int level){
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_param_1", param1);
        eventValue.put("af_param_2", param2);
        eventValue.put("af_level", level);
        AppsFlyerLib.getInstance().trackEvent(App.getActivity(), "af_level_achieved", eventValue);
    }

    /**
     * Unlike the other helpers, this uses the activity passed in rather than App.getActivity().
     */
    public void sendDeepLinkData(Activity activity){
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }

    /**
     * The int amount is sent unchanged; for example, sendRevenue(5, "USD") reports af_purchase
     * with af_currency=USD and af_revenue=5.
     */
    public static void sendRevenue(int amount, String currency){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_currency",currency);
        eventValue.put("af_revenue",amount);
        AppsFlyerLib.getInstance().trackEvent(App.getActivity(), "af_purchase", eventValue);
    }
}
