package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.ActivationHelper;
import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Sends the SMS code ("account", "country_id", "captcha": the image captcha, "token"); -105 asks for the image captcha.
 */
public class SendCodeTask extends BaseTask<Void, Void, Bundle> {

	public SendCodeTask(Context context, TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		try {
			ActivationHelper.sendCode(mContext, mBundle.getString("account"), mBundle.getString("country_id"),
					mBundle.getString("captcha"), mBundle.getString("token"));
		} catch (Exception e) {
			setError(e);
		}
		return mBundle;
	}
}
