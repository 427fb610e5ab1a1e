package com.valrelia.android;

import com.valrelia.android.callbacklistener.TaskCallBackListener;

/**
 * Static facade over {@link DynamicLoader#dataHelper} (SdkTaskHelper).
 */
public class AccountService {

	public static void loginWithChannel(String channelUserId, String accessKey, String googleCode,
			String refreshToken, int channelType, TaskCallBackListener callbackListener) {
		DynamicLoader.dataHelper.loginWithChannel(channelUserId, accessKey, googleCode, refreshToken, channelType, callbackListener);
	}

	public static void loginWithUsername(String username, String pwd, String uid, String accessKey,
			TaskCallBackListener callbackListener) {
		DynamicLoader.dataHelper.verifyAccount(username, pwd, uid, accessKey, callbackListener);
	}

	public static void bindAccount(String tel, String countryId, String captcha, String accessKey, String pwd,
			TaskCallBackListener callbackListener) {
		DynamicLoader.dataHelper.bindPhone(tel, countryId, captcha, accessKey, pwd, callbackListener);
	}

	public static void verifyIdentity(String uid, String realName, String idCard, TaskCallBackListener callbackListener) {
		DynamicLoader.dataHelper.verifyIdentity(uid, realName, idCard, callbackListener);
	}
}
