package com.valrelia.android.api.asynchttp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the requests sent to the SDK's hosts.
 */
public class HttpDNSConfig {

	public static HttpGet queryCacheGet(String url) {
		return new HttpGet(url);
	}

	public static HttpPost queryCachePost(String url, Map<String, String> params) throws UnsupportedEncodingException {
		List<NameValuePair> pairs = new ArrayList<>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return post;
	}
}
