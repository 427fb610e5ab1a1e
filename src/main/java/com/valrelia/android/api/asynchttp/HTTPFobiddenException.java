package com.valrelia.android.api.asynchttp;

/**
 * The server answered HTTP 403: the session is no longer accepted.
 */
public class HTTPFobiddenException extends RuntimeException {

	public HTTPFobiddenException(String message) {
		super(message);
	}
}
