/*
 * Keeps one serialized UNamePwdMap under "uname_pwd_map" in the "usernamelist" store, opened with
 * the cache flag set; reads return a new empty map when deserialization yields null.
 */
package com.valrelia.android.model;

import android.content.Context;

import com.valrelia.android.utils.SerializationUtils;

public class UNamePwdMapStore extends SecureStoreBase {	
	public UNamePwdMapStore(final Context context) {
		super(context, "usernamelist", true);
	}
	
	
	public void saveUNamePwdMap(UNamePwdMap map) {
		putValue("uname_pwd_map", SerializationUtils.serialize(map));
	}
	
	
	public UNamePwdMap getUNamePwdMap() {
		UNamePwdMap map = SerializationUtils.deserialize(getValue("uname_pwd_map"));
		return map == null ? new UNamePwdMap() : map;
	}
}
