/*
 * Persists a whole UserinfoCache as one serialized value under "userinfo_cache". Every save or
 * remove reads the cache, changes one map, and writes the entire cache back. A user therefore sits
 * in the username map or the uid map depending on which save method stored it.
 */
package com.valrelia.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.valrelia.android.api.HostConfig;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.utils.SerializationUtils;

public class UserinfoCacheStore extends SecureStoreBase {
	
	public UserinfoCacheStore(final Context context) {
		super(context, "userinfoCache", false);
	}

	/**
	 * Mutates the passed user in place with the auth values, then files it under user.username.
	 */
	public void saveUserAuthByName(UserParcelable user, ValreLiaAuth auth) {
		user.access_token = auth.accessKey;
		user.uid = auth.uid;
		user.refresh_token = auth.accessKey;
		// A null or empty value keeps the old expiry; "3600" becomes 3600, and a non-numeric
		// string throws NumberFormatException out of this method.
		if (!TextUtils.isEmpty(auth.expires)) {
			user.expire_in = Long.valueOf(auth.expires);
		}
		if (!TextUtils.isEmpty(auth.longExpires)) {
			user.long_expire_in = Long.valueOf(auth.longExpires);
		}
		user.avatar = auth.avatar;
		user.s_avatar = auth.avatar;

		// The login time comes from HostConfig.getTimeSinceSync.
		user.last_login_time = HostConfig.getTimeSinceSync();

		UserinfoCache cache = getUserinfoCache();
		cache.mUserinfoList.put(user.username, user);

		saveUserinfoCache(cache);
	}

	public void saveUserinfoCache(UserinfoCache cache) {
		putValue("userinfo_cache", SerializationUtils.serialize(cache));
	}

	/**
	 * Removes the entry keyed by user.username.
	 */
	public void removeUserByName(String key,UserParcelable user) {
		UserinfoCache cache = getUserinfoCache();
		cache.mUserinfoList.remove(user.username);
		saveUserinfoCache(cache);
	}

	/**
	 * Works like saveUserAuthByName, but keeps user.uid as it is and keys the entry by it.
	 */
	public void saveUserAuthByUid(UserParcelable user, ValreLiaAuth auth) {
		user.access_token = auth.accessKey;

		user.refresh_token = auth.accessKey;
		if (!TextUtils.isEmpty(auth.expires)) {
			user.expire_in = Long.valueOf(auth.expires);
		}

		if (!TextUtils.isEmpty(auth.longExpires)) {
			user.long_expire_in = Long.valueOf(auth.longExpires);
		}
		user.avatar = auth.avatar;
		user.s_avatar = auth.avatar;
		user.last_login_time = HostConfig.getTimeSinceSync();

		UserinfoCache cache = getUserinfoCache();
		// String.valueOf turns a null uid into the key "null".
		String uidStr = String.valueOf(user.uid);
		cache.mUserinfoUidList.put(uidStr, user);

		saveUserinfoCache(cache);
	}

	/**
	 * Removes the entry keyed by the uidStr argument.
	 */
	public void removeUserByUid(String uidStr, UserParcelable user) {
		UserinfoCache cache = getUserinfoCache();
		cache.mUserinfoUidList.remove(uidStr);
		saveUserinfoCache(cache);
	}

	/**
	 * Returns a new empty cache when deserialization yields null.
	 */
	public UserinfoCache getUserinfoCache() {
		UserinfoCache cache = SerializationUtils.deserialize(getValue("userinfo_cache"));
		return cache == null ? new UserinfoCache() : cache;
	}
}
