package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Registers by phone with the SMS code ("tel", "country_id", "nickname", "captcha", "password"); the new uid under "result".
 */
public class RegisterTask extends BaseTask<Void, Void, Bundle> {

	public RegisterTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			mBundle.putString("result", DynamicLoader.authApi.registerByPhone(mContext, mBundle.getString("tel"),
					mBundle.getString("country_id"), mBundle.getString("nickname"), mBundle.getString("captcha"),
					mBundle.getString("password")));
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
