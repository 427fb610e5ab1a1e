package com.valrelia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.valrelia.android.activity.LicenseAgreementActivity;
import com.valrelia.android.api.HostConfig;
import com.valrelia.android.dynamic.IUtils;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 工具类
 * 
 */
public class SdkUtils implements IUtils {

	//登录状态
	public static int STATUS_VALID = 1001;
	public static int STATUS_REFRESHABLE = 1002;
	public static int STATUS_EXPIRED = 1003;
	public static int STATUS_NOT_LOGGED_IN = 1004;

	private static Context appContext;


	/**
	 * 安全地获取ATTR在TypedArray的资源ID，如果出现异常，则返回defaultValue
     */
	public static int getResourceIdOrDefault(TypedArray typedArray, int index, int defaultValue){
		try {
			return typedArray.getResourceId(index, defaultValue);
		} catch (Exception e){
			LogUtils.printExceptionStackTrace(e);
		}
		return defaultValue;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static TypedArray obtainSingleStyledAttribute(Context context, AttributeSet attrs, int attr) {
		return context.obtainStyledAttributes(attrs, new int[] { attr });
	}

	public static void startLicenseAgreement(Activity activity, int nameTypeToLicense) {
		Intent intent = new Intent(activity,
				LicenseAgreementActivity.class);
		intent.putExtra("bundle_name_type_to_license", nameTypeToLicense);
		activity.startActivityForResult(intent, nameTypeToLicense);
	}

	public static void setAppContext(Context appContext) {
		SdkUtils.appContext = appContext.getApplicationContext();
	}

	public static boolean isLicenseAgreed(Context context, int nameTypeToLicense) {
		boolean isAgreed = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"valrelia_state_agree_license", Context.MODE_PRIVATE);
		if (nameTypeToLicense == 2211) {
			String addr = "valrelia_tourist_state_agree_license";
			isAgreed = 1 == sharedPreferences.getInt(addr, 0);
		} else if (nameTypeToLicense == 2213) {
			String addr = "valrelia_facebook_state_agree_license";
			isAgreed = 1 == sharedPreferences.getInt(addr, 0);
		} else if (nameTypeToLicense == 2212) {
			String addr = "valrelia_google_state_agree_license";
			isAgreed = 1 == sharedPreferences.getInt(addr, 0);
		}
		return isAgreed;
	}

	public static boolean saveAgreementSwitch(Context context, int switchOn, String url) {
		if (switchOn != 1 && switchOn != 0) {
			return false;
		}
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		SharedPreferences prefs = context.getSharedPreferences(
				"valrelia_state_agree_license", Context.MODE_PRIVATE);
		prefs.edit()
				.putInt("valrelia_switch_of_agreement", switchOn)
				.putString("valrelia_switch_of_agreement_url", url)
				.commit();
		return true;
	}

