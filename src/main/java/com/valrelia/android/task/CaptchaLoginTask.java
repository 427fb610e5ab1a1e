package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Registers by username with the image captcha ("username", "captcha", "password"); the new uid under "result".
 */
public class CaptchaLoginTask extends BaseTask<Void, Void, Bundle> {

	public CaptchaLoginTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			mBundle.putString("result", DynamicLoader.authApi.registerByName(mContext, mBundle.getString("username"),
					mBundle.getString("captcha"), mBundle.getString("password")));
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
