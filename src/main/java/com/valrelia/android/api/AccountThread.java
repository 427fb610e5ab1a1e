/*
 * Base for background threads that refresh a stored login. Each instance holds a clone of either a
 * tourist user or a regular user, chosen by its constructor, plus only the stores that match it.
 * The save and update methods read the stored record, copy the new tokens, expiry and profile
 * fields onto it, stamp a fresh last_login_time and write it back. Account callbacks are posted to
 * the main thread through handler.
 */
package com.valrelia.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrelia.android.ValreLia;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.model.UserinfoCacheStore;

public abstract class AccountThread extends Thread {

	public boolean running = true;

	protected Context context;

	protected String version = "1";

	protected TouristLoginStore touristStore;
	protected LoginStore userStore;
	protected UserinfoCacheStore profileStore;

	protected CollectApi reporter;

	protected UserParcelable user;
	protected TouristUserParceable touristUser;

	public Handler handler;

	/**
	 * 60 * 1000 = 60000 ms, one minute.
	 */
	public final long timeoutMs = 60 * 1000;

	/**
	 * Only this constructor sets touristStore, so saveTouristLogin needs a thread built this way;
	 * user, userStore and profileStore stay null.
	 */
	public AccountThread(Context context, TouristUserParceable touristUser) {
		super();
		this.context = context;
		this.touristUser = touristUser.clone();
		touristStore = new TouristLoginStore(context);
		// Bound to the main looper, so runnables posted here run on the UI thread rather than on
		// this worker.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Only this constructor sets user and userStore, which saveUserLogin and updateUserAccount
	 * both read; touristStore stays null.
	 */
	public AccountThread(Context context, UserParcelable user) {
		super();
		this.context = context;
		this.user = user.clone();
		userStore = new LoginStore(context);
		profileStore = new UserinfoCacheStore(context);
		handler = new Handler(Looper.getMainLooper());
	}

	public void notifyAccountInvalid() {
		// Posts nothing when no account callback is registered at call time.
		if (handler != null
				&& ValreLia.getInstance().mAccountCallBack != null)
			handler.post(new Runnable() {

				@Override
				public void run() {
					ValreLia.getInstance().mAccountCallBack
							.onAccountInvalid();
				}

			});
	}

	protected void saveTouristLogin(TouristUserParceable user,
			ValreLiaAuth profile) {
		// Starts from the stored record, so fields not copied below keep their saved values.
		TouristUserParceable localUser = touristStore.getTouristUser();
		localUser.access_token = user.access_token;
		localUser.refresh_token = user.refresh_token;
		localUser.expire_in = user.expire_in;
		localUser.last_login_time = HostConfig.getTimeSinceSync();
		localUser.is_login = true;
		// The profile is written twice: as separate store keys and on the record saved below.
		if (profile != null) {
			touristStore.putValue("nickname",
					profile.nickname);
			touristStore.putValue("avatar",
					profile.avatar);
			touristStore.putValue("s_avatar",
					profile.bigAvatar);
			localUser.nickname = profile.nickname;
			localUser.avatar = profile.avatar;
			localUser.s_avatar = profile.bigAvatar;
		}
		touristStore.saveTouristUser(localUser);
	}

	protected void saveUserLogin(UserParcelable u,
			ValreLiaAuth profile) {
		UserParcelable localUser = userStore.getUser();
		// Compares the stored uid with this thread's own user, not with u; if another account is
		// stored now, nothing is saved.
		if (!TextUtils.equals(localUser.uid, user.uid)) {
			return;
		}
		localUser.access_token = u.access_token;
		localUser.refresh_token = u.refresh_token;
		localUser.third_accessKey = u.third_accessKey;
		localUser.expire_in = u.expire_in;
		localUser.last_login_time = HostConfig.getTimeSinceSync();

		if (profile != null) {
			localUser.nickname = profile.nickname;
			localUser.avatar = profile.avatar;
			localUser.s_avatar = profile.bigAvatar;
		}
		userStore.saveUser(localUser);
	}

	/**
	 * 停止刷新用户信息
	 */
	public void stopRunning() {
		// Only clears the flag, without interrupting; it does nothing if the thread has not
		// started or has already ended.
		if (this.isAlive()) {
			running = false;
		}
	}

	/**
	 * 更新用户信息
	 */
	public void updateUserAccount(UserParcelable u,
			ValreLiaAuth info) {
		UserParcelable localUser = userStore.getUser();
		// Same guard as saveUserLogin. Once it passes, the uid itself may still be replaced by
		// u.uid below.
		if (!TextUtils.equals(localUser.uid, user.uid)) {
			return;
		}
		localUser.uid = u.uid;
		if (u.username != null)
			localUser.username = u.username;
		if (info.nickname != null)
			localUser.nickname = info.nickname;
		localUser.access_token = info.accessKey;
		localUser.refresh_token = info.accessKey;
		localUser.expire_in = Long.valueOf(info.expires);
		localUser.long_expire_in = Long.valueOf(info.longExpires);
		localUser.avatar = info.avatar;
		localUser.s_avatar = info.bigAvatar;
		localUser.last_login_time = HostConfig.getTimeSinceSync();
		userStore.saveUser(localUser);
	}

}
