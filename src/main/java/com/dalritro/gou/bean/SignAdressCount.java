/*
 * Pairs an address with its sign-in count. The count is kept as a string, so sorting or adding
 * needs parsing first.
 */
package com.dalritro.gou.bean;

/**
 * 小区签到次数
 */
public class SignAdressCount {
	private String address;
	private String signcount;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSigncount() {
		return signcount;
	}
	public void setSigncount(String signcount) {
		this.signcount = signcount;
	}
}
