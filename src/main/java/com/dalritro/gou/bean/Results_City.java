/*
 * Wraps the list of Citys entries returned under the "lists" key.
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 城市（或小区）列表
 */
public class Results_City {
	private List<Citys> lists;

	public List<Citys> getLists() {
		return lists;
	}
	public void setLists(List<Citys> lists) {
		this.lists = lists;
	}
}
