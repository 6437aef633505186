/*
 * Wraps the list of SignAdressCount entries, one per address, returned under "lists".
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 小区签到排行
 */
public class Results_SignAdress {
	private List<SignAdressCount> lists;

	public List<SignAdressCount> getLists() {
		return lists;
	}
	public void setLists(List<SignAdressCount> lists) {
		this.lists = lists;
	}
}
