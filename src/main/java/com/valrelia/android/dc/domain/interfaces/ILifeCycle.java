/*
 * Declares three callbacks, appOnline, appOffline and appDestroy, each receiving an Activity.
 */
package com.valrelia.android.dc.domain.interfaces;

import android.app.Activity;

public interface ILifeCycle {
    void appOnline(Activity activity);

    void appOffline(Activity activity);

    void appDestroy(Activity activity);
}
