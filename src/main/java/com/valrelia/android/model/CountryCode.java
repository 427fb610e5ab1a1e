package com.valrelia.android.model;

/**
 * 国家 / 地区：服务器的 id、名称与电话区号
 */
public class CountryCode {

	private int id;
	private String name;
	private int code;

	public CountryCode(int id, String name, int code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public String getDisplayText() {
		return name + " +" + code;
	}
}
