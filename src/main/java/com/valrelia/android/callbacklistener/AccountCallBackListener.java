package com.valrelia.android.callbacklistener;

public interface AccountCallBackListener {
	void onAccountInvalid();
}
