package com.valrelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's RSA key for the password (rsa_key, hash, timestamp).
 */
public class RSAModel implements Parcelable {
	public String publicKey;
	public String hash;
	public int timestamp;

	public RSAModel() {
	}

	protected RSAModel(Parcel in) {
		publicKey = in.readString();
		hash = in.readString();
		timestamp = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(publicKey);
		dest.writeString(hash);
		dest.writeInt(timestamp);
	}

	public static final Creator<RSAModel> CREATOR = new Creator<RSAModel>() {
		@Override
		public RSAModel createFromParcel(Parcel in) {
			return new RSAModel(in);
		}

		@Override
		public RSAModel[] newArray(int size) {
			return new RSAModel[size];
		}
	};

	@Override
	public String toString() {
		return "RSAModel [hash=" + hash + ", timestamp=" + timestamp + "]";
	}
}
