/*
 * Stand-in for Google Play's billing service (bound for the intent action
 * com.android.vending.billing.InAppBillingService.BIND, package com.android.vending) and its buy screen.
 * Not Google Play: it holds the purchases in memory. It answers unpaid: a buy flow ends as the user's
 * cancel, unless a test's own call to setPurchase() has made the next buy flow a paid one. It never
 * makes a purchase by itself. Prices are known only for products a test's setPrice() has named.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {

    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Context context;
    private boolean paidNext;
    private final Map<String, String> prices = new LinkedHashMap<>();
    /** Owned, not yet consumed purchases: token → INAPP_PURCHASE_DATA. */
    public final Map<String, String> owned = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public BillingStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A test's own call: the next buy flow is paid. */
    public synchronized void setPurchase() {
        paidNext = true;
    }

    /** A test's own call: the price Google Play shows for a product. */
    public synchronized void setPrice(String sku, long priceAmountMicros, String currencyCode) {
        prices.put(sku, priceAmountMicros + " " + currencyCode);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String sku : skus == null ? new ArrayList<String>() : skus) {
            String price = prices.get(sku);
            if (price != null) {
                String[] p = price.split(" ");
                details.add(json("productId", sku, "type", type, "price_amount_micros", p[0], "price_currency_code", p[1]));
            }
        }
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", OK);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle out = new Bundle();
        for (String data : owned.values()) {
            if (sku.equals(field(data, "productId"))) {
                out.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                return out;
            }
        }
        Intent result = new Intent(context, BuyScreen.class);
        if (paidNext) {
            paidNext = false;
            String token = UUID.randomUUID().toString();
            String data = json("orderId", "GPA.standin-" + (owned.size() + 1) + "-" + token.substring(0, 8),
                    "packageName", packageName, "productId", sku, "purchaseTime", System.currentTimeMillis(),
                    "purchaseState", 0, "developerPayload", developerPayload, "purchaseToken", token);
            owned.put(token, data);
            result.putExtra("RESPONSE_CODE", OK);
            result.putExtra("INAPP_PURCHASE_DATA", data);
            result.putExtra("INAPP_DATA_SIGNATURE", "standin-unsigned");
        } else {
            result.putExtra("RESPONSE_CODE", USER_CANCELED);
        }
        out.putInt("RESPONSE_CODE", OK);
        out.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 1001, result,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return out;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(owned.values());
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            signatures.add("standin-unsigned");
        }
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", OK);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return out;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    private static String field(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(Object... keyValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
            return o.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
