package com.valrelia.android;

import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.model.UserParcelable;

/**
 * Static facade over {@link DynamicLoader#bsHelper} (LoginStateManager).
 */
public class AuthStorage {

	public static void saveAuth(ValreLiaAuth auth, int platform) {
		DynamicLoader.bsHelper.saveThirdPartyLogin(auth, platform);
	}

	public static void saveAuth(ValreLiaAuth auth, String username, String password) {
		DynamicLoader.bsHelper.saveLogin(auth, username, password);
	}

	public static void saveUserAuthByName(ValreLiaAuth auth, String username, String password) {
		DynamicLoader.bsHelper.saveLogin(auth, username, password);
	}

	public static void storeUserLogin(UserParcelable user, ValreLiaAuth auth) {
		DynamicLoader.bsHelper.updateSession(user, auth);
	}

	public static void storeUserAuthByUid(UserParcelable user, ValreLiaAuth auth) {
		DynamicLoader.bsHelper.saveThirdPartySession(user, auth);
	}

	public static void storeUserAuth(UserParcelable user, ValreLiaAuth auth) {
		DynamicLoader.bsHelper.updateThirdPartySession(user, auth);
	}

	public static void saveUserAuth(UserParcelable user, ValreLiaAuth auth) {
		DynamicLoader.bsHelper.updateThirdPartySession(user, auth);
	}

	public static void clearCache() {
		DynamicLoader.bsHelper.clearThirdPartySession();
	}

	public static void clearAuth() {
		DynamicLoader.bsHelper.clearUser();
	}
}
