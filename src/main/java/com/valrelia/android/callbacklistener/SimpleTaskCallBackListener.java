package com.valrelia.android.callbacklistener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.ToastUtils;

/**
 * Task listener with the screens' defaults: a progress dialog while the task runs and a toast of the
 * server's message when it fails.
 */
public class SimpleTaskCallBackListener implements TaskCallBackListener {

	private Context mContext;

	public SimpleTaskCallBackListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onStart() {
		if (mContext instanceof Activity) {
			DialogUtils2.showProgress(mContext, null, ResourceLookup.StringIds.loading, true, false);
		}
	}

	@Override
	public void onSuccess(Bundle data) {
	}

	@Override
	public void onFailed(Bundle data) {
		if (mContext instanceof Activity) {
			ToastUtils.showShortToast(mContext, data.getString("message"));
		}
	}

	@Override
	public void onFinish() {
		DialogUtils2.dismissProgress();
	}
}
