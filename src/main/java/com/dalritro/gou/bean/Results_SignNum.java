/*
 * Wraps a single SignNum object under "lists", not a list.
 */
package com.dalritro.gou.bean;

/**
 * 签到次数；lists 可能为 null
 */
public class Results_SignNum {
	private SignNum lists;

	public SignNum getLists() {
		return lists;
	}
	public void setLists(SignNum lists) {
		this.lists = lists;
	}
}
