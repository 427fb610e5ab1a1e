/*
 * Serializable holder for a switch state and a URL; the constructor takes the state first, then
 * the URL.
 */
package com.valrelia.android.model;

import java.io.Serializable;

public class ResetPwSwitchModel implements Serializable {
	public String url;
	public String state;
	
	public ResetPwSwitchModel() {
	}
	
	public ResetPwSwitchModel(String switchState, String switchUrl) {
		url = switchUrl;
		state = switchState;
	}
}