	public static boolean hasOwnerExecutePermission(String file) {
		boolean hasOwnerEP = false;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("ls -l " + file);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String result = br.readLine();
			if (result != null && result.length() >= 4) {
				char permission = result.charAt(3);
				if (permission == 's' || permission == 'x')
					hasOwnerEP = true;
			}
		} catch (IOException e) {
		} finally {
			if (p != null)
				p.destroy();
		}
		return hasOwnerEP;
	}

	public static int getAgreementSwitch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"valrelia_state_agree_license", Context.MODE_PRIVATE);
		int switchOn = prefs.getInt("valrelia_switch_of_agreement", 1);
		if (switchOn == 0 || switchOn == 1) {
			return switchOn;
		}
		return 1;
	}

	public static String detectRootAccess(){
		try{
			File suFile = new File("/system/bin/su");
			if (suFile.exists()){
				if (hasOwnerExecutePermission("/system/bin/su")){
					return "1";
				}
			}
			suFile = new File("/system/xbin/su");
			if (suFile.exists()){
				if (hasOwnerExecutePermission("/system/xbin/su")){
					return "1";
				}
			}
		} catch (Exception e){
			return "0";
		}
		return "0";
	}

	public static boolean setLicenseAgreed(Context context, int nameTypeToLicense) {
		Editor editor = context.getSharedPreferences(
				"valrelia_state_agree_license", Context.MODE_PRIVATE).edit();
		if (nameTypeToLicense == 2211) {
			String addr = "valrelia_tourist_state_agree_license";
			editor.putInt(addr, 1).commit();
			return true;
		} else if (nameTypeToLicense == 2213) {
			String addr = "valrelia_facebook_state_agree_license";
			editor.putInt(addr, 1).commit();
			return true;
		} else if (nameTypeToLicense == 2212) {
			String addr = "valrelia_google_state_agree_license";
			editor.putInt(addr, 1).commit();
			return true;
		}
		return nameTypeToLicense != 2214;
	}

	public static String getAgreementUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"valrelia_state_agree_license", Context.MODE_PRIVATE);
		String url = prefs.getString("valrelia_switch_of_agreement_url",
				"https://www.sdk-portal.example/sdk/privacypolicy/");
		if (TextUtils.isEmpty(url)) {
			url = "https://www.sdk-portal.example/sdk/privacypolicy/";
		}
		return url;
	}

	@Override
	public boolean checkAccount4Bili(String account) {
		String regexpOld = ".{3,20}";
		Pattern pattern = Pattern.compile(regexpOld);
		Matcher matcher = pattern.matcher(account);
		return matcher.matches();
	}

	@Override
	public boolean checkAccountQQ(String account) {
		String pattern = "^\\d{8,11}$";
		return Pattern.compile(pattern).matcher(account).matches();
	}

	@Override
	public boolean checkCaptcha(String captcha) {
		String regexp = ".{4,8}$";
		return Pattern.compile(regexp).matcher(captcha).matches();
	}

	@Override
	public boolean checkEmail(String email) {
		String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return Pattern.compile(emailPattern).matcher(email).matches();
	}

	@Override
	public boolean checkForeignPhone(String phonenumber) {
		if (phonenumber.length() > 11) {
			return false;
		}
		return true;
	}

	@Override
	public boolean checkIsLogined(Context context) {
		try {
			LoginStore loginStore = new LoginStore(context);
			return checkIsLogined(loginStore.getUser());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean checkIsLogined(UserParcelable u) {
		if (u == null) {
			return false;
		}
		if (TextUtils.equals("0", u.uid)) {
			return false;
		}

		LogUtils.d("cur:" + HostConfig.getTimeSinceSync() + " last:" + u.last_login_time + " exp:"
				+ u.expire_in);
		if (u.access_token == null) {
			return false;
		}

		//第三方登录不检查过期时间
		if (u.platform != 0){
			return true;
		}

		if (HostConfig.getTimeSinceSync() < u.expire_in) {
			LogUtils.d("current:" + HostConfig.getTimeSinceSync() + "expire_times" + u.expire_in);
			return true;
		}

		return false;
	}
	
	
	@Override
	public boolean checkIsTouristLogined(Context context) {
		try {
			TouristLoginStore touristLoginStore = new TouristLoginStore(context);
			TouristUserParceable touristUserParceable = touristLoginStore.getTouristUser();
			return checkIsTouristLogined(touristUserParceable);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean checkIsTouristLogined(TouristUserParceable touristUserParceable) {
		if (touristUserParceable == null) {
			return false;
		}
		if (TextUtils.isEmpty(touristUserParceable.access_token) ||
				TextUtils.isEmpty(String.valueOf(touristUserParceable.uid))) {
			return false;
		}
		if (!touristUserParceable.is_login) {
			return false;
		}
		return checkIsTouristReToken(touristUserParceable);
	}

	/**
	 * 检查保存的游客账号登录信息是否仍在有效期内
	 */
	@Override
	public boolean checkIsTouristReToken(Context context) {
		try {
			TouristLoginStore touristLoginStore = new TouristLoginStore(context);
			TouristUserParceable touristUserParceable = touristLoginStore.getTouristUser();
			return checkIsTouristReToken(touristUserParceable);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			return false;
		}
	}

	/**
	 * 检查游客账号登录信息是否仍在有效期内
	 */
	@Override
	public boolean checkIsTouristReToken(TouristUserParceable touristUserParceable) {
		if (touristUserParceable == null) {
			return false;
		}
		if (touristUserParceable.uid == 0) {
			return false;
		}
		if (touristUserParceable.access_token == null) {
			return false;
		}
		if (HostConfig.getTimeSinceSync() < touristUserParceable.expire_in) {
			LogUtils.d("current:" + HostConfig.getTimeSinceSync() + "expire_times" + touristUserParceable.expire_in);
			return true;
		}
		return false;
	}
	
	
	@Override
	public int checkLoginedStatus(Context context) {
		LoginStore loginStore = new LoginStore(context);
		UserParcelable u = loginStore.getUser();
		if (u == null ||
				TextUtils.isEmpty(u.access_token) ||
				TextUtils.equals(u.uid, "0")) {
			return STATUS_NOT_LOGGED_IN;
		}
		if (u.platform != 0){
			return STATUS_VALID;
		}
		if (HostConfig.getTimeSinceSync() < u.expire_in) {
			/**
			 * 未过期
			 */
			return STATUS_VALID;
		} else if (HostConfig.getTimeSinceSync() < u.long_expire_in
				&& HostConfig.getTimeSinceSync() > u.expire_in) {
			/**
			 * 可刷新
			 */
			return STATUS_REFRESHABLE;
		} else if (HostConfig.getTimeSinceSync() > u.long_expire_in) {
			/**
			 * 过期了
			 */
			return STATUS_EXPIRED;
		}
		/**
		 * 未登陆
		 */
		return STATUS_NOT_LOGGED_IN;
	}


	@Override
	public boolean checkPassword(String password) {
		//强制密码强度
		String patternForce = ".{6,31}";
		Pattern pattern = Pattern.compile(patternForce);
		Matcher forceMatcher = pattern.matcher(password);
		return forceMatcher.matches();
	}

	@Override
	public boolean checkPhone(String number) {
		String rex = "\\d{8,11}$";
		return Pattern.compile(rex).matcher(number).matches();
	}

	@Override
	public int checkTouristLoginedStatus(Context context) {
		TouristLoginStore touristLoginStore = new TouristLoginStore(context);
		TouristUserParceable t = touristLoginStore.getTouristUser();
		if (t == null || TextUtils.isEmpty(t.access_token) || t.uid == 0) {
			return STATUS_NOT_LOGGED_IN;
		}
		if (HostConfig.getTimeSinceSync() < t.expire_in) {
			/**
			 * 未过期
			 */
			return STATUS_VALID;
		} else if (HostConfig.getTimeSinceSync() < t.long_expire_in
				&& HostConfig.getTimeSinceSync() > t.expire_in) {
			/**
			 * 可刷新
			 */
			return STATUS_REFRESHABLE;
		} else if (HostConfig.getTimeSinceSync() > t.long_expire_in) {
			/**
			 * 过期了
			 */
			return STATUS_EXPIRED;
		}
		/**
		 * 未登陆
		 */
		return STATUS_NOT_LOGGED_IN;
	}

	@Override
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public float getRawSize(Context context, int unit, float value) {
		Resources res = context == null ? Resources.getSystem() : context.getResources();
		return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
	}

	@Override
	public UserParcelable getUserParcelable(Context context) {
		UserParcelable userParcelable = new UserParcelable();
		LoginStore loginStore = new LoginStore(context);
		try {
			String uid = loginStore.getValue("uid");
			String nickname = loginStore.getValue("nickname");
			if (uid == null
					|| uid.equals("")
					|| TextUtils.isEmpty(nickname)) {
				return null;
			}
			userParcelable.uid = uid;
			userParcelable.username = loginStore.getValue("username");
			userParcelable.nickname = loginStore.getValue("nickname");
			userParcelable.last_login_time = Long.valueOf(
					loginStore.getValue("last_login_time"));
			userParcelable.expire_in = Long.valueOf(
					loginStore.getValue("expire_times"));
			userParcelable.avatar = loginStore.getValue("avatar");
			userParcelable.s_avatar = loginStore.getValue("s_avatar");
			userParcelable.original_password = loginStore.getValue("original_password");
			userParcelable.password = loginStore.getValue("password");
			userParcelable.access_token = loginStore.getValue("access_token");
			userParcelable.refresh_token = loginStore.getValue("refresh_token");
			return userParcelable;
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			return null;
		}
	}

	@Override
	public boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkinfo = connectivityManager.getAllNetworkInfo();
			if (networkinfo != null) {
				for (int i = 0; i < networkinfo.length; i++) {
					if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		}
		return false;
	}

	@Override
	public void loginTourist(Context context) {
		TouristLoginStore touristLoginStore = new TouristLoginStore(context);
		TouristUserParceable touristUserParceable = touristLoginStore.getTouristUser();
		touristUserParceable.last_login_time = HostConfig.getTimeSinceSync();
		touristUserParceable.is_login = true;
		touristLoginStore.saveTouristUser(touristUserParceable);
	}

	@Override
	public void loginout(Context context) {
		loginoutUser(context);
		loginoutTourist(context);
	}

	@Override
	public void loginoutTourist(Context context) {
		TouristLoginStore touristLoginStore = new TouristLoginStore(context);
		TouristUserParceable touristUserParceable = touristLoginStore.getTouristUser();
		touristUserParceable.last_login_time = HostConfig.getTimeSinceSync();
		touristUserParceable.is_login = false;
		touristLoginStore.saveTouristUser(touristUserParceable);
	}

	@Override
	public void loginoutUser(Context context) {
		LoginStore loginStore = new LoginStore(context);
		UserParcelable userParcelable = loginStore.getUser();

		int platform = userParcelable.platform;
		UserParcelable clearUser = null;
		if (userParcelable.platform == 0) {
			String username = userParcelable.username;
			String uid = String.valueOf(userParcelable.uid);
			Boolean remember_passwrod = Boolean.parseBoolean(userParcelable.remember_passwrod);
			String password = userParcelable.password;
			clearUser = new UserParcelable();
			if (remember_passwrod) {
				clearUser.original_password = password;
				clearUser.password = password;
			}
			clearUser.remember_passwrod = String.valueOf(remember_passwrod);
			if (username != null && !username.equals("")) {
				clearUser.username = username;
			}
		} else {
			clearUser = new UserParcelable();
		}
		clearUser.platform = platform;

		new LoginStore(context).saveUser(clearUser);
	}

	@Override
	public int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
