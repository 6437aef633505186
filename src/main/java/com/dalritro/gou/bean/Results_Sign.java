/*
 * Wraps the list of Sign records returned under the "lists" key.
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 签到记录列表
 */
public class Results_Sign {
	private List<Sign> lists;

	public List<Sign> getLists() {
		return lists;
	}
	public void setLists(List<Sign> lists) {
		this.lists = lists;
	}
}
