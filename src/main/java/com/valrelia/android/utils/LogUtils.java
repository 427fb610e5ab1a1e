/*
 * Provides logging helpers: v, d, i, w and e forward to android.util.Log only while DEBUG is true,
 * with tag ValreLia when none is given. The two stack-trace reporters print locally in debug.
 * Then, if an app context and an available active network exist, they queue a task on one
 * background thread that builds a summary and hands it to CollectApi to report or cache.
 */
package com.valrelia.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valrelia.android.api.CollectApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @info 记录日志，方便查看异常
 */
public class LogUtils {
	/**
	 * Public and mutable, so callers can switch output on at runtime; it gates every Log call and
	 * the local stack trace printing.
	 */
	public static boolean DEBUG = false;
	/**
	 * One worker thread runs report tasks one at a time in submission order, so summaries are
	 * built off the calling thread.
	 */
	private final static ExecutorService logExecutor = Executors
			.newSingleThreadExecutor();

	public static void v(String log) {
		v("ValreLia", log);
	}

	public static void v(String tag, String log) {
		if (DEBUG) {
			Log.v(tag, log);
		}
	}

	public static void d(String log) {
		d("ValreLia", log);
	}

	public static void d(String tag, String log) {
		if (DEBUG) {
			Log.d(tag, log);
		}
	}

	public static void i(String log) {
		i("ValreLia", log);
	}

	public static void i(String tag, String log) {
		if (DEBUG) {
			Log.i(tag, log);
		}
	}

	/**
	 * With sendLog false the summary is cached through CollectApi instead of reported; either way
	 * nothing is queued without an available network, and any exception during the check is
	 * swallowed.
	 */
	public static void printThrowableStackTrace(Throwable tr, boolean sendLog) {
		if (tr == null) {
			return;
		}

		if (DEBUG) {
			tr.printStackTrace();
		}
		try {
			Context context = SdkUtils.getAppContext();
			if (context == null) {
				return;
			}
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null)
				return;
			if (info.isAvailable()) {
				final StackTraceElement[] elements = tr.getStackTrace();
				// Final copies let the anonymous Runnable capture these values.
				final Throwable mthrowable = tr;
				final Context mcontext = context;
				final boolean mSend = sendLog;
				logExecutor.execute(new Runnable() {
					public void run() {
						StringBuilder build = new StringBuilder();
						build.append(mthrowable.toString()).append(';');
						if (mthrowable.getCause() != null) {
							build.append(mthrowable.getCause().toString())
									.append(';');
						}
						// Only frames from classes under com.valrelia.android. are kept, with that
						// prefix removed; e.g. method bar in com.valrelia.android.utils.Foo
						// becomes "utils.Foo.bar;", appended after "toString;cause;".
						for (StackTraceElement e : elements) {

							String clsName = e.getClassName();
							if (clsName.startsWith("com.valrelia.android.")) {
								String methodName = e.getMethodName();
								build.append(
										clsName.replace("com.valrelia.android.",
												"")).append('.');
								build.append(methodName).append(';');
							}
						}
						if (mSend) {
							new CollectApi(mcontext).reportErrorLog(build
									.toString());
						} else {
							new CollectApi(mcontext).cacheErrorLog(build
									.toString());
						}
					}
				});
			}
		} catch (Exception e) {
		}
	}

	public static void printThrowableStackTrace(Throwable tr) {
		printThrowableStackTrace(tr, true);
	}
	
	/**
	 * Builds the same summary as printThrowableStackTrace, but always reports it rather than
	 * caching it.
	 */
	public static void printExceptionStackTrace(final Exception ex) {
		if (ex == null) {
			return;
		}

		if (DEBUG) {
			ex.printStackTrace();
		}
		try {
			final Context context = SdkUtils.getAppContext();
			if (context == null) {
				return;
			}
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null)
				return;
			if (info.isAvailable()) {
				logExecutor.execute(new Runnable() {
					public void run() {
						StackTraceElement[] eles = ex.getStackTrace();
						StringBuilder build = new StringBuilder();
						build.append(ex.toString()).append(';');
						if (ex.getCause() != null) {
							build.append(ex.getCause().toString()).append(';');
						}
						for (StackTraceElement e : eles) {

							String clsName = e.getClassName();
							if (clsName.startsWith("com.valrelia.android.")) {
								String methodName = e.getMethodName();
								build.append(clsName.replace("com.valrelia.android.", "")).append('.');
								build.append(methodName).append(';');
							}
						}
						new CollectApi(context).reportErrorLog(build.toString());
					}
				});
			}
		} catch (Exception ignore) {
		}
	}
	
	public static void w(String log) {
		w("ValreLia", log);
	}

	public static void w(String tag, String log) {
		if (DEBUG) {
			Log.w(tag, log);
		}
	}

	public static void e(String log) {
		e("ValreLia", log);
	}

	public static void e(String tag, String log) {
		if (DEBUG) {
			Log.e(tag, log);
		}
	}
}
