package com.valrelia.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
	void onSuccess(Bundle data);

	void onFailed(ValreLiaError error);

	void onError(ValreLiaError error);
}
