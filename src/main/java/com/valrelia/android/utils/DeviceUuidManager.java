/*
 * Supplies a persistent device identifier, cached in memory and in SharedPreferences. Lookup goes
 * in this order: the in-memory field, the saved preference, ANDROID_ID, then a random UUID. The
 * first non-empty value from the last two is saved under "secure_key", so later calls and later
 * runs return it. clearUuid() empties both the memory field and the preference, so the next
 * getUuid() chooses again.
 */
package com.valrelia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUuidManager {
    public DeviceUuidManager() {
    }

    private static volatile DeviceUuidManager instance;

    /**
     * Double-checked locking over a volatile field: only the first caller's context is used, and
     * contexts passed later are ignored.
     */
    public static DeviceUuidManager getInstance(Context context){
        if(instance == null){
            synchronized (DeviceUuidManager.class){
                if(instance == null){
                    instance = new DeviceUuidManager(context);
                }
            }
        }
        return instance;
    }

    private Context appContext;
    private String uuid;
    public SharedPreferences prefs;

    public DeviceUuidManager(Context context){
        // Keeping the application context means the long-lived instance does not hold an Activity.
        this.appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(
                "bili_key",
                Context.MODE_PRIVATE
        );
    }

    public String getUuid() {
        if(!TextUtils.isEmpty(uuid)){
            return uuid;
        }
        // A missing key yields the default "", which TextUtils.isEmpty treats as absent.
        uuid = loadSavedUuid();
        if(!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        uuid = getAndroidId();
        if (!TextUtils.isEmpty(uuid)) {
            saveUuid(uuid);
            return uuid;
        }

        uuid = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(uuid)) {
            saveUuid(uuid);
            return uuid;
        }

        return null;
    }

    public void saveUuid(String securekey) {
        // commit() writes synchronously, so the caller blocks until the value is stored.
        prefs.edit()
                .putString("secure_key", securekey)
                .commit();
    }

    public String loadSavedUuid() {
        return prefs.getString("secure_key", "");
    }

    public String getAndroidId() {
        try {
            // A thrown exception gives null, which makes getUuid fall through to a random UUID.
            return  Settings.System.getString(
                    appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        } catch (Exception e) {
            return null;
        }
    }

    public void clearUuid() {
        // Set to "" rather than null; getUuid treats both as empty and looks up again.
        this.uuid = "";
        prefs.edit()
                .remove("secure_key")
                .commit();
    }
}
