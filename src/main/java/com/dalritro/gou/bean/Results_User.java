/*
 * Wraps the single LoginUser object returned under "lists".
 */
package com.dalritro.gou.bean;

/**
 * 登录/修改后的用户
 */
public class Results_User {
	private LoginUser lists;

	public LoginUser getLists() {
		return lists;
	}
	public void setLists(LoginUser lists) {
		this.lists = lists;
	}
}
