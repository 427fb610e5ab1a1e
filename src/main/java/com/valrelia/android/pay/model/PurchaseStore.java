package com.valrelia.android.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.valrelia.android.model.SecureStoreBase;
import com.valrelia.android.utils.SerializationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Google Play purchases kept until the pay server has verified them (one per Google order id).
 */
public class PurchaseStore extends SecureStoreBase {

	public PurchaseStore(final Context context) {
		super(context, "google_purchases", false);
	}

	public void save(Purchase purchase) {
		synchronized (PurchaseStore.class) {
			List<Purchase> all = getAll();
			drop(all, purchase);
			all.add(purchase);
			putValue("purchases", SerializationUtils.serialize(new ArrayList<Purchase>(all)));
		}
	}

	public void remove(Purchase purchase) {
		synchronized (PurchaseStore.class) {
			List<Purchase> all = getAll();
			drop(all, purchase);
			putValue("purchases", SerializationUtils.serialize(new ArrayList<Purchase>(all)));
		}
	}

	public List<Purchase> getAll() {
		synchronized (PurchaseStore.class) {
			List<Purchase> all = SerializationUtils.deserialize(getValue("purchases"));
			return all == null ? new ArrayList<Purchase>() : all;
		}
	}

	public List<Purchase> loadAll() {
		return getAll();
	}

	private static void drop(List<Purchase> all, Purchase purchase) {
		for (Iterator<Purchase> it = all.iterator(); it.hasNext(); ) {
			if (TextUtils.equals(it.next().getOrderId(), purchase.getOrderId())) {
				it.remove();
			}
		}
	}
}
