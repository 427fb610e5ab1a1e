/*
 * Base for the model stores. Each instance opens two SecurePreferences: one named by the subclass
 * and one token store whose name is the same for every subclass, and it exposes get, put and clear
 * on each. The named store is given the device id from AppInfo, which is fetched from
 * DeviceUuidManager and written back into AppInfo when still empty. The token store is given this
 * class's package name instead.
 */
package com.valrelia.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.valrelia.android.utils.DeviceUuidManager;
import com.valrelia.android.utils.SecurePreferences;

public abstract class SecureStoreBase {
	private SecurePreferences securePrefs;
	private SecurePreferences tokenPrefs;
	private String packageNamespace;

	public SecureStoreBase(final Context context, String prefsName, boolean isCacheData) {
		Context applicationContext = context.getApplicationContext();

		// A new instance's fields start null, so packageNamespace and tokenPrefs are always set in
		// this constructor.
		if (TextUtils.isEmpty(packageNamespace)) {
			packageNamespace = SecureStoreBase.class.getPackage().getName();
		}
		// Any exception during setup is swallowed, and the preference field it affected stays
		// null.
		try {
			String deviceId = AppInfo.deviceId;
			if (TextUtils.isEmpty(deviceId)) {
				AppInfo.deviceId = DeviceUuidManager.getInstance(applicationContext).getUuid();
				deviceId = AppInfo.deviceId;
			}
			securePrefs = new SecurePreferences(applicationContext, prefsName, deviceId, isCacheData);

			if (tokenPrefs == null) {
				// Every subclass opens this store with the same name, namespace and true flag.
				tokenPrefs = new SecurePreferences(applicationContext, "komoe_access_token", packageNamespace, true);
			}
		} catch (Exception ignored) {
		}
	}
    public String getValue(String key) {
        return securePrefs.get(key);
    }

    public void clear(){
        securePrefs.clear();
    }

    public void putValue(String key, String value) {
    	securePrefs.putValue(key, value);
    }

    public String getTokenValue(String key) {
        return tokenPrefs.get(key);
    }

    public void clearToken(){
        tokenPrefs.clear();
    }

    public void putTokenValue(String key, String value) {
    	tokenPrefs.putValue(key, value);
    }

}
