/*
 * Saves a serialized tourist user twice: in its own "TouristLogin" store and under "tourist" in
 * the shared token store. Reading prefers the first copy, falls back to the second, and finally
 * returns an empty TouristUserParceable, so getTouristUser never returns null.
 */
package com.valrelia.android.model;

import android.content.Context;

import com.valrelia.android.utils.SerializationUtils;

public class TouristLoginStore extends SecureStoreBase  {
	public TouristLoginStore(final Context context) {
		super(context,"TouristLogin",false);
	}

	
	public void saveTouristUser(TouristUserParceable user) {
		String user_str = SerializationUtils.serialize(user);
		putValue("tourist_user",user_str);
		putTokenValue("tourist",user_str);
	}
	
	
	public TouristUserParceable getTouristUser() {
		String user_str = getValue("tourist_user");
		TouristUserParceable user = SerializationUtils.deserialize(user_str);
		if (user == null) {
			
			user_str = getTokenValue("tourist");
			user = SerializationUtils.deserialize(user_str);
			if(user == null){
				
				user = new TouristUserParceable();
			}
			
		}
		
		return user;
	}

	public void clearTouristUser() {
		clear();
		// clearToken empties the whole shared token store, not only the "tourist" entry.
		clearToken();
	}
	
	

}
