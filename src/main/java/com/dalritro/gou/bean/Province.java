/*
 * Holds one region's code id and its name. Results_Province wraps a list of them.
 */
package com.dalritro.gou.bean;

/**
 * 省份（也用于区县）
 */
public class Province {
	private int codeid;
	private String name;

	public int getCodeid() {
		return codeid;
	}
	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
