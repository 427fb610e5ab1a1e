package com.valrelia.android.api;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Runs one request against a list of hosts: a host that cannot be reached passes the request to the next one;
 * the host that answers is moved to the front of its list. The tag names the list ("login", "pay",
 * "gameInfoc"), optionally followed by "_" and the request's name.
 */
public class ReportTask<T> {

	@SuppressWarnings("unchecked")
	public T doRequest(String url) throws ValreLiaExceptionCode, HttpException, IOException {
		return (T) runInBackground(url);
	}

	public Object runInBackground(String url) throws ValreLiaExceptionCode, HttpException, IOException {
		return null;
	}

	public T execute(int startIndex, LinkedList<String> hosts, String tag, int retry)
			throws ValreLiaExceptionCode, IOException, HttpException {
		String host;
		synchronized (HostConfig.getInstance().lock) { // the config may be rearranging the list meanwhile
			host = hosts.get(startIndex);
		}
		try {
			T result = doRequest(host);
			if (startIndex > 0) {
				HostConfig.getInstance().preferHost(host, tag.split("_")[0]);
			}
			return result;
		} catch (IOException | HttpException e) {
			if (startIndex + 1 >= hosts.size()) {
				throw e;
			}
			return execute(startIndex + 1, hosts, tag, retry + 1);
		}
	}

	public void addChannelParams(Map<String, String> params) {
		CollectApi.addChannelParams(params);
	}
}
