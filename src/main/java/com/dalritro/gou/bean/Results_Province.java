/*
 * Wraps the list of Province entries returned under the "lists" key.
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 省份（或区县）列表
 */
public class Results_Province {
	private List<Province> lists;

	public List<Province> getLists() {
		return lists;
	}
	public void setLists(List<Province> lists) {
		this.lists = lists;
	}
}
