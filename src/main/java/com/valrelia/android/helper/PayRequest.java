/*
 * Packs the fields of a payment request into an Android Parcel and rebuilds an equal object from
 * one, so the request can travel inside an Intent or Bundle. writeToParcel and readFromParcel must
 * handle the fields in the same sequence, and CREATOR is the entry Android uses to reach the
 * private parcel constructor.
 */
package com.valrelia.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class PayRequest implements Parcelable {
	public String uid;
	public String username;
	public String out_trade_no;
	public String channel_id;
	public String merchant_id;
	public String version;
	public int money;
	public int game_money;
	public String token;
	public String game_id;
	public String zone_id;
	public String role;
	public String extension_info;
	public String item_name;
	public String item_desc;
	public long timestemp;
	public String sign;

	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed sequence that differs from their declaration order: role goes
	 * third, right after username, and timestemp goes between zone_id and item_name.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(uid);
		parcel.writeString(username);
		parcel.writeString(role);
		parcel.writeString(out_trade_no);
		parcel.writeString(channel_id);
		parcel.writeString(merchant_id);
		parcel.writeString(version);
		parcel.writeInt(money);
		parcel.writeInt(game_money);
		parcel.writeString(token);
		parcel.writeString(game_id);
		parcel.writeString(zone_id);
		parcel.writeLong(timestemp);
		parcel.writeString(item_name);
		parcel.writeString(item_desc);
		parcel.writeString(extension_info);
		parcel.writeString(sign);
	}

	private PayRequest(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Reads must mirror writeToParcel exactly, because a Parcel carries no field names; swapping
	 * any two reads, for example role and out_trade_no, would silently put values into the wrong
	 * fields.
	 */
	private void readFromParcel(Parcel parcel) {
		uid = parcel.readString();
		username = parcel.readString();
		role = parcel.readString();
		out_trade_no = parcel.readString();
		channel_id = parcel.readString();
		merchant_id = parcel.readString();
		version = parcel.readString();
		money = parcel.readInt();
		game_money = parcel.readInt();
		token = parcel.readString();
		game_id = parcel.readString();
		zone_id = parcel.readString();
		timestemp = parcel.readLong();
		item_name = parcel.readString();
		item_desc = parcel.readString();
		extension_info = parcel.readString();
		sign = parcel.readString();
	}

	public static final Parcelable.Creator<PayRequest> CREATOR = new Parcelable.Creator<PayRequest>() {

		public PayRequest createFromParcel(Parcel parcel) {
			return new PayRequest(parcel);
		}

		public PayRequest[] newArray(int size) {
			return new PayRequest[size];
		}
	};

	/**
	 * The public no-arg constructor lets callers fill the public fields directly before the object
	 * is parceled.
	 */
	public PayRequest() {

	}
}
