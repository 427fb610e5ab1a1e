package com.valrelia.android.api;

import android.content.Context;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Started when the network failed during the auto-login and the user was let in from the stored account:
 * checks the stored token again every timeoutMs while the network is down, then saves what the server
 * answers, or tells the game that the account is no longer valid.
 */
public class RefreshUserThread extends AccountThread {

	public RefreshUserThread(Context context, UserParcelable user) {
		super(context, user);
	}

	@Override
	public void run() {
		while (running) {
			try {
				ValreLiaAuth auth = DynamicLoader.authApi.loginByThirdParty(context, user.uid, user.access_token, "",
						user.third_accessKey, user.platform, null);
				saveUserLogin(user, auth);
				running = false;
			} catch (ValreLiaExceptionCode e) {
				LogUtils.printExceptionStackTrace(e);
				if (isTokenInvalid(e.mCode)) {
					notifyAccountInvalid();
				}
				running = false;
			} catch (HttpException | IOException e) {
				LogUtils.printExceptionStackTrace(e);
				waitForRetry(this);
			}
		}
	}

	static boolean isTokenInvalid(int code) {
		return code == ValreLiaExceptionCode.E_ACCOUNT_IS_NOT_LOGIN
				|| code == ValreLiaExceptionCode.E_ACCESS_KEY_INVALID
				|| code == ValreLiaExceptionCode.E_CODE_TOKEN_ERROR;
	}

	/** waits timeoutMs, or less if the thread is stopped */
	static void waitForRetry(AccountThread thread) {
		long end = System.currentTimeMillis() + thread.timeoutMs;
		while (thread.running && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				thread.running = false;
			}
		}
	}
}
