package com.valrelia.android.api;

import android.content.Context;

import com.valrelia.android.net.PayApi;
import com.valrelia.android.pay.impl.ValreLiaPayData;
import com.valrelia.android.pay.model.Purchase;
import com.valrelia.android.pay.model.PurchaseStore;
import com.valrelia.android.utils.LogUtils;

/**
 * Sends a stored Google Play purchase to the pay server again; once the server has delivered it (result 0,
 * or -1 already delivered) it leaves the store. The purchase is consumed by the next pay's restore.
 */
public class PurchaseRetryTask extends Thread {

	static final int ATTEMPTS = 3;
	static final long WAIT_MS = 10 * 1000;

	private final Context context;
	private final Purchase purchase;

	public PurchaseRetryTask(Context context, Purchase purchase) {
		this.context = context.getApplicationContext();
		this.purchase = purchase;
	}

	@Override
	public void run() {
		for (int i = 1; i <= ATTEMPTS; i++) {
			try {
				ValreLiaPayData data = PayApi.verifyOrder(context, purchase.getmRechargeOrderNo(), purchase.getSignature(),
						purchase.getOriginalJson(), "google");
				if (data.getResult() == 0 || data.getResult() == -1) {
					new PurchaseStore(context).remove(purchase);
				}
				return;
			} catch (ValreLiaExceptionCode e) {
				LogUtils.printExceptionStackTrace(e);
			}
			try {
				Thread.sleep(WAIT_MS * i);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
