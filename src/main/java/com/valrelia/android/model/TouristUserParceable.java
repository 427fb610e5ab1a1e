/*
 * Serializable record of a tourist account's identity, tokens and timing values, kept in public
 * mutable fields.
 */
package com.valrelia.android.model;

import java.io.Serializable;

public class TouristUserParceable  implements Serializable {
    /**
     * The fixed serialVersionUID is the value Java serialization compares when reading back a
     * stored instance.
     */
    private static final long serialVersionUID = -7574168478161916834L;
    public int uid;
	public String nickname;
	public String original_password;
	public String access_token;
	public String avatar;
	public String s_avatar;
	public String refresh_token;
	public String activation;
	public long last_login_time;
	public long expire_in;
	public boolean is_fast_reg;
	public boolean is_login;
	public long long_expire_in;
	
	/**
	 * Copies all thirteen fields one by one into a new object without calling super.clone, so the
	 * class need not implement Cloneable; String fields share their references.
	 */
	@Override
	public TouristUserParceable clone() {
		TouristUserParceable user = new TouristUserParceable();
		user.uid = this.uid;

		user.nickname = this.nickname;
		user.original_password = this.original_password;
		user.access_token = this.access_token;
		user.avatar = this.avatar;
		user.s_avatar = this.s_avatar;
		user.refresh_token = this.refresh_token;
		user.activation = this.activation;
		user.last_login_time = this.last_login_time;
		user.expire_in = this.expire_in;

		user.is_fast_reg = this.is_fast_reg;
		user.is_login = this.is_login;
		user.long_expire_in = this.long_expire_in;
		return user;
	}
	
	/**
	 * Lists every field except long_expire_in.
	 */
	@Override
	public String toString() {
		return "TouristUserParceable [uid=" + uid + ", nickname=" + nickname
				+ ", original_password=" + original_password
				+ ", access_token=" + access_token + ", avatar=" + avatar
				+ ", s_avatar=" + s_avatar
				+ ", refresh_token=" + refresh_token
				+ ", activation=" + activation + ", last_login_time="
				+ last_login_time + ", expire_in=" + expire_in
				+ ", is_fast_reg=" + is_fast_reg + ", is_login="
				+ is_login + "]";
	}
}
