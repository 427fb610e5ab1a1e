package com.valrelia.android.callbacklistener;

public class ValreLiaError {
	private int errorCode;
	private String errorMessage;

	public ValreLiaError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + ":" + errorMessage;
	}
}
