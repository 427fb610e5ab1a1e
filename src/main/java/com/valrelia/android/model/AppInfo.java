/*
 * Holds the SDK's configuration and device facts in public static fields, which other classes such
 * as SecureStoreBase read directly. init fills them in one pass: it copies the caller's
 * parameters, then derives the version name, channel, device ids, screen size, extra info, root
 * flag and CPU ABIs from the Context, the package manager and two asset files. It then saves the
 * account returned by DynamicLoader.AccountManager into LoginStore with its stored uid blanked,
 * and records the screen orientation. Fields that init does not set keep the defaults written
 * here, and the nullable ones stay null until init runs.
 */
package com.valrelia.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.utils.DeviceIdUtils;
import com.valrelia.android.utils.DeviceUuidManager;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.SdkUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppInfo {
	public static String sdkVersion = "28";
	public static String appName = null;
	public static String appKey = null;
	public static String appSecret = null;
	// sdk名称
	public static String sdkName = null;
	// sdk版本
	public static String sdkBuild = null;
	// 设备支持的cpu指令平台，逗号分隔
	public static String cpuAbi = null;
	// 渠道商id
	public static String channel = "1";
	// 应用商渠道名
	public static String subChannel = null;
	// 游戏id
	public static String gameId = null;
	// 应用版本名
	public static String appVersionName = null;
	// 是否为调试模式
	public static boolean debugMode = false;
	// 平台号
	public static String platform = "3";
	// 设备指纹
	public static String deviceId = null;
	// 设备信息
	public static String deviceInfo = null;
	// 客户端类型
	public static String clientType = "11";
	// 扩展字段，读取自 ext.txt
	public static String extInfo = "";
	// 系统语言
	public static String language = null;
	// 终端渠道标识
	public static String appTag = null;
	/**
	 * Holds whatever SdkUtils.detectRootAccess returns once init runs, and stays "0" before that.
	 */
	public static String isRoot = "0";
	// 网络连接超时
	public static String connectTimeout = "100";
	// 网络读取超时
	public static String readTimeout = "100";
	// 网络写入超时
	public static String writeTimeout = "100";
	// 屏幕方向
	public static int orientation = 0;
	// 默认头像URL
	public static String defaultAvatarUrl = "https://static.sdk-assets.example/common/images/noface.png";
	// 默认昵称
	public static String defaultNickname = "↖(^ω^)↗";
	// 应用渠道分组
	public static String appFlavor = null;
	// 手机分辨率
	public static String screenResolution = "";
	public static String loginEnabled = "1";
	public static String payEnabled = "1";

	/**
	 * Joins the device's ABIs with commas, skipping empty entries and the literal "unknown"; e.g.
	 * {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a".
	 */
	private static String getCpuAbis() {
		try {
			String[] abis;
			// SUPPORTED_ABIS exists from API 21; older releases expose only the two legacy fields,
			// and the filter below drops either one when it is empty or "unknown".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				abis = Build.SUPPORTED_ABIS;
			} else {
				abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
			}

			StringBuilder stb = new StringBuilder();
			for (String abi : abis) {
				if (!TextUtils.isEmpty(abi) && !TextUtils.equals(abi, "unknown")) {
					stb.append(abi);
					stb.append(',');
				}
			}
			// Drops the trailing comma; when no ABI passed the filter the builder is empty,
			// deleteCharAt(-1) throws, and the catch returns "unknown".
			stb.deleteCharAt(stb.length() - 1);
			return stb.toString();
		}
		catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			return "unknown";
		}
	}

	/**
	 * Returns the first line of an asset file, or "" when the file is missing, empty or
	 * unreadable, since every exception is swallowed.
	 */
	private static String readFirstLineFromAssets(Context context, String fileName) {
		String line = "";
		try {
			AssetManager am;
			InputStream is;
			InputStreamReader reader;
			try {
				am = context.getResources().getAssets();
				is = am.open(fileName);
				reader = new InputStreamReader(is);
			}
			catch (Exception e) {
				// If AssetManager cannot open the file, looks it up as a class-path resource under
				// "assets/"; a null stream here makes the reader constructor throw, which ends in
				// the outer catch.
				ClassLoader classLoader = context.getClass().getClassLoader();
				is = classLoader.getResourceAsStream("assets/" + fileName);
				reader = new InputStreamReader(is);
			}

			BufferedReader buffReader = new BufferedReader(reader);
			String text = buffReader.readLine();
			if (text != null) {
				line = text;
			}

			// Closing the InputStreamReader also closes the stream beneath it.
			reader.close();
		}
		catch (Exception ignored) {
		}
		return line;
    }

	/**
	 * Saves the account returned by DynamicLoader.AccountManager into LoginStore, then sets the
	 * store's "uid" entry to ""; with no account it does nothing.
	 */
	public static void resetLoginState(Context context) {
		UserParcelable user = DynamicLoader.AccountManager.getUserParcelable(context);

		if (user == null) {
			return;
		}
		LoginStore loginStore = new LoginStore(context);
		loginStore.saveUser(user);
		loginStore.putValue("uid", "");
	}

	/**
	 * 初始化SDK参数,并读取设备及应用信息
	 */
	public static void init(Context context,
							String appName,
							String appKey,
							String appSecret,
							String gameId,
							String subChannel,
							String appTag,
							boolean debugMode,
							String appFlavor) {
		AppInfo.appName = appName;
		AppInfo.appKey = appKey;
		AppInfo.appSecret = appSecret;
		AppInfo.debugMode = debugMode;
		AppInfo.appVersionName = getAppVersionName(context);
		AppInfo.subChannel = subChannel;
		AppInfo.appTag = appTag;
		AppInfo.appFlavor = appFlavor;
		AppInfo.gameId = gameId;
		// Replaces the "1" default with the first line of the distributor asset, or with a fixed
		// fallback.
		AppInfo.channel = getChannel(context);
		AppInfo.deviceId = DeviceUuidManager.getInstance(context).getUuid();
		// The regex strips all whitespace, e.g. "ab c\n" becomes "abc"; its \s* branch also
		// matches empty strings, which are replaced with nothing.
		AppInfo.deviceInfo = DeviceIdUtils.getDeviceId(context).replaceAll("\\s*|\t|\r|\n", "");
		AppInfo.screenResolution = getScreenSize(context);
		AppInfo.extInfo = readExtInfo(context);
		AppInfo.isRoot = SdkUtils.detectRootAccess();
		AppInfo.cpuAbi = getCpuAbis();

		// Must follow the deviceId assignment above: LoginStore's base constructor reads
		// AppInfo.deviceId and fetches a fresh uuid only when it is empty.
		AppInfo.resetLoginState(context);
		AppInfo.orientation = getOrientation(context);
	}

	/**
	 * Returns the distributor asset's first line, or a hard-coded default when that line is empty
	 * or cannot be read.
	 */
	public static String getChannel(Context context) {
		String channelTmp = readDistributor(context);
		if (!TextUtils.isEmpty(channelTmp)) {
			return channelTmp;
		} else {
			return "bili";
		}
	}

	/**
	 * 屏幕方向，取自 Configuration.orientation
	 */
	private static int getOrientation(Context context) {
		// Yields a Configuration constant such as ORIENTATION_PORTRAIT (1) or
		// ORIENTATION_LANDSCAPE (2).
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * Reads the versionName of this app's own package; returns "" if the package lookup fails, and
	 * returns null if the package declares no version name.
	 */
	private static String getAppVersionName(Context context) {
		String versionName = "";
		PackageInfo packInfo;
		final PackageManager packageManager = context.getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return versionName;
	}

	private static String readDistributor(Context context) {
        return readFirstLineFromAssets(context, "distributor.txt");
	}

	private static String readExtInfo(Context context) {
        return readFirstLineFromAssets(context, "ext.txt");
	}

	/**
	 * Formats width*height in pixels, e.g. "1080*2340"; the context must be an Activity, otherwise
	 * the cast throws and "" is returned.
	 */
	private static String getScreenSize(Context context) {
		String screenSize = "";
		try {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			screenSize = screenWidth + "*" + screenHeight;
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return screenSize;
	}
}
