package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Real-name verification ("uid", "real_name", "id_card").
 */
public class RealNameTask extends BaseTask<Void, Void, Bundle> {

	public RealNameTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			DynamicLoader.authApi.verifyRealName(mContext, mBundle.getString("uid"), mBundle.getString("real_name"),
					mBundle.getString("id_card"));
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
