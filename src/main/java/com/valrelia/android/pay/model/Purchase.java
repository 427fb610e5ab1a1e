package com.valrelia.android.pay.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A Google Play in-app purchase (its INAPP_PURCHASE_DATA and signature) with the recharge order number it pays.
 * A cancelled buy flow brings no purchase data: the purchase is then empty.
 */
public class Purchase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mRechargeOrderNo;
	private String mItemType;
	private String mOrderId;
	private String mSku;
	private long mPurchaseTime;
	private int mPurchaseState;
	private String mDeveloperPayload;
	private String mToken;
	private String mOriginalJson;
	private String mSignature;

	public Purchase(String rechargeOrderNo, String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mRechargeOrderNo = rechargeOrderNo;
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		if (jsonPurchaseInfo == null) {
			return;
		}
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getmRechargeOrderNo() {
		return mRechargeOrderNo;
	}

	public void setmRechargeOrderNo(String rechargeOrderNo) {
		mRechargeOrderNo = rechargeOrderNo;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
