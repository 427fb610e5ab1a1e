package com.valrelia.android.net;

import android.content.Context;

import com.valrelia.android.api.LoginApi;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.pay.impl.ValreLiaPayData;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay server's purchase calls (pay hosts): verify a Google Play purchase, report the price Google Play showed.
 */
public class PayApi {

	/** Verifies a purchase: result 0 delivered, -1 already delivered, any other server code failed. */
	public static ValreLiaPayData verifyOrder(Context context, String rechargeOrderNo, String signature,
			String purchaseData, String payType) throws ValreLiaExceptionCode {
		String body = LoginApi.call(context, "pay", "/api/client/order.verify", "recharge_order_no", rechargeOrderNo,
				"signature", signature, "original_json", purchaseData, "pay_channel", payType);
		try {
			JSONObject obj = ValreLiaAuth.parseObject(body);
			return new ValreLiaPayData(obj.optInt("code", ValreLiaExceptionCode.E_JSON_RESOLVE_ERROR),
					obj.optString("recharge_order_no", rechargeOrderNo));
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	/** Reports the price and currency of an order's product; true when the server took them. */
	public static Boolean notifyPayInfo(Context context, String rechargeOrderNo, String uid, String price,
			String currencyCode) throws ValreLiaExceptionCode, IOException, HttpException {
		return new ValreLiaAuth().isSuccess(LoginApi.post(context, "pay", "/api/client/price.report",
				"recharge_order_no", rechargeOrderNo, "uid", uid, "price", price, "currency", currencyCode));
	}
}
