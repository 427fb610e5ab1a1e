package com.valrelia.android.callbacklistener;

public interface OrderCallbackListener {
	void onSuccess(String cpOrderId, String orderId);

	void onFailed(String cpOrderId, ValreLiaError error);

	void onError(String cpOrderId, ValreLiaError error);
}
