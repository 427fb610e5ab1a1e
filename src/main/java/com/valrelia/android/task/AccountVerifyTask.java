package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Password login ("username", "pwd"); "auth" out (not activated: error 500001).
 */
public class AccountVerifyTask extends BaseTask<Void, Void, Bundle> {

	public AccountVerifyTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			ValreLiaAuth auth = DynamicLoader.authApi.loginByUsername(mContext, mBundle.getString("username"), mBundle.getString("pwd"));
			mBundle.putParcelable("auth", auth);
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
