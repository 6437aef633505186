/*
 * Wraps the list of MyDoors access cards returned under "lists".
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 门禁卡列表
 */
public class Results_Door {
	private List<MyDoors> lists;

	public List<MyDoors> getLists() {
		return lists;
	}
	public void setLists(List<MyDoors> lists) {
		this.lists = lists;
	}
}
