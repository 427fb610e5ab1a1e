package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Fetches the country list (the dialling codes of the phone forms).
 */
public class StatusTask extends BaseTask<Void, Void, Bundle> {

	public StatusTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			DynamicLoader.authApi.loadCountryList(mContext);
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
