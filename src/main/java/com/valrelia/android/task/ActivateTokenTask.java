package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Activates a new account with the SMS code ("access_token", "activation"); "auth" out, activated.
 */
public class ActivateTokenTask extends BaseTask<Void, Void, Bundle> {

	public ActivateTokenTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			ValreLiaAuth auth = new ValreLiaAuth();
			auth.accessKey = mBundle.getString("access_token");
			DynamicLoader.authApi.activate(mContext, auth.accessKey, mBundle.getString("activation"));
			auth.activated = true;
			mBundle.putParcelable("auth", auth);
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
