/*
 * Wraps a single AboutME text block returned under "lists".
 */
package com.dalritro.gou.bean;

/**
 * app 频道内容（客服电话、关于我们、联系我们）
 */
public class Results_About {
	private AboutME lists;

	public AboutME getLists() {
		return lists;
	}
	public void setLists(AboutME lists) {
		this.lists = lists;
	}
}
