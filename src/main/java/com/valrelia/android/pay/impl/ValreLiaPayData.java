package com.valrelia.android.pay.impl;

/**
 * The pay server's answer to a purchase verification: result 0 delivered, -1 already delivered, other failed.
 */
public class ValreLiaPayData {

	private final int result;
	private final String rechargeOrderNo;

	public ValreLiaPayData(int result, String rechargeOrderNo) {
		this.result = result;
		this.rechargeOrderNo = rechargeOrderNo;
	}

	public int getResult() {
		return result;
	}

	public String getRechargeOrderNo() {
		return rechargeOrderNo;
	}
}
