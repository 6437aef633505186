/*
 * Wraps a count together with one nested ShopMessage record, which carries creation, update, area,
 * user and status fields; both are plain beans whose accessors only store and return values, and
 * the outer toString prints the nested record inline.
 */
package com.dalritro.gou.bean;

public class ShopId {
	
	private int count;
	/**
	 * Holds a single ShopMessage object; the outer toString prints it through
	 * ShopMessage.toString, or as null if it was never set.
	 */
	private ShopMessage lists;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ShopMessage getLists() {
		return lists;
	}
	public void setLists(ShopMessage lists) {
		this.lists = lists;
	}
	
	@Override
	public String toString() {
		return "ShopId [count=" + count + ", lists=" + lists + "]";
	}
	/**
	 * Non-static inner class, so every instance is tied to an enclosing ShopId and must be created
	 * as shopId.new ShopMessage() from outside this class.
	 */
	public class ShopMessage{
		private String createdate;
		private String updateperson;
		/**
		 * IDs here are int, while the coupon bean keeps its codeid as long, so a value above
		 * Integer.MAX_VALUE from there would not fit here.
		 */
		private int codeid;
		private int areaid;
		private String updatedate;
		private String createperson;
		private int userid;
		private int status;
		public String getCreatedate() {
			return createdate;
		}
		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}
		public String getUpdateperson() {
			return updateperson;
		}
		public void setUpdateperson(String updateperson) {
			this.updateperson = updateperson;
		}
		public int getCodeid() {
			return codeid;
		}
		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}
		public int getAreaid() {
			return areaid;
		}
		public void setAreaid(int areaid) {
			this.areaid = areaid;
		}
		public String getUpdatedate() {
			return updatedate;
		}
		public void setUpdatedate(String updatedate) {
			this.updatedate = updatedate;
		}
		public String getCreateperson() {
			return createperson;
		}
		public void setCreateperson(String createperson) {
			this.createperson = createperson;
		}
		public int getUserid() {
			return userid;
		}
		public void setUserid(int userid) {
			this.userid = userid;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		
		@Override
		public String toString() {
			return "ShopMessage [createdate=" + createdate + ", updateperson="
					+ updateperson + ", codeid=" + codeid + ", areaid="
					+ areaid + ", updatedate=" + updatedate + ", createperson="
					+ createperson + ", userid=" + userid + ", status="
					+ status + "]";
		}
		
		
	}
	

}
