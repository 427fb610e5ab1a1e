package com.valrelia.android.api;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sign a map of HTTP GET parameters using the app key. key and value encode to
 * "UTF-8" and signature.
 */
public class ValreLiaHttpQueryMap extends TreeMap<String, String> {

	private static final long serialVersionUID = 1571914964755678685L;

	/**
	 * query is the exact string that was hashed; signature is its lowercase hex MD5.
	 */
	private static class SignedQuery {
		String query;
		String signature;
	}

	/**
	 * Turns URLEncoder output into RFC 3986 form, e.g. "a b*~" encodes to "a+b*%7E" and becomes
	 * "a%20b%2A~".
	 */
	private String encodeRfc3986(String encoded) {
		return encoded.replace("+", "%20").replace("*", "%2A")
				.replace("%7E", "~").replace("!", "%21").replace("(", "%28")
				.replace(")", "%29").replace("'", "%27");
	}

	/**
	 * Encode the parameters in this map using UTF-8 and a secret key
	 */
	public void appendToUri(Uri.Builder uriBuilder, String secretKey)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// encode and sign the query
		SignedQuery signedQuery = getSignedQuery(secretKey);
		// encode the query parameters
		for (Map.Entry<String, String> entry : this.entrySet()) {
			// Entries come in ascending key order because this is a TreeMap, the same order used
			// for signing.
			uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
		}

		// add the signature
		uriBuilder.appendQueryParameter("sign", signedQuery.signature);

		// Applies the same substitutions to the whole built query so the URI encoding follows the
		// rules of the signed string.
		uriBuilder.encodedQuery(encodeRfc3986(uriBuilder.build()
				.getEncodedQuery()));
	}

	public SignedQuery getSignedQuery(String secretKey)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		// encode and sign the query
		SignedQuery signedQuery = new SignedQuery();

		// encode the query parameters
		StringBuilder queryBuilder = new StringBuilder();
		String key;
		String value;
		for (Map.Entry<String, String> entry : this.entrySet()) {
			key = entry.getKey();

			// Keys are only lowercased, not URL-encoded; only values go through encoding.
			value = encodeRfc3986(URLEncoder.encode(entry.getValue(), "UTF-8"));
			queryBuilder.append(key.toLowerCase(Locale.US));
			queryBuilder.append("=");
			queryBuilder.append(value);
			queryBuilder.append("&");
		}

		// Trim the last parameter separator off.
		int length = queryBuilder.length();
		// An empty map gives an empty query, so the signature is the MD5 of the secret key alone.
		if (length > 0)
			queryBuilder.deleteCharAt(length - 1);

		// Compute the signature
		signedQuery.query = queryBuilder.toString();
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.reset();
		digest.update(signedQuery.query.getBytes("UTF-8"));
		// The secret follows the query directly, with no separator.
		digest.update(secretKey.getBytes("UTF-8"));

		StringBuffer hash = new StringBuffer();
		byte[] hashBytes = digest.digest();
		for (int i = 0; i < hashBytes.length; ++i) {
			int unsign = hashBytes[i] & 0xff;
			// Pads each byte to two hex digits, e.g. 0x0a gives "0a", so the 16 digest bytes
			// always give 32 characters.
			if (unsign < 0x10) {
				hash.append("0");
			}
			hash.append(Integer.toHexString(unsign));
		}

		signedQuery.signature = hash.toString().toLowerCase(Locale.US);
		return signedQuery;
	}

}
