/*
 * Carries a list of message records together with a separately stored count, and Message is the
 * record type nested inside. Outside the two toString methods, every method of MessageList and
 * Message just sets or returns one field. Message is an inner class rather than a static one, so
 * Java code that creates one needs an enclosing MessageList, as in list.new Message(), and each
 * Message keeps a hidden reference to that outer object.
 */
package com.dalritro.gou.bean;

import java.util.List;

public class MessageList {
	private List<Message> lists;
	/**
	 * Set independently of lists. Nothing here keeps it equal to lists.size(), so a list of 10
	 * entries can sit beside any count.
	 */
	private int count;
	
	
	/**
	 * Returns the stored list itself rather than a copy, so changes made through it show up in
	 * this object. It is null until setLists is called.
	 */
	public List<Message> getLists() {
		return lists;
	}


	public void setLists(List<Message> lists) {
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
		// Each Message prints through its own toString, and a null list prints as the text "null".
		return "MessageList [lists=" + lists + ", count=" + count + "]";
	}


	public class Message{
		/**
		 * The scores and ids are ints starting at 0, so a score never set reads as 0. The three
		 * time fields are strings with no parsing.
		 */
		private int deliveryscore;
		private String createdate;
		private String addtime;
		private String updatedate;
		private boolean isaudit;
		private int userid;
		private String content;
		private int goodsscore;
		private int shopid;
		private int codeid;
		private int parentuserid;
		private int goodsid;
		private int goodstype;
		private String username;
		
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public int getDeliveryscore() {
			return deliveryscore;
		}
		public void setDeliveryscore(int deliveryscore) {
			this.deliveryscore = deliveryscore;
		}
		public String getCreatedate() {
			return createdate;
		}
		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}
		public String getAddtime() {
			return addtime;
		}
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
		public String getUpdatedate() {
			return updatedate;
		}
		public void setUpdatedate(String updatedate) {
			this.updatedate = updatedate;
		}
		/**
		 * The getter keeps the is- prefix on a field already named isaudit, giving isIsaudit. The
		 * flag starts false.
		 */
		public boolean isIsaudit() {
			return isaudit;
		}
		public void setIsaudit(boolean isaudit) {
			this.isaudit = isaudit;
		}
		public int getUserid() {
			return userid;
		}
		public void setUserid(int userid) {
			this.userid = userid;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getGoodsscore() {
			return goodsscore;
		}
		public void setGoodsscore(int goodsscore) {
			this.goodsscore = goodsscore;
		}
		public int getShopid() {
			return shopid;
		}
		public void setShopid(int shopid) {
			this.shopid = shopid;
		}
		public int getCodeid() {
			return codeid;
		}
		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}
		public int getParentuserid() {
			return parentuserid;
		}
		public void setParentuserid(int parentuserid) {
			this.parentuserid = parentuserid;
		}
		public int getGoodsid() {
			return goodsid;
		}
		public void setGoodsid(int goodsid) {
			this.goodsid = goodsid;
		}
		public int getGoodstype() {
			return goodstype;
		}
		public void setGoodstype(int goodstype) {
			this.goodstype = goodstype;
		}
		@Override
		public String toString() {
			return "Message [deliveryscore=" + deliveryscore + ", createdate="
					+ createdate + ", addtime=" + addtime + ", updatedate="
					+ updatedate + ", isaudit=" + isaudit + ", userid=" + userid
					+ ", content=" + content + ", goodsscore=" + goodsscore
					+ ", shopid=" + shopid + ", codeid=" + codeid
					+ ", parentuserid=" + parentuserid + ", goodsid=" + goodsid
					+ ", goodstype=" + goodstype + ", username=" + username + "]";
		}
		
		
	}
}
