package com.valrelia.android.callbacklistener;

public interface ExitCallbackListener {
	void onExit();
}
