package com.valrelia.android;

import android.content.Context;

import com.valrelia.android.dynamic.IUtils;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.SdkUtils;

/**
 * Static facade over {@link DynamicLoader#utils} (SdkUtils, or the DExt.jar replacement).
 */
public class AccountManager {
	private static final IUtils DEFAULT_UTILS = new SdkUtils();

	private static IUtils utils() {
		return DynamicLoader.utils != null ? DynamicLoader.utils : DEFAULT_UTILS;
	}

	public static boolean checkIsLogined(Context context) {
		return utils().checkIsLogined(context);
	}

	public static boolean checkIsTouristLogined(Context context) {
		return utils().checkIsTouristLogined(context);
	}

	public static boolean checkIsTouristLogined(TouristUserParceable touristUser) {
		return utils().checkIsTouristLogined(touristUser);
	}

	public static int checkLoginedStatus(Context context) {
		return utils().checkLoginedStatus(context);
	}

	public static int checkTouristLoginedStatus(Context context) {
		return utils().checkTouristLoginedStatus(context);
	}

	public static void loginout(Context context) {
		utils().loginout(context);
	}

	public static void loginoutUser(Context context) {
		utils().loginoutUser(context);
	}

	public static void loginoutTourist(Context context) {
		utils().loginoutTourist(context);
	}

	public static boolean checkPassword(String password) {
		return utils().checkPassword(password);
	}

	public static boolean checkAccount4Bili(String account) {
		return utils().checkAccount4Bili(account);
	}

	public static boolean checkAccountQQ(String account) {
		return utils().checkAccountQQ(account);
	}

	public static boolean checkPhone(String phone) {
		return utils().checkPhone(phone);
	}

	public static int dip2px(Context context, float dpValue) {
		return utils().dip2px(context, dpValue);
	}

	public static UserParcelable getUserParcelable(Context context) {
		return utils().getUserParcelable(context);
	}
}
