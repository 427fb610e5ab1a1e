/*
 * Persists one serialized UserParcelable under "user" in the "login" secure store; getUser returns
 * a new empty UserParcelable when deserialization yields null.
 */
package com.valrelia.android.model;

import android.content.Context;

import com.valrelia.android.utils.SerializationUtils;

public class LoginStore extends SecureStoreBase {	
	public LoginStore(final Context context) {
		super(context, "login", false);
	}
	
	public void saveUser(UserParcelable user) {
		putValue("user", SerializationUtils.serialize(user));
	}
	
	public UserParcelable getUser() {
		UserParcelable u = SerializationUtils.deserialize(getValue("user"));
		return u == null ? new UserParcelable() : u;
	}
}
