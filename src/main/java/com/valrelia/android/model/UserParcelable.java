/*
 * Serializable account record whose public fields hold credentials, tokens, avatars, expiry times
 * and a platform number. LoginStore persists it directly, and UserinfoCacheStore persists it
 * inside the maps of UserinfoCache.
 */
package com.valrelia.android.model;

import android.annotation.SuppressLint;

import java.io.Serializable;

/**
 * The lint suppression silences the Parcelable CREATOR check; the class implements only
 * Serializable.
 */
@SuppressLint("ParcelCreator")
public class UserParcelable  implements Serializable {
    /**
     * The fixed serialVersionUID is the value Java serialization compares when reading back a
     * stored instance.
     */
    private static final long serialVersionUID = -4631826264873064818L;
    public String uid;
	public String username;
	public String password;
	public String nickname;
	public String original_password;
	public String access_token;
	public String avatar;
	public String s_avatar;
	public String refresh_token;
	public String third_accessKey;// 第三方登录accessKey
	public String activation;
	public long last_login_time;
	public long expire_in;
	public long long_expire_in;
	public boolean is_fast_reg;
	public boolean is_original_password;
	public String remember_passwrod;
	public int platform;
	
	/**
	 * Copies all eighteen fields one by one into a new instance; String fields share their
	 * references.
	 */
	@Override
	public UserParcelable clone() {
		UserParcelable user = new UserParcelable();
		user.uid = this.uid;
		user.username = this.username;
		user.password = this.password;
		user.nickname = this.nickname;
		user.original_password = this.original_password;
		user.access_token = this.access_token;
		user.avatar = this.avatar;
		user.s_avatar = this.s_avatar;
		user.refresh_token = this.refresh_token;
		user.third_accessKey = this.third_accessKey;
		user.activation = this.activation;
		user.last_login_time = this.last_login_time;
		user.expire_in = this.expire_in;
		user.long_expire_in = this.long_expire_in;
		user.is_fast_reg = this.is_fast_reg;
		user.is_original_password = this.is_original_password;
		user.remember_passwrod = this.remember_passwrod;
		user.platform = this.platform;
		return user;
	}
	/**
	 * Leaves out long_expire_in and remember_passwrod.
	 */
	@Override
	public String toString() {
		return "UserParcelable [uid=" + uid + ", username=" + username
				+ ", password=" + password + ", nickname=" + nickname
				+ ", original_password=" + original_password
				+ ", access_token=" + access_token + ", avatar=" + avatar
				+ ", s_avatar=" + s_avatar + ", refresh_token=" + refresh_token
				+ ", third_accessKey=" + third_accessKey + ", activation="
				+ activation + ", last_login_time=" + last_login_time
				+ ", expire_in=" + expire_in + ", is_fast_reg=" + is_fast_reg
				+ ", is_original_password=" + is_original_password
				+ ", platform=" + platform + "]";
	}
}
