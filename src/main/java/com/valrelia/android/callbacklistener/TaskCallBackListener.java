package com.valrelia.android.callbacklistener;

import android.os.Bundle;

public interface TaskCallBackListener {
	void onStart();

	void onSuccess(Bundle data);

	void onFailed(Bundle data);

	void onFinish();
}
