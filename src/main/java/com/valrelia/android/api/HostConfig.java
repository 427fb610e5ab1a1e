/*
 * Keeps ordered lists of server hosts for default, login, pay and gameInfoc traffic, each with an
 * http and an https variant seeded in the constructor from the built-in arrays. applyConfig reads
 * a JSON config (type 0 general, type 1 pay), stores its switches, puts server-supplied hosts into
 * the lists and writes the JSON to an app-private file; loadLocalConfig reads that file back
 * through applyConfig. getHost, preferHost and pinHosts choose a list by tag ("login",
 * "gameInfoc", "pay", anything else default) and read or reorder it while holding lock. A static
 * clock offset set by syncTimestamp is shared by all instances.
 */
package com.valrelia.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.valrelia.android.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class HostConfig {
	/**
	 * Set only through markConfigLoaded and never cleared in this class.
	 */
	static boolean configLoaded;
	static boolean payConfigLoaded;
	private static HostConfig instance;

	private LinkedList<String> httpHosts;
	private LinkedList<String> httpsHosts;
	/**
	 * Read from "config_waterMark" with default 0; any nonzero value makes isWaterMarkEnabled
	 * true.
	 */
	private int waterMark;
	private LinkedList<String> loginHttpHosts;
	private LinkedList<String> loginHttpsHosts;
	private int dnsMode;
	private LinkedList<String> payHttpHosts;
	private LinkedList<String> payHttpsHosts;
	private LinkedList<String> gameInfocHosts;
	private static String httpsConfigKey = "config_https";
	private static String waterMarkConfigKey = "config_waterMark";
	private static String dnsConfigKey = "config_dns";
	private static String httpListKey = "http_list";
	private static String httpsListKey = "https_list";
	private static String loginHttpConfigKey = "config_login_http";
    private static String loginHttpsConfigKey = "config_login_https";
    private static String loginAndroidHttpsConfigKey = "config_login_android_https";
	private int touristRegister;
	private int namePwdRegister;
	/**
	 * A value of 1 selects the https login list, any other value the http one; payAndroidHttps
	 * does the same for pay hosts.
	 */
	private int loginAndroidHttps;
	private static String payHttpConfigKey = "config_pay_http";
	private static String payHttpsConfigKey = "config_pay_https";
	private static String payAndroidHttpsConfigKey = "config_pay_android_https";
	private int payAndroidHttps;
	private static String gameInfocConfigKey = "config_gameinfoc";

	private boolean configUpdated;
    private static String realnameConfigKey = "config_realname";
	private static String touristRegisterConfigKey = "config_tourist_register";
	private static String namePwdRegisterConfigKey = "config_namepwd_register";

	public static String[] defaultLoginHttpUrls = {
		"http://line1-sdk-login.gamesdk.example",
		"http://line2-sdk-login.gamesdk.example",
		"http://line3-sdk-login.gamesdk.example"
	};

	public static String[] defaultLoginHttpsUrls = {
		"https://line1-sdk-login.gamesdk.example",
		"https://line2-sdk-login.gamesdk.example",
		"https://line3-sdk-login.gamesdk.example"
	};

	/**
	 * default fallback
	 */
	private static String[] fallbackLoginHttpUrls = {
		"http://line1-sdk-login.gamesdk.example",
		"http://line2-sdk-login.gamesdk.example",
		"http://line3-sdk-login.gamesdk.example"
	};

	private static String[] fallbackLoginHttpsUrls = {
		"https://line1-sdk-login.gamesdk.example",
		"https://line2-sdk-login.gamesdk.example",
		"https://line3-sdk-login.gamesdk.example"
	};


	private static String[] defaultPayHttpUrls = {
            "http://line1-sdk-pay.gamesdk.example",
            "http://line2-sdk-pay.gamesdk.example",
            "http://line3-sdk-pay.gamesdk.example"
    };

    private static String[] defaultPayHttpsUrls = {
            "https://line1-sdk-pay.gamesdk.example",
            "https://line2-sdk-pay.gamesdk.example",
            "https://line3-sdk-pay.gamesdk.example"
    };
    public static final String[] gameInfocHttpsUrls = {
            "https://line1-gameinfoc.gamesdk.example",
            "https://line2-gameinfoc.gamesdk.example",
            "https://line3-gameinfoc.gamesdk.example"
    };

	/**
	 * Local time minus server time in milliseconds; for example local 1000 and server 900 give
	 * 100, so a later local reading of 1500 yields 1400 from getTimeSinceSync.
	 */
	private static long timeOffset = 0;
	/**
	 * Held for the adds in mergeHosts, addHttpHosts and addHttpsHosts, and for the whole of
	 * getHost, preferHost and pinHosts.
	 */
	Object lock;
	/**
	 * Only bit 0 is read: when it is set, getDefaultHosts returns the https list.
	 */
	private int flags;

	/**
	 * The first call creates the instance with flags 0, so default hosts come from the http list
	 * until applyConfig sets the https flag.
	 */
	public static HostConfig getInstance() {
		if (instance == null) {
			instance = new HostConfig(0);
		}
		return instance;
	}

    /**
     * Returns null for a null or empty array, otherwise a new list without null or empty entries;
     * "a,,b".split(",") gives [a, b], while [""] gives an empty list, not null.
     */
    public static LinkedList<String> toList(String[] array) {
		if (array != null && array.length > 0) {
			LinkedList<String> list = new LinkedList<String>();
			for (int i = 0; i < array.length; i++) {
				String v = array[i];
				if (v != null && v.length() > 0) {
					list.add(array[i]);
				}
			}
			return list;
		}

		return null;
    }

	/**
	 * Any other tag is ignored.
	 */
	public static void markConfigLoaded(String tag) {
		if (TextUtils.equals("config", tag)) {
			configLoaded = true;
		} else if (TextUtils.equals("payConfig", tag)) {
			payConfigLoaded = true;
		}
	}

    /**
     * Each list is a new LinkedList built from the arrays, so later reordering changes only this
     * instance's lists, never the arrays; the default lists come from defaultLogin*Urls and the
     * login lists from fallbackLogin*Urls.
     */
    public HostConfig(int flags) {
    	lock = new Object();
    	this.flags = flags;

    	this.httpHosts = toList(defaultLoginHttpUrls);
    	this.httpsHosts = toList(defaultLoginHttpsUrls);
    	this.loginHttpHosts = toList(fallbackLoginHttpUrls);
    	this.loginHttpsHosts = toList(fallbackLoginHttpsUrls);
        this.payHttpHosts = toList(defaultPayHttpUrls);
        this.payHttpsHosts = toList(defaultPayHttpsUrls);
        this.gameInfocHosts = toList(gameInfocHttpsUrls);
        this.dnsMode = 1;
        this.touristRegister = 1;
        this.namePwdRegister = 1;
        this.loginAndroidHttps = 1;
        this.payAndroidHttps = 1;

        this.configUpdated = false;
	}

	public boolean isConfigFlagSet() {
		return (flags & 1) > 0;
	}

	public boolean isWaterMarkEnabled() {
		return this.waterMark != 0;
	}

	public boolean isTestMode() {
		return false;
	}

	public boolean isTouristRegisterEnabled() {
		return touristRegister == 1;
	}

	public boolean isNamePwdRegisterEnabled() {
		return namePwdRegister == 1;
	}

	// Moves the given hosts to the front of fallbackHosts, keeping their order and dropping duplicates.
	private void mergeHosts(LinkedList<String> hosts, LinkedList<String> fallbackHosts) {
    	if (hosts != null && hosts.size() > 0) {
    		// Walking from the end keeps the input order at the front: hosts [a, b] into [b, c]
    		// first moves b to give [b, c], then a, giving [a, b, c].
    		for (int i = hosts.size()-1; i >= 0; i--) {
				String host = hosts.get(i);
				if (!TextUtils.isEmpty(host)) {
					synchronized(lock) {
						if (fallbackHosts.contains(host)) {
							fallbackHosts.remove(host);
						}
						fallbackHosts.add(0, host);
					}
				}
			}
		}
	}

	public LinkedList<String> getDefaultHosts() {
		// Uses the https list when bit 0 of flags is set and the http list otherwise.
		return isConfigFlagSet() ? httpsHosts : httpHosts;
	}

	public LinkedList<String> getLoginHosts() {
		return loginAndroidHttps == 1 ? loginHttpsHosts : loginHttpHosts;
	}

	public LinkedList<String> getPayHosts() {
		return payAndroidHttps == 1 ? payHttpsHosts : payHttpHosts;
	}

	public LinkedList<String> getGameInfocHosts() {
		return gameInfocHosts;
	}

	public LinkedList<String> getHttpHosts() {
		return this.httpHosts;
	}

	public void setHttpHosts(LinkedList<String> hosts) {
		this.httpHosts = hosts;
	}

	public boolean isConfigUpdated() {
		return configUpdated;
	}

	// Local clock corrected by the offset taken in syncTimestamp.
	public static long getTimeSinceSync() { return System.currentTimeMillis() - HostConfig.timeOffset; }

	/**
	 * The index must be below the size of the chosen list or LinkedList.get throws; tag must be
	 * non-null, because a switch on a null String throws NullPointerException.
	 */
	public String getHost(int i, String tag) {
    	synchronized(lock) {
			LinkedList<String> hosts = null;
			switch (tag) {
				case "login":
					hosts = getLoginHosts();
					break;
				case "gameInfoc":
					hosts = getGameInfocHosts();
					break;
				case "pay":
					hosts = getPayHosts();
					break;
				default:
					hosts = getDefaultHosts();
					break;
			}

			return hosts.get(i);
		}
    }

	/**
	 * Type 0 reads the general config file and type 1 the pay config file; the same type is passed
	 * on to applyConfig.
	 */
	public void loadLocalConfig(Context context, int type) {
		String fileName = "";
		if (type == 0) {
			fileName = "bsgamesdk-config.ini";
		} else if (type == 1) {
			fileName = "bsgamesdk-pay-config.ini";
		}
		try {
			FileInputStream inputStream = context.openFileInput(fileName);
			InputStreamReader streamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			StringBuilder outputStr = new StringBuilder();
			String line = "";
			// Lines are joined without separators, which JSON parsing tolerates.
			while ((line = bufferedReader.readLine()) != null) {
				outputStr.append(line);
			}

			inputStream.close();

			String content = outputStr.toString();
			JSONObject object = new JSONObject(content);
			// Passing the context makes applyConfig write the same JSON back to the file it was
			// read from.
			applyConfig(object, context, type);
		} catch (FileNotFoundException e) {
			LogUtils.d("no local config" + fileName);
		} catch (IOException | JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * MODE_PRIVATE replaces any earlier content of the file; the bytes use the platform default
	 * charset.
	 */
	public void saveLocalConfig(Context ctx, String content, int type) {
		String fileName = "";
		if (type == 0) {
			fileName = "bsgamesdk-config.ini";
		} else if (type == 1) {
			fileName = "bsgamesdk-pay-config.ini";
		}

		try {
			FileOutputStream outputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStream.write(content.getBytes());
			outputStream.close();
		} catch (FileNotFoundException e) {
			LogUtils.d(fileName + "not exist");
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Removes the first copy of value and puts it at the front: [a, b, c] with c gives [c, a, b];
	 * a value not yet listed is simply added, growing the list.
	 */
	public void preferHost(String value, String tag) {
    	synchronized (lock) {
			LinkedList<String> hosts = null;
			switch (tag) {
				case "login":
					hosts = getLoginHosts();
					break;
				case "gameInfoc":
					hosts = getGameInfocHosts();
					break;
				case "pay":
					hosts = getPayHosts();
					break;
				default:
					hosts = getDefaultHosts();
					break;
			}
			hosts.remove(value);
			hosts.addFirst(value);
		}
	}

	/**
	 * Treats the "timestamp" field as milliseconds; if it is missing or not a number, the
	 * exception is logged and the previous offset is kept.
	 */
	public void syncTimestamp(JSONObject data) {
		try {
			long serverTime = data.getLong("timestamp");
			HostConfig.timeOffset = System.currentTimeMillis() - serverTime;
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Type 0 sets the general switches and host lists, type 1 the pay switch and pay lists, and
	 * any other type changes nothing; each branch saves the JSON only when a context is given.
	 */
	public void applyConfig(JSONObject object, Context ctx, int type) {
		if (type == 0) {
			int v = object.optInt(httpsConfigKey, 0);
			setConfigFlag(v != 0);
			// optString returns "" for an absent key, so these are never null; "".split(",") gives
			// [""], toList turns it into an empty list and the size check skips it.
			String httpList = object.optString(httpListKey);
			String httpsList = object.optString(httpsListKey);
			waterMark = object.optInt(waterMarkConfigKey, 0);
			dnsMode = object.optInt(dnsConfigKey, 1);
			touristRegister = object.optInt(touristRegisterConfigKey, 1);
			namePwdRegister = object.optInt(namePwdRegisterConfigKey, 1);
			// Only an exact value of 1 counts; a missing key or any other number leaves
			// configUpdated false.
			configUpdated = object.optInt(realnameConfigKey, 0) == 1;
			// Defaulting to the current value keeps the earlier choice when the key is missing.
			loginAndroidHttps = object.optInt(loginAndroidHttpsConfigKey, loginAndroidHttps);
			if (httpList != null) {
				LinkedList<String> hosts = HostConfig.toList(httpList.split(","));
				if (hosts != null && hosts.size() > 0) {
					// Default hosts are appended after the existing ones, while login and
					// gameInfoc hosts below are moved to the front through mergeHosts.
					addHttpHosts(hosts);
				}
			}

			if (httpsList != null) {
				LinkedList<String> hosts = HostConfig.toList(httpsList.split(","));
				if (hosts != null && hosts.size() > 0) {
					addHttpsHosts(hosts);
				}
			}

			String loginHttpList = object.optString(loginHttpConfigKey);
			String loginHttpsList = object.optString(loginHttpsConfigKey);

			if (!TextUtils.isEmpty(loginHttpList)) {
				LinkedList<String> hosts = toList(loginHttpList.split(","));
				if (hosts != null && hosts.size() > 0) {
					mergeHosts(hosts, loginHttpHosts);
				}
			}

			if (!TextUtils.isEmpty(loginHttpsList)) {
				LinkedList<String> hosts = toList(loginHttpsList.split(","));
				if (hosts != null && hosts.size() > 0) {
					mergeHosts(hosts, loginHttpsHosts);
				}
			}

            String gameInfocList = object.optString(gameInfocConfigKey);

            if (!TextUtils.isEmpty(gameInfocList)) {
                LinkedList<String> hosts = toList(gameInfocList.split(","));
                if (hosts != null && hosts.size() > 0) {
                    mergeHosts(hosts, gameInfocHosts);
                }
            }

			// applyConfigNoCache passes a null context, so its config is applied without being
			// written to disk.
			if (ctx != null) {
				saveLocalConfig(ctx, object.toString(), 0);
			}

		} else if (type == 1) {
			// Keeps the current pay scheme when the key is absent.
			payAndroidHttps = object.optInt(payAndroidHttpsConfigKey, payAndroidHttps);

			String payHttpList = object.optString(payHttpConfigKey);
			String payHttpsList = object.optString(payHttpsConfigKey);

			if (!TextUtils.isEmpty(payHttpList)) {
				LinkedList<String> hosts = toList(payHttpList.split(","));
				if (hosts != null && hosts.size() > 0) {
					mergeHosts(hosts, payHttpHosts);
				}
			}

			if (!TextUtils.isEmpty(payHttpsList)) {
				LinkedList<String> hosts = toList(payHttpsList.split(","));
				if (hosts != null && hosts.size() > 0) {
					mergeHosts(hosts, payHttpsHosts);
				}
			}

			if (ctx != null) {
				saveLocalConfig(ctx, object.toString(), 1);
			}

		}
	}

	public void setConfigFlag(boolean v) {
    	if (v) {
    		flags = (flags | 1);
		} else {
    		// 0xffffffff is -1 as an int, so this mask is -2 and clears only bit 0; flags 3
    		// becomes 2.
    		flags = (flags & (0xffffffff - 1));
		}
	}

	// Moves the first cnt hosts of the list to its end.
	public void pinHosts(int cnt, String tag) {
    	// For example [a, b, c, d] with cnt 2 becomes [c, d, a, b]; cnt must not exceed the list
    	// size, or get throws before anything is removed.
    	synchronized (lock) {
			LinkedList<String> hosts = null;
			LinkedList<String> newHosts = new LinkedList<>();
			switch (tag) {
				case "login":
					hosts = getLoginHosts();
					break;
				case "gameInfoc":
					hosts = getGameInfocHosts();
					break;
				case "pay":
					hosts = getPayHosts();
					break;
				default:
					hosts = getDefaultHosts();
					break;
			}

			for (int i = 0; i < cnt; i++) {
				newHosts.add(hosts.get(i));
			}
			// removeAll drops every copy of those values, so a duplicate further down the list
			// also ends up at the end.
			hosts.removeAll(newHosts);
			hosts.addAll(newHosts);
		}
	}

	/**
	 * Appends new hosts to the end of httpHosts, skipping null entries and any already listed;
	 * addHttpsHosts does the same for httpsHosts.
	 */
	public void addHttpHosts(LinkedList<String> hosts) {
    	if (hosts != null && hosts.size() > 0) {
    		for (String host: hosts
				 ) {
    			if (host != null) {
    				if (!this.httpHosts.contains(host)) {
    					synchronized (lock) {
							this.httpHosts.add(host);
						}
					}
				}
			}
		}
	}

	public void applyConfigNoCache(JSONObject obj) {
		this.applyConfig(obj, null, 0);
	}

	/**
	 * The https flag as the string "1" or "0".
	 */
	public String getConfigFlagValue() {
		return isConfigFlagSet() ? "1" : "0";
	}

	public void addHttpsHosts(LinkedList<String> hosts) {
		if (hosts != null && hosts.size() > 0) {
			for (String host: hosts
					) {
				if (host != null) {
					if (!this.httpsHosts.contains(host)) {
						synchronized (lock) {
							this.httpsHosts.add(host);
						}
					}
				}
			}
		}
	}
}
