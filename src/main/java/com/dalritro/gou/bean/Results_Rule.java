/*
 * Wraps the list of Rule entries returned under the "lists" key.
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 优惠券规则列表
 */
public class Results_Rule {
	private List<Rule> lists;

	public List<Rule> getLists() {
		return lists;
	}
	public void setLists(List<Rule> lists) {
		this.lists = lists;
	}
}
