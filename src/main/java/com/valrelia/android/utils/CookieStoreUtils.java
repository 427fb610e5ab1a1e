/*
 * Builds a PersistentCookieStore for a context. When the requested domain differs from
 * cookieDomain, it adds a clone of each cookie held for cookieDomain, set to the requested domain
 * or, if that is empty, tagged with cookieComment instead. The combined list is kept in the shared
 * static cookies field, replaced on each call, and every entry is then added back to the store.
 */
package com.valrelia.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valrelia.android.api.asynchttp.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieStoreUtils {

	public static List<Cookie> cookies;
	public static String cookieComment = ".gamehost.example";
	public static String cookieDomain = ".gamehost.example";
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static PersistentCookieStore loadCookieStore(Context context,
			String domain) {

		PersistentCookieStore cookieStore = new PersistentCookieStore(context);

		cookies = cookieStore.getCookies();

		//当cookies为空的时候
		if (cookies.isEmpty()) {
			cookies = cookieStore.getCookies();
		}

		// domain must not be null, since equalsIgnoreCase is called on it; a match with
		// cookieDomain skips cloning.
		if (!domain.equalsIgnoreCase(cookieDomain)) {
			// 只复制原有的cookie，不处理循环中新加入的副本
			int originalSize = cookies.size();
			for (int i = 0; i < originalSize; i++) {
				if (cookies.get(i).getDomain()
						.equalsIgnoreCase(cookieDomain)) {
					try {
						BasicClientCookie replicaCookie = (BasicClientCookie) ((BasicClientCookie) cookies
								.get(i)).clone();
						if (!TextUtils.isEmpty(domain)) {
							replicaCookie.setDomain(domain);
						}else {
							replicaCookie.setComment(cookieComment);
						}
						cookies.add(replicaCookie);
					} catch (CloneNotSupportedException e) {
						LogUtils.printExceptionStackTrace(e);
					}
				}
			}
		}

		for (Cookie cookie : cookies) {
			cookieStore.addCookie(cookie);
		}

		return cookieStore;
	}

}
