/*
 * Serializable pair of maps to UserParcelable; UserinfoCacheStore keys the first by username and
 * the second by uid string.
 */
package com.valrelia.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserinfoCache implements Serializable {	
	private static final long serialVersionUID = 1703718200488885454L;
	
	public Map<String,UserParcelable> mUserinfoList;
	public Map<String,UserParcelable> mUserinfoUidList;
	
	public UserinfoCache() {
		mUserinfoList = new HashMap<String, UserParcelable>();
		mUserinfoUidList = new HashMap<String, UserParcelable>();
	}
	
	/**
	 * Keeps the given maps themselves, not copies, so later changes made through the caller's
	 * references show through.
	 */
	public UserinfoCache(Map<String, UserParcelable> usernameList,Map<String,UserParcelable> uidList) {
		mUserinfoList = usernameList;
		mUserinfoUidList = uidList;
	}

}
