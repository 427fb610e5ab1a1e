package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Checks a login with the server again and fills in the user's profile ("auth" in, "auth" out).
 */
public class AuthTask extends BaseTask<Void, Void, Bundle> {

	public AuthTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			ValreLiaAuth auth = mBundle.getParcelable("auth");
			ValreLiaAuth info = DynamicLoader.authApi.loginByThirdParty(mContext, auth.uid, auth.accessKey, "", auth.thirdAccessKey, 0, null);
			auth.copyFrom(info);
			auth.activated = info.activated;
			mBundle.putParcelable("auth", auth);
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
