/*
 * Keeps the signed-in user's record on the device. A single shared instance holds four store
 * objects built from one Context. Its methods either turn a ValreLiaAuth login response into a
 * UserParcelable and write it through LoginStore, or hand session data to UserinfoCacheStore and
 * TouristLoginStore. init must run before any other instance method, because every store field is
 * null until then and each method dereferences one. Login timestamps and the six-month third-party
 * expiry are both taken from HostConfig.getTimeSinceSync().
 */
package com.valrelia.android.helper;

import android.content.Context;
import android.text.TextUtils;

import com.valrelia.android.api.HostConfig;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.UserinfoCacheStore;
import com.valrelia.android.model.UNamePwdMapStore;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.LogUtils;

public class LoginStateManager {
	/**
	 * Created lazily by getInstance, which checks for null once outside and once inside a lock on
	 * the class object, so concurrent first calls build one object.
	 */
	private static LoginStateManager instance;
	private Context appContext;
	private LoginStore userStore;// 用户对象
	private UserinfoCacheStore authStore;
	private TouristLoginStore touristStore;
	private UNamePwdMapStore localLoginStore;

	public static LoginStateManager getInstance() {
		if (instance == null) {
			synchronized (LoginStateManager.class) {
				if (instance == null) {
					instance = new LoginStateManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public LoginStateManager init(Context context) {
		// Each call rebuilds all four stores from the given context; the returned value is the
		// shared singleton, for chaining after getInstance().
		synchronized (LoginStateManager.class) {
			appContext = context;
			userStore = new LoginStore(appContext);
			touristStore = new TouristLoginStore(appContext);
			localLoginStore = new UNamePwdMapStore(appContext);
			authStore = new UserinfoCacheStore(appContext);
		}
		return instance;
	}

	/**
	 * 保存第三方登录信息
	 * 
	 * @param auth
	 * @param platform
	 */
	public void saveThirdPartyLogin(ValreLiaAuth auth, int platform) {
		UserParcelable user = new UserParcelable();
		// Only non-empty auth values overwrite the fresh object, so empty ones leave
		// UserParcelable's defaults in place.
		if (!TextUtils.isEmpty(auth.uid)) {
			user.uid = auth.uid;
		}
		if (!TextUtils.isEmpty(auth.nickname)) {
			user.nickname = auth.nickname;
		}
		if (!TextUtils.isEmpty(auth.avatar)) {
			user.avatar = auth.avatar;
		}
		if (!TextUtils.isEmpty(auth.bigAvatar)) {
			user.s_avatar = auth.bigAvatar;
		}
		if (!TextUtils.isEmpty(auth.thirdAccessKey)) {
			user.third_accessKey = auth.thirdAccessKey;
		}
		if (!TextUtils.isEmpty(auth.accessKey)) {
			user.access_token = auth.accessKey;
		}
		user.platform = platform;
		user.last_login_time = HostConfig.getTimeSinceSync();// 保存额最后登录时间
		// Example: with third_accessKey "abc" and access_token "xyz" the refresh token is "abc";
		// with no third-party key it falls back to "xyz".
		user.refresh_token = TextUtils.isEmpty(user.third_accessKey) ? user.access_token : user.third_accessKey;
		// Absolute expiry is 1000*60*60*24*30*6 = 15,552,000,000 ms (180 days) after now; the long
		// literals keep the product from overflowing int.
		user.expire_in = HostConfig.getTimeSinceSync() + 1000L * 60L * 60L * 24L * 30L * 6;// 有效期6个月
		// Third-party logins supply no username, so the nickname fills that role and stays at its
		// default when auth had none.
		user.username = user.nickname;
		userStore.saveUser(user);
	}

	/**
	 * 保存账号密码登录的信息
	 * 
	 * @param auth
	 * @param username
	 * @param original_password
	 */
	public void saveLogin(ValreLiaAuth auth, String username, String original_password) {
		UserParcelable user = new UserParcelable();
		if (!TextUtils.isEmpty(auth.uid)) {
			user.uid = auth.uid;
		}
		if (username != null) {
			user.username = username;
		}
		if (auth.nickname != null) {
			user.nickname = auth.nickname;
		}
		user.access_token = auth.accessKey;
		user.refresh_token = auth.accessKey;
		// expires and longExpires must be numeric strings; Long.valueOf throws
		// NumberFormatException on anything else, which aborts before saveUser.
		if (!TextUtils.isEmpty(auth.expires)) {
			user.expire_in = Long.valueOf(auth.expires);
		}
		if (!TextUtils.isEmpty(auth.longExpires)) {
			user.long_expire_in = Long.valueOf(auth.longExpires);
		}
		// Unlike the guarded fields above, avatars and the access token are copied even when null
		// or empty.
		user.avatar = auth.avatar;
		user.s_avatar = auth.bigAvatar;
		if (original_password != null) {
			user.original_password = original_password;
			user.password = original_password;
		}
		user.last_login_time = HostConfig.getTimeSinceSync();// 保存额最后登录时间
		userStore.saveUser(user);
		// Reads the record back from the store and logs its uid.
		LogUtils.e("uid=" + userStore.getUser().uid);
	}

	/**
	 * 用新的令牌信息更新已保存的用户
	 * 
	 * @param user
	 * @param auth
	 */
	public void updateSession(UserParcelable user, ValreLiaAuth auth) {
		// Only the token, expiry and login-time fields of the stored record change; uid, username,
		// platform and password stay as saved, and refresh_token is taken from the incoming
		// access_token.
		UserParcelable orig = userStore.getUser();
		orig.access_token = user.access_token;
		orig.refresh_token = user.access_token;
		orig.expire_in = user.expire_in;
		orig.long_expire_in = user.long_expire_in;
		orig.last_login_time = HostConfig.getTimeSinceSync();// 保存额最后登录时间
		// With a non-null auth the profile fields are overwritten even by null values; with null
		// auth they keep their stored values.
		if (auth != null) {
			orig.nickname = auth.nickname;
			orig.avatar = auth.avatar;
			orig.s_avatar = auth.bigAvatar;
		}
		userStore.saveUser(orig);
	}

	/**
	 * 清楚user的值
	 */
	public void clearUser() {
		userStore.clear();
	}

	/**
	 * 清楚第三方登录信息
	 */
	public void clearThirdPartySession() {
		// Clears the tourist store, not userStore or authStore.
		touristStore.clear();
	}

	/**
	 * 更新第三方登录信息
	 * 
	 * @param user
	 * @param auth
	 */
	public void updateThirdPartySession(UserParcelable user, ValreLiaAuth auth) {
		// Both third-party session methods delegate to UserinfoCacheStore, keyed by name here and
		// by uid in saveThirdPartySession.
		authStore.saveUserAuthByName(user, auth);
	}

	/**
	 * 保存第三方登录信息
	 * @param user
	 * @param auth
     */
	public void saveThirdPartySession(UserParcelable  user, ValreLiaAuth auth) {
		authStore.saveUserAuthByUid(user, auth);
	}
}
