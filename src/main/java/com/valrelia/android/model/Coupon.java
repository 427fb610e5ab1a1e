package com.valrelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon of a login answer; the SDK carries it in ValreLiaAuth but reads none of its fields.
 */
public class Coupon implements Parcelable {

	public Coupon() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
		@Override
		public Coupon createFromParcel(Parcel in) {
			return new Coupon();
		}

		@Override
		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};
}
