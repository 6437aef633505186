/*
 * Wraps a count and a list of delivery records. Each record holds an express company name, a
 * tracking number, a link, a shop id, contact details and a received flag. Delivery is a
 * non-static inner class, so each record belongs to an enclosing DeliveryInfo instance. Values are
 * only stored and returned; nothing is computed.
 */
package com.dalritro.gou.bean;

import java.util.List;

public class DeliveryInfo {

	private List<Delivery> lists;
	/**
	 * An int, so it reads 0 when never set; it is not tied to the list's actual size.
	 */
	private int count;
	
	public List<Delivery> getLists() {
		return lists;
	}
	public void setLists(List<Delivery> lists) {
		this.lists = lists;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	@Override
	public String toString() {
		return "DeliveryInfo [lists=" + lists + ", count=" + count + "]";
	}

	/**
	 * 物流信息
	 *
	 */
	public class Delivery{
		private String telphone;
		private String addtime;
		/**
		 * Exposed as isIsget and setIsget, and defaults to false when never set.
		 */
		private boolean isget;
		private String expressname;
		private String name;
		private int codeid;
		private String expressno;
		/**
		 * These two fields are public and also have getters and setters, so callers can change
		 * them either way.
		 */
		public String expressurl;
		public int shopid;
		
		
		public String getExpressurl() {
			return expressurl;
		}
		public void setExpressurl(String expressurl) {
			this.expressurl = expressurl;
		}
		public int getShopid() {
			return shopid;
		}
		public void setShopid(int shopid) {
			this.shopid = shopid;
		}
		public String getTelphone() {
			return telphone;
		}
		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}
		public String getAddtime() {
			return addtime;
		}
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
		public boolean isIsget() {
			return isget;
		}
		public void setIsget(boolean isget) {
			this.isget = isget;
		}
		public String getExpressname() {
			return expressname;
		}
		public void setExpressname(String expressname) {
			this.expressname = expressname;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getCodeid() {
			return codeid;
		}
		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}
		public String getExpressno() {
			return expressno;
		}
		public void setExpressno(String expressno) {
			this.expressno = expressno;
		}
		@Override
		public String toString() {
			// Prints all nine fields; unset Strings print as null and unset ints as 0.
			return "Delivery [telphone=" + telphone + ", addtime=" + addtime
					+ ", isget=" + isget + ", expressname=" + expressname
					+ ", name=" + name + ", codeid=" + codeid + ", expressno="
					+ expressno + ", expressurl=" + expressurl + ", shopid="
					+ shopid + "]";
		}

		
		
	} 
}
