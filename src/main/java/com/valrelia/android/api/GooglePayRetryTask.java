package com.valrelia.android.api;

import android.content.Context;

import com.valrelia.android.net.PayApi;
import com.valrelia.android.pay.model.GooglePayInfo;
import com.valrelia.android.pay.model.GooglePayStore;
import com.valrelia.android.utils.LogUtils;

/**
 * Sends a stored Google Play price report to the pay server again; once taken it leaves the store.
 */
public class GooglePayRetryTask extends Thread {

	private final Context context;
	private final GooglePayInfo info;

	public GooglePayRetryTask(Context context, GooglePayInfo info) {
		this.context = context.getApplicationContext();
		this.info = info;
	}

	@Override
	public void run() {
		for (int i = 1; i <= PurchaseRetryTask.ATTEMPTS; i++) {
			try {
				Boolean taken = PayApi.notifyPayInfo(context, info.getRechargeOrderNo(), info.getUid(), info.getPrice(),
						info.getPriceCurrencyCode());
				if (taken != null && taken) {
					new GooglePayStore(context).remove(info);
				}
				return;
			} catch (ValreLiaExceptionCode e) {
				LogUtils.printExceptionStackTrace(e);
				if (e.mCode != -100099) {
					return;
				}
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
			try {
				Thread.sleep(PurchaseRetryTask.WAIT_MS * i);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
