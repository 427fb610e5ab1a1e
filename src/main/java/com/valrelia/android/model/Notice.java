/*
 * Holds the ten fields of a notice and travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the fields in exactly the same
 * order and types, so adding a field means changing both together. CREATOR is the hook the
 * framework calls to rebuild instances from a Parcel. The fields are private with no setters, and
 * only some of them have getters.
 */
package com.valrelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable {
	private int code;
	private String message;
	private int openLogin;
	private int hasNotice;
	private String title;
	private int type;
	private String imageUrl;
	private String content;
	// 开始时间
	private long startTime;
	// 结束时间
	private long endTime;

	public Notice(int code, String message, int openLogin,
			int hasNotice, String title, int type, String imageUrl,
				  String content, long startTime, long endTime) {
		this.code = code;
		this.message = message;
		this.openLogin = openLogin;
		this.hasNotice = hasNotice;
		this.title = title;
		this.type = type;
		this.imageUrl = imageUrl;
		this.content = content;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getOpenLogin() {
		return openLogin;
	}

	public int getHasNotice() {
		return hasNotice;
	}

	public int getType() {
		return type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcelled contents hold no file descriptors.
		return 0;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		// Prints every field, using snake_case labels.
		return "Notice [code=" + code + ", message=" + message
				+ ", open_login=" + openLogin + ", has_notice=" + hasNotice
				+ ", title=" + title + ", type=" + type + ", image_url="
				+ imageUrl + ", content=" + content + ", start_time="
				+ startTime + ", end_time=" + endTime + "]";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(code);
		parcel.writeString(message);
		parcel.writeInt(openLogin);
		parcel.writeInt(hasNotice);
		parcel.writeString(title);
		parcel.writeInt(type);
		parcel.writeString(imageUrl);
		parcel.writeString(content);
		parcel.writeLong(startTime);
		parcel.writeLong(endTime);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
		public Notice createFromParcel(Parcel in) {
			return new Notice(in);
		}

		// Lets the framework allocate typed arrays, which start filled with nulls.
		public Notice[] newArray(int size) {
			return new Notice[size];
		}
	};

	/**
	 * Any mismatch with writeToParcel's order would shift every field read after it.
	 */
	protected Notice(Parcel in) {
		code = in.readInt();
		message = in.readString();
		openLogin = in.readInt();
		hasNotice = in.readInt();
		title = in.readString();
		type = in.readInt();
		imageUrl = in.readString();
		content = in.readString();
		startTime = in.readLong();
		endTime = in.readLong();
	}
}
