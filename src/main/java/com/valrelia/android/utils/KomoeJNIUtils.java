/*
 * Declares three static native methods; calling any of them needs a loaded JNI implementation,
 * otherwise UnsatisfiedLinkError is thrown.
 */
package com.valrelia.android.utils;

public class KomoeJNIUtils {

	@SuppressWarnings("all")
	public native static String encryptParam(String context);
	
	@SuppressWarnings("all")
	public native static void httpDnsEnterprise();
	
	@SuppressWarnings("all")
	public native static String getValue(String paramString, int paramInt);
	
}
