/*
 * Holds one coupon record as a plain Serializable bean: each field is only stored and returned by
 * its getter and setter pair, with no checks, conversions or derived values, and toString prints
 * every field for logging. Dates and times stay as the raw strings they were set with, amounts are
 * double, and counts and IDs are long or int, so any parsing or validation happens in the code
 * that fills or reads the bean.
 */
package com.dalritro.gou.bean;

import java.io.Serializable;

public class RobCoupons implements Serializable{
	/**
	 * A fixed serial version lets stored or passed instances stay readable after fields are added;
	 * changing this value makes earlier serialized forms fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text exactly as set; nothing here parses or orders the date and time fields, so
	 * comparing two of them as strings only works if their format sorts lexically.
	 */
	private String createdate;
	/**
	 * Stored as double, which cannot hold most decimal fractions exactly, for example 0.1, so sums
	 * of these values may show small rounding errors.
	 */
	private double discountprice;
	private String name;
	private String  createperson;
	private String description;
	private String addtime;
	/**
	 * Primitive numeric fields default to 0 when never set, so a 0 here cannot be told apart from
	 * a value that was never supplied.
	 */
	private long totalcount;
	private double needbuy;
	private String updatedate;
	private long discount;
	private String validstarttime;
	private String updateperson;
	private long typeid;
	private long shopid;
	private String imgurl;
	private int status;
	private long codeid;
	private String starttime;
	private String validendtime;
	
	

	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	
	public double getDiscountprice() {
		return discountprice;
	}
	public void setDiscountprice(double discountprice) {
		this.discountprice = discountprice;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreateperson() {
		return createperson;
	}
	public void setCreateperson(String createperson) {
		this.createperson = createperson;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public long getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(long totalcount) {
		this.totalcount = totalcount;
	}
	public double getNeedbuy() {
		return needbuy;
	}
	public void setNeedbuy(double needbuy) {
		this.needbuy = needbuy;
	}
	
	public String getUpdatedate() {
		return updatedate;
	}
	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}
	
	public long getDiscount() {
		return discount;
	}
	public void setDiscount(long discount) {
		this.discount = discount;
	}
	public String getValidstarttime() {
		return validstarttime;
	}
	public void setValidstarttime(String validstarttime) {
		this.validstarttime = validstarttime;
	}
	public String getUpdateperson() {
		return updateperson;
	}
	public void setUpdateperson(String updateperson) {
		this.updateperson = updateperson;
	}
	public long getTypeid() {
		return typeid;
	}
	public void setTypeid(long typeid) {
		this.typeid = typeid;
	}
	public long getShopid() {
		return shopid;
	}
	public void setShopid(long shopid) {
		this.shopid = shopid;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getCodeid() {
		return codeid;
	}
	public void setCodeid(long codeid) {
		this.codeid = codeid;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getValidendtime() {
		return validendtime;
	}
	public void setValidendtime(String validendtime) {
		this.validendtime = validendtime;
	}
	
	@Override
	public String toString() {
		return "RobCoupons [createdate=" + createdate + ", discountprice="
				+ discountprice + ", name=" + name + ", createperson="
				+ createperson + ", description=" + description + ", addtime="
				+ addtime + ", totalcount=" + totalcount + ", needbuy="
				+ needbuy + ", updatedate=" + updatedate + ", discount="
				+ discount + ", validstarttime=" + validstarttime
				+ ", updateperson=" + updateperson + ", typeid=" + typeid
				+ ", shopid=" + shopid + ", imgurl=" + imgurl + ", status="
				+ status + ", codeid=" + codeid + ", starttime=" + starttime
				+ ", validendtime=" + validendtime + "]";
	}
	
	
}
