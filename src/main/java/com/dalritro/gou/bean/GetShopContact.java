/*
 * Holds a single contact record in the "lists" field, not a list. The name, phone, QQ number and
 * email are all plain strings.
 */
package com.dalritro.gou.bean;



/**
 * 店铺联系方式
 */
public class GetShopContact {
	private ShopContact lists;

	public ShopContact getLists() {
		return lists;
	}
	public void setLists(ShopContact lists) {
		this.lists = lists;
	}

	/**
	 * 联系方式，各项可能为 null
	 */
	public static class ShopContact {
		private String name;
		private String telphone;
		/**
		 * Kept as a string, as the phone number is, so the value is shown just as the server sent
		 * it.
		 */
		private String qq;
		private String email;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getTelphone() {
			return telphone;
		}
		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}
		public String getQq() {
			return qq;
		}
		public void setQq(String qq) {
			this.qq = qq;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
	}
}
