package com.valrelia.android.pay.model;

/**
 * A billing call that failed, with its billing response code.
 */
public class IabException extends Exception {

	public IabException(int response, String message) {
		super(message + " (response: " + response + ")");
	}
}
