/*
 * Serializable wrapper around one String-to-String HashMap that starts empty; UNamePwdMapStore
 * stores it whole.
 */
package com.valrelia.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UNamePwdMap implements Serializable {	
	private static final long serialVersionUID = 654106824830764032L;
	
	public Map<String,String> mUNamepwdMap;
	
	public UNamePwdMap() {
		mUNamepwdMap = new HashMap<String, String>();
	}	
}
