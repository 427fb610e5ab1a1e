package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Resets the password with the SMS code ("tel", "captcha", "country_id", "reset_pwd").
 */
public class ResetPasswordTask extends BaseTask<Void, Void, Bundle> {

	public ResetPasswordTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			DynamicLoader.authApi.resetPassword(mContext, mBundle.getString("tel"), mBundle.getString("captcha"),
					mBundle.getString("country_id"), mBundle.getString("reset_pwd"));
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
