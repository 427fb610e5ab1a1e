/*
 * Looks up resource ids by name within the package of the activity given to init. init must run
 * before any lookup; otherwise the static activity is still null.
 */
package com.gallano.comsdk.other;

import android.app.Activity;

public class MResource {
    private static Activity p_activity;
    private static String pacakgeName;

    public static void init(Activity p_activity) {
        MResource.p_activity = p_activity;
        MResource.pacakgeName = p_activity.getPackageName();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    public static int getResourceID(String name, String type) {
        return p_activity.getResources().getIdentifier(name, type, pacakgeName);
    }

    /**
     * If the name is unknown, the id is 0 and getString throws Resources.NotFoundException.
     */
    public static String getStringByName(String name) {
        return p_activity.getString(p_activity.getResources().getIdentifier(name, "string", pacakgeName));
    }

    public static int getIdByName(String name) {
        return p_activity.getResources().getIdentifier(name, "id", pacakgeName);
    }

    public static int getLayoutByName(String name) {
        return p_activity.getResources().getIdentifier(name, "layout", pacakgeName);
    }

}
