/*
 * Holds an advertisement count and a list of detail records. Each detail is a plain set of string
 * fields with getters and setters. The details are instances of a non-static inner class, so each
 * one is tied to an enclosing Advertise. No field is checked or derived: values stay as set, and
 * unset ones read as null.
 */
package com.dalritro.gou.bean;

import java.util.List;

public class Advertise {
	
	/**
	 * Kept as a String, not a number, so any numeric use must parse it first; this class does not
	 * keep it in step with the list size.
	 */
	private String count;
	private List<AdvertiseDetial> lists;

	
	public Advertise() {
		super();
	}

	/**
	 * Stores the given list reference itself, so later changes made through that same list show
	 * through getLists.
	 */
	public Advertise(String count, List<AdvertiseDetial> lists) {
		super();
		this.count = count;
		this.lists = lists;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<AdvertiseDetial> getLists() {
		return lists;
	}

	public void setLists(List<AdvertiseDetial> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		// Prints each detail through the list's own toString, which calls AdvertiseDetial.toString
		// for each element; a null list prints as null.
		return "Advertise [count=" + count + ", lists=" + lists + "]";
	}

	/**
	 * Because this inner class is not static, an instance can only be made through an existing
	 * Advertise, as in outer.new AdvertiseDetial().
	 */
	public class AdvertiseDetial {

		private String adname;
		private String adpic;
		private String adurl;
		private String codeid;
		/**
		 * Creation date, start time and end time are plain strings; nothing here checks their
		 * format or their order against each other.
		 */
		private String createdate;
		private String endtime;
		private String shopid;
		private String starttime;
		
		public String getAdname() {
			return adname;
		}
		public void setAdname(String adname) {
			this.adname = adname;
		}
		public String getAdpic() {
			return adpic;
		}
		public void setAdpic(String adpic) {
			this.adpic = adpic;
		}
		public String getAdurl() {
			return adurl;
		}
		public void setAdurl(String adurl) {
			this.adurl = adurl;
		}
		public String getCodeid() {
			return codeid;
		}
		public void setCodeid(String codeid) {
			this.codeid = codeid;
		}
		public  String getCreatedate() {
			return createdate;
		}
		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		
		public String getShopid() {
			return shopid;
		}
		public void setShopid(String shopid) {
			this.shopid = shopid;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		@Override
		public String toString() {
			return "AdvertiseDetial [adname=" + adname + ", adpic=" + adpic
					+ ", adurl=" + adurl + ", codeid=" + codeid
					+ ", createdate=" + createdate + ", endtime=" + endtime
					+ ", shopid=" + shopid + ", starttime=" + starttime + "]";
		}
		
		
	}
	
}
