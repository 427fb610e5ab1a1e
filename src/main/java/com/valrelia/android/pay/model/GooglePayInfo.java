package com.valrelia.android.pay.model;

import java.io.Serializable;

/**
 * The price and currency Google Play shows for the product of an order, to be sent to the pay server.
 */
public class GooglePayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String rechargeOrderNo;
	private String price;
	private String priceCurrencyCode;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRechargeOrderNo() {
		return rechargeOrderNo;
	}

	public void setRechargeOrderNo(String rechargeOrderNo) {
		this.rechargeOrderNo = rechargeOrderNo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public void setPriceCurrencyCode(String priceCurrencyCode) {
		this.priceCurrencyCode = priceCurrencyCode;
	}

	@Override
	public String toString() {
		return "GooglePayInfo{uid=" + uid + ", rechargeOrderNo=" + rechargeOrderNo + ", price=" + price
				+ ", priceCurrencyCode=" + priceCurrencyCode + "}";
	}
}
