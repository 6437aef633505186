/*
 * Wraps the list of Lists entries that the server returns under "lists".
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 定位/搜索得到的小区列表
 */
public class Results {
	private List<Lists> lists;

	public List<Lists> getLists() {
		return lists;
	}
	public void setLists(List<Lists> lists) {
		this.lists = lists;
	}
}
