package com.valrelia.android.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.valrelia.android.model.SecureStoreBase;
import com.valrelia.android.utils.SerializationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Google Play prices kept until the pay server has taken them (one per recharge order number).
 */
public class GooglePayStore extends SecureStoreBase {

	public GooglePayStore(final Context context) {
		super(context, "google_pay_infos", false);
	}

	public void save(GooglePayInfo info) {
		synchronized (GooglePayStore.class) {
			List<GooglePayInfo> all = getAll();
			drop(all, info);
			all.add(info);
			putValue("pay_infos", SerializationUtils.serialize(new ArrayList<GooglePayInfo>(all)));
		}
	}

	public void remove(GooglePayInfo info) {
		synchronized (GooglePayStore.class) {
			List<GooglePayInfo> all = getAll();
			drop(all, info);
			putValue("pay_infos", SerializationUtils.serialize(new ArrayList<GooglePayInfo>(all)));
		}
	}

	public List<GooglePayInfo> getAll() {
		synchronized (GooglePayStore.class) {
			List<GooglePayInfo> all = SerializationUtils.deserialize(getValue("pay_infos"));
			return all == null ? new ArrayList<GooglePayInfo>() : all;
		}
	}

	private static void drop(List<GooglePayInfo> all, GooglePayInfo info) {
		for (Iterator<GooglePayInfo> it = all.iterator(); it.hasNext(); ) {
			if (TextUtils.equals(it.next().getRechargeOrderNo(), info.getRechargeOrderNo())) {
				it.remove();
			}
		}
	}
}
