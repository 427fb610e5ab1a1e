package com.valrelia.android.api;

import android.content.Context;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The tourist twin of {@link RefreshUserThread}: checks the stored guest token again while the network is
 * down, then saves the answer, or tells the game that the account is no longer valid.
 */
public class RefreshTouristThread extends AccountThread {

	public RefreshTouristThread(Context context, TouristUserParceable touristUser) {
		super(context, touristUser);
	}

	@Override
	public void run() {
		while (running) {
			try {
				ValreLiaAuth auth = DynamicLoader.authApi.loginByThirdParty(context, "", touristUser.access_token, "", "", 0, null);
				saveTouristLogin(touristUser, auth);
				running = false;
			} catch (ValreLiaExceptionCode e) {
				LogUtils.printExceptionStackTrace(e);
				if (RefreshUserThread.isTokenInvalid(e.mCode)) {
					notifyAccountInvalid();
				}
				running = false;
			} catch (HttpException | IOException e) {
				LogUtils.printExceptionStackTrace(e);
				RefreshUserThread.waitForRetry(this);
			}
		}
	}
}
