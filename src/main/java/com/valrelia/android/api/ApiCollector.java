/*
 * Runs two background reporting jobs. A single shared thread checks the collectApi_params_cache
 * file every ten minutes and sends each queued parameter map through CollectApi.reportLoad. Each
 * startCollecting call also starts a one-off thread that sends an activation report unless the
 * collectApi_activate file already holds data. startCollecting sets the static appContext before
 * starting either thread, and both threads read it.
 */
package com.valrelia.android.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valrelia.android.ActivationHelper;
import com.valrelia.android.utils.FileUtils;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.SerializationUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;

public class ApiCollector {
	private static Context appContext;
	private static ApiCollector instance;

	private static Thread flushThread = new Thread(new Runnable() {
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			while (true) {
				// 十分钟检查一次数据上传
				try {
					// Waits 600000 ms before each check, so the first upload comes ten minutes
					// after start. An interrupt is only logged and the loop goes on.
					Thread.currentThread().sleep(10 * 60 * 1000);
				} catch (InterruptedException e) {
					LogUtils.printExceptionStackTrace(e);
				}

				LinkedList<Map<String, String>> paramList = (LinkedList<Map<String, String>>) SerializationUtils
						.deserialize(FileUtils.readFile(appContext,
								"collectApi_params_cache"));

				// 如果缓存为空，则不做任何改动
				if (paramList == null) {
					continue;
				}
				// 如果列表没有数据，则不上传
				if (paramList.size() < 1) {
					continue;
				}

				// 序列化一个空列表
				String serializeList = SerializationUtils
						.serialize(new LinkedList<Map<String, String>>());
				// 将空列表写入上传缓存
				FileUtils.writeFile(appContext, "collectApi_params_cache",
						serializeList);

				// The cache file was emptied above before anything is sent, so this loop sends
				// each read batch once.
				for (int i = 0; i < paramList.size(); i++) {
					LogUtils.d("-----------------------------",
							paramList.get(i).toString());
					// 逐条上传缓存中的数据
					Map<String, String> map = paramList.get(i);
					CollectApi api = new CollectApi(appContext);
					api.reportLoad(appContext, map);
				}
			}
		}
	});

	private ApiCollector(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * 启动定时任务，用于将缓存的数据上传
	 */
	public static void startCollecting(Context context) {
		instance = new ApiCollector(context);
		// Started only on the first call. Later calls replace appContext, but the same thread
		// keeps running.
		if (flushThread.getState() == Thread.State.NEW) {
			flushThread.start();
		}

		new Thread() {
			public void run() {
				// Polls every 500 ms until the host configuration is loaded.
				while (!HostConfig.configLoaded) {
					SystemClock.sleep(500);
				}
				int times = 0;
				while (true) {
					try {
						// Allows at most three failed attempts, retried back to back with no
						// delay. An exception of another type ends the thread.
						if (times >= 3) {
							break;
						}
						// 已经激活过则不再上报
						String cache = FileUtils.readFile(appContext,
								"collectApi_activate");

						if (!TextUtils.isEmpty(cache)) {
							break;
						}
						ActivationHelper.prepare(appContext);
						CollectApi api = new CollectApi(appContext);
						api.reportActivate();
						// 成功激活后结束while循环
						break;

					} catch (ValreLiaExceptionCode e) {
						times++;
						LogUtils.printExceptionStackTrace(e);
					} catch (HttpException e) {
						times++;
						LogUtils.printExceptionStackTrace(e);
					} catch (IOException e) {
						times++;
						LogUtils.printExceptionStackTrace(e);
					}
				}
			}
		}.start();
	}
}
