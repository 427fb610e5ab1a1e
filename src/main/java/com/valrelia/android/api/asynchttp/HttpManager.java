package com.valrelia.android.api.asynchttp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Sends a request with the session cookies and returns the answer's body.
 * HTTP 403 throws {@link HTTPFobiddenException}, another error status {@link HttpException},
 * a network failure {@link java.io.IOException}.
 */
public class HttpManager {

	@SneakyThrows
	public static String executeForString(Context context, HttpRequestBase request) {
		return new String(execute(context, request), "UTF-8");
	}

	@SneakyThrows
	public static byte[] execute(Context context, HttpRequestBase request) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		String host = request.getURI().getHost();
		HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		connection.setRequestMethod(request.getMethod());
		for (Header header : request.getAllHeaders()) {
			connection.setRequestProperty(header.getName(), header.getValue());
		}
		cookieStore.clearExpired(new Date());
		StringBuilder cookies = new StringBuilder();
		for (Cookie cookie : cookieStore.getCookies()) {
			if (cookie.getDomain() == null || host.endsWith(cookie.getDomain())) {
				cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		if (cookies.length() > 0) {
			connection.setRequestProperty("Cookie", cookies.toString());
		}
		try {
			if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", ((HttpEntityEnclosingRequest) request).getEntity().getContentType().getValue());
				try (OutputStream out = connection.getOutputStream()) {
					((HttpEntityEnclosingRequest) request).getEntity().writeTo(out);
				}
			}
			int status = connection.getResponseCode();
			for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(field.getKey())) {
					for (String value : field.getValue()) {
						for (HttpCookie parsed : HttpCookie.parse(value)) {
							BasicClientCookie cookie = new BasicClientCookie(parsed.getName(), parsed.getValue());
							cookie.setDomain(parsed.getDomain() == null ? host : parsed.getDomain());
							cookie.setPath(parsed.getPath());
							if (parsed.getMaxAge() >= 0) {
								cookie.setExpiryDate(new Date(System.currentTimeMillis() + parsed.getMaxAge() * 1000L));
							}
							cookieStore.addCookie(cookie);
						}
					}
				}
			}
			if (status == HttpURLConnection.HTTP_FORBIDDEN) {
				throw new HTTPFobiddenException("HTTP 403 " + request.getURI());
			}
			if (status < 200 || status >= 300) {
				throw new HttpException("HTTP " + status + " " + request.getURI());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
			}
			return body.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
