/*
 * Checks a phone login credential in the background. doInBackground calls checkCredentials, which
 * reads tel, country_id, captcha, access_key and pwd from the inherited mBundle and passes them to
 * ActivationHelper.checkPhoneCredentials. It then writes the outcome back into that same bundle
 * and returns it in both the success and the error case.
 */
package com.valrelia.android.task;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.callbacklistener.TaskCallBackListener;
import com.valrelia.android.ActivationHelper;

@SuppressWarnings("rawtypes")
public class PhoneCredentialCheckTask extends BaseTask {
	
	public PhoneCredentialCheckTask(Context context,
			TaskCallBackListener callBackListener, Bundle params) {
		super(context, callBackListener, params);
	}


	protected Bundle checkCredentials(String... args) {
		String tel =mBundle .getString("tel");
		String countryId = mBundle.getString("country_id");
		String captcha = mBundle.getString("captcha");
		String accessKey = mBundle.getString("access_key");
		String pwd = mBundle.getString("pwd");
		boolean result = false;
		try {
			result = ActivationHelper.checkPhoneCredentials(mContext, tel, countryId, captcha, accessKey, pwd);
			mBundle.putInt("code", 1);
			mBundle.putBoolean("result", result);
		} catch (ValreLiaExceptionCode ex) {
			int code = ex.mCode;
			String msg = ex.getMessage();
			// A code of -1 keeps the exception's own message; any other code is replaced by the
			// text from ValreLiaExceptionCode.getErrorMessage.
			if(ex.mCode != -1)
				msg = ValreLiaExceptionCode.getErrorMessage(code);
			setError(code, msg); 
		} 
		return mBundle;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return checkCredentials();
	}
	
}
