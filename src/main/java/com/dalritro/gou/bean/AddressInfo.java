/*
 * Holds the server's list of delivery addresses under "lists". Each entry is the nested
 * AddressList, which is Serializable, so a single address can be put into an Intent extra and read
 * back on another screen.
 */
package com.dalritro.gou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressInfo {
	private List<AddressList> lists;

	public List<AddressList> getLists() {
		return lists;
	}
	public void setLists(List<AddressList> lists) {
		this.lists = lists;
	}

	/**
	 * 收货地址：address 是地区，buildingno 是详细地址
	 */
	public static class AddressList implements Serializable {
		/**
		 * A fixed serial version keeps a stored or passed address readable for as long as the
		 * fields stay the same.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * A primitive int, so a code id missing from the JSON reads as 0.
		 */
		private int codeid;
		private int areaid;
		private String receivename;
		private String telphone;
		private String buildingno;
		private String address;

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
		public String getReceivename() {
			// Name of the person who receives the delivery, shown beside the phone number.
			return receivename;
		}
		public void setReceivename(String receivename) {
			this.receivename = receivename;
		}
		public String getTelphone() {
			return telphone;
		}
		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}
		public String getBuildingno() {
			return buildingno;
		}
		public void setBuildingno(String buildingno) {
			this.buildingno = buildingno;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
	}
}
