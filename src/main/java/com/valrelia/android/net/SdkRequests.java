package com.valrelia.android.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.model.Notice;

/**
 * The calls of the notice and register screens.
 */
public class SdkRequests {

	public static Notice getNotice(Context context) throws ValreLiaExceptionCode {
		return DynamicLoader.authApi.getNotice(context);
	}

	public static Bitmap downloadBitmap(Context context, String url) throws ValreLiaExceptionCode {
		return DynamicLoader.authApi.loadAvatar(context, url);
	}

	/** Sends the SMS code to phone (an image captcha when the server asks for one: -105). */
	public static void sendRegisterCode(Context context, String phone, String area, String imageCaptcha, String pwd)
			throws ValreLiaExceptionCode {
		DynamicLoader.authApi.sendCaptcha(context, phone, area, imageCaptcha, pwd);
	}
}
