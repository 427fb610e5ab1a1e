package com.valrelia.android.api.asynchttp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session cookies, kept in the app's preferences so that they outlive the process.
 */
public class PersistentCookieStore implements CookieStore {
	private static final String PREFS = "CookiePrefsFile";
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String key = cookie.getName() + "@" + cookie.getDomain();
		if (cookie.isExpired(new Date())) {
			prefs.edit().remove(key).apply();
			return;
		}
		try {
			JSONObject value = new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
					.put("domain", cookie.getDomain()).put("path", cookie.getPath());
			if (cookie.getExpiryDate() != null) {
				value.put("expiry", cookie.getExpiryDate().getTime());
			}
			prefs.edit().putString(key, value.toString()).apply();
		} catch (JSONException ignored) {
		}
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				JSONObject value = new JSONObject(String.valueOf(entry.getValue()));
				BasicClientCookie cookie = new BasicClientCookie(value.getString("name"), value.optString("value"));
				cookie.setDomain(value.optString("domain", null));
				cookie.setPath(value.optString("path", null));
				if (value.has("expiry")) {
					cookie.setExpiryDate(new Date(value.getLong("expiry")));
				}
				cookies.add(cookie);
			} catch (JSONException ignored) {
			}
		}
		return cookies;
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		for (Cookie cookie : getCookies()) {
			if (cookie.isExpired(date)) {
				prefs.edit().remove(cookie.getName() + "@" + cookie.getDomain()).apply();
				cleared = true;
			}
		}
		return cleared;
	}

	@Override
	public synchronized void clear() {
		prefs.edit().clear().apply();
	}
}
