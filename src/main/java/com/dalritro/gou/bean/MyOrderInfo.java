/*
 * Holds a set of orders as a count plus a list of OrderList entries. Data nests three levels: each
 * OrderList pairs one Goodsorder with a list of Goodslist items. All three nested classes are
 * static and Serializable with serialVersionUID 1L, so an OrderList and everything under it can be
 * serialized without MyOrderInfo, which is not Serializable itself. Apart from the toString
 * methods and OrderList's constructors, every method only reads or writes a field, and nothing
 * computes totals or checks that count and lists agree.
 */
package com.dalritro.gou.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderInfo {

	/**
	 * Kept separately from lists. Nothing here sets it from lists.size() or checks that the two
	 * match.
	 */
	private int count;
	private List<OrderList> lists;

	/**
	 * Returns the held list itself, not a copy, and it is null until setLists is called.
	 */
	public List<OrderList> getLists() {
		return lists;
	}

	public void setLists(List<OrderList> lists) {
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
		// The label reads "Result" rather than the class name, so logs show this object as "Result
		// [...]".
		return "Result [lists=" + lists + ", count=" + count + "]";
	}
	
	/**
	 * Being static, it can be built as new MyOrderInfo.OrderList() with no outer instance. The
	 * no-argument constructor leaves both fields null.
	 */
	public static class OrderList implements Serializable {

		/**
		 * Fixed at 1L, so the serialized form is judged compatible across changes Java's rules
		 * allow. Changing this number makes previously serialized data fail to load.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * These fields are public as well as behind accessors, so code can assign them directly
		 * and skip the setters. Both routes change the same two values.
		 */
		public List<Goodslist> goodslist;
		public Goodsorder goodsorder;
		
		public OrderList() {
		}
		
		/**
		 * Stores both arguments as passed, with no null checks or copying of the list.
		 */
		public OrderList(List<Goodslist> goodslist, Goodsorder goodsorder) {
			this.goodslist = goodslist;
			this.goodsorder = goodsorder;
		}

		public List<Goodslist> getGoodslist() {
			return goodslist;
		}

		public void setGoodslist(List<Goodslist> goodslist) {
			this.goodslist = goodslist;
		}

		public Goodsorder getGoodsorder() {
			return goodsorder;
		}

		public void setGoodsorder(Goodsorder goodsorder) {
			this.goodsorder = goodsorder;
		}

		@Override
		public String toString() {
			// Prints each Goodslist in order through its own toString, then the order through
			// Goodsorder.toString.
			return "OrderList [goodslist=" + goodslist + ", goodsorder="
					+ goodsorder + "]";
		}

	}

	/**
	 * Static nested like OrderList, so JSON parsing and intent extras need no enclosing MyOrderInfo.
	 * Money amounts (deliveryprice, couponmoney,
	 * realprice, totalprice) and all times are kept as text. Nothing here parses them or relates
	 * the amounts to one another.
	 */
	public static class Goodsorder implements Serializable {
		private static final long serialVersionUID = 1L;
		private String shopdeliverytime;
		private int parentcodeid;
		/**
		 * Starts false, and its getter is isCashondelivery.
		 */
		private boolean cashondelivery;
		private int devicetypeid;
		private int goodstypeid;
		private int couponid;
		private String remark;
		private String receivename;
		private String deliveryprice;
		private String finishtime;
		private String createdate;
		private String couponmoney;
		private String addtime;
		/**
		 * Kept as text, unlike the int codeid and parentcodeid, so compare it with equals rather
		 * than ==.
		 */
		private String orderid;
		private String updatedate;
		private String telphone;
		private String paytime;
		private int deliverytypeid;
		private int userid;
		private String deliverytime;
		private String realprice;
		private int shopid;
		private String address;
		/**
		 * An int code that nothing here interprets. It reads 0 until set.
		 */
		private int status;
		private int codeid;
		private String totalprice;
		private String ordertime;

		public String getShopdeliverytime() {
			return shopdeliverytime;
		}

		public void setShopdeliverytime(String shopdeliverytime) {
			this.shopdeliverytime = shopdeliverytime;
		}

		public int getParentcodeid() {
			return parentcodeid;
		}

		public void setParentcodeid(int parentcodeid) {
			this.parentcodeid = parentcodeid;
		}

		public boolean isCashondelivery() {
			return cashondelivery;
		}

		public void setCashondelivery(boolean cashondelivery) {
			this.cashondelivery = cashondelivery;
		}

		public int getDevicetypeid() {
			return devicetypeid;
		}

		public void setDevicetypeid(int devicetypeid) {
			this.devicetypeid = devicetypeid;
		}

		public int getGoodstypeid() {
			return goodstypeid;
		}

		public void setGoodstypeid(int goodstypeid) {
			this.goodstypeid = goodstypeid;
		}

		/**
		 * Private, so code outside MyOrderInfo can't read couponid through this getter.
		 * setCouponid is public, though, and toString prints the value.
		 */
		private int getCouponid() {
			return couponid;
		}

		public void setCouponid(int couponid) {
			this.couponid = couponid;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getReceivename() {
			return receivename;
		}

		public void setReceivename(String receivename) {
			this.receivename = receivename;
		}

		public String getDeliveryprice() {
			return deliveryprice;
		}

		public void setDeliveryprice(String deliveryprice) {
			this.deliveryprice = deliveryprice;
		}

		public String getFinishtime() {
			return finishtime;
		}

		public void setFinishtime(String finishtime) {
			this.finishtime = finishtime;
		}

		public String getCreatedate() {
			return createdate;
		}

		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}

		public String getCouponmoney() {
			return couponmoney;
		}

		public void setCouponmoney(String couponmoney) {
			this.couponmoney = couponmoney;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getUpdatedate() {
			return updatedate;
		}

		public void setUpdatedate(String updatedate) {
			this.updatedate = updatedate;
		}

		public String getTelphone() {
			return telphone;
		}

		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}

		public String getPaytime() {
			return paytime;
		}

		public void setPaytime(String paytime) {
			this.paytime = paytime;
		}

		public int getDeliverytypeid() {
			return deliverytypeid;
		}

		public void setDeliverytypeid(int deliverytypeid) {
			this.deliverytypeid = deliverytypeid;
		}

		public int getUserid() {
			return userid;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		public String getDeliverytime() {
			return deliverytime;
		}

		public void setDeliverytime(String deliverytime) {
			this.deliverytime = deliverytime;
		}

		public String getRealprice() {
			return realprice;
		}

		public void setRealprice(String realprice) {
			this.realprice = realprice;
		}

		public int getShopid() {
			return shopid;
		}

		public void setShopid(int shopid) {
			this.shopid = shopid;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getCodeid() {
			return codeid;
		}

		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}

		public String getTotalprice() {
			return totalprice;
		}

		public void setTotalprice(String totalprice) {
			this.totalprice = totalprice;
		}

		public String getOrdertime() {
			return ordertime;
		}

		public void setOrdertime(String ordertime) {
			this.ordertime = ordertime;
		}

		@Override
		public String toString() {
			// Starts with couponid and moves the first five declared fields (shopdeliverytime,
			// parentcodeid, cashondelivery, devicetypeid, goodstypeid) to the end. All 27 fields
			// appear.
			return "Goodsorder [couponid=" + couponid + ", remark=" + remark
					+ ", receivename=" + receivename + ", deliveryprice="
					+ deliveryprice + ", finishtime=" + finishtime
					+ ", createdate=" + createdate + ", couponmoney="
					+ couponmoney + ", addtime=" + addtime + ", orderid="
					+ orderid + ", updatedate=" + updatedate + ", telphone="
					+ telphone + ", paytime=" + paytime + ", deliverytypeid="
					+ deliverytypeid + ", userid=" + userid + ", deliverytime="
					+ deliverytime + ", realprice=" + realprice + ", shopid="
					+ shopid + ", address=" + address + ", status=" + status
					+ ", codeid=" + codeid + ", totalprice=" + totalprice
					+ ", ordertime=" + ordertime + ", cashondelivery="
					+ cashondelivery + ", devicetypeid=" + devicetypeid
					+ ", goodstypeid=" + goodstypeid + ", shopdeliverytime="
					+ shopdeliverytime + ", parentcodeid=" + parentcodeid
					+ "]";
		}
	}

	/**
	 * Static nested like Goodsorder. The prices
	 * (tradeprice, memberprice, markprice, mallprice, purchaseprice) are strings. Compare or add
	 * them only after parsing, since text order puts "10.00" before "9.00".
	 */
	public static class Goodslist implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * goodsnum and goodsstock are both ints starting at 0, and nothing here checks one against
		 * the other.
		 */
		private int goodsnum;
		private String updatedate;
		private String tradeprice;
		private String createdate;
		private String addtime;
		private int goodsstock;
		private String memberprice;
		/**
		 * Text like Goodsorder.orderid. Nothing in this class links a Goodslist to its Goodsorder
		 * beyond the two sitting in the same OrderList.
		 */
		private String goodsorderid;
		private String markprice;
		private String goodsname;
		private String mallprice;
		private String goodsattribute;
		private int userid;
		private String purchaseprice;
		private int shopid;
		private int codeid;
		private int goodsid;
		private String goodssmallpic;

		public int getGoodsnum() {
			return goodsnum;
		}

		public void setGoodsnum(int goodsnum) {
			this.goodsnum = goodsnum;
		}

		public String getUpdatedate() {
			return updatedate;
		}

		public void setUpdatedate(String updatedate) {
			this.updatedate = updatedate;
		}

		public String getTradeprice() {
			return tradeprice;
		}

		public void setTradeprice(String tradeprice) {
			this.tradeprice = tradeprice;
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

		public int getGoodsstock() {
			return goodsstock;
		}

		public void setGoodsstock(int goodsstock) {
			this.goodsstock = goodsstock;
		}

		public String getMemberprice() {
			return memberprice;
		}

		public void setMemberprice(String memberprice) {
			this.memberprice = memberprice;
		}

		public String getGoodsorderid() {
			return goodsorderid;
		}

		public void setGoodsorderid(String goodsorderid) {
			this.goodsorderid = goodsorderid;
		}

		public String getMarkprice() {
			return markprice;
		}

		public void setMarkprice(String markprice) {
			this.markprice = markprice;
		}

		public String getGoodsname() {
			return goodsname;
		}

		public void setGoodsname(String goodsname) {
			this.goodsname = goodsname;
		}

		public String getMallprice() {
			return mallprice;
		}

		public void setMallprice(String mallprice) {
			this.mallprice = mallprice;
		}

		public String getGoodsattribute() {
			return goodsattribute;
		}

		public void setGoodsattribute(String goodsattribute) {
			this.goodsattribute = goodsattribute;
		}

		public int getUserid() {
			return userid;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		public String getPurchaseprice() {
			return purchaseprice;
		}

		public void setPurchaseprice(String purchaseprice) {
			this.purchaseprice = purchaseprice;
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

		public int getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(int goodsid) {
			this.goodsid = goodsid;
		}

		public String getGoodssmallpic() {
			return goodssmallpic;
		}

		public void setGoodssmallpic(String goodssmallpic) {
			this.goodssmallpic = goodssmallpic;
		}

		@Override
		public String toString() {
			// Fields print in declaration order. Price strings print exactly as stored, so "9.5"
			// and "9.50" show up differently.
			return "Goodslist [goodsnum=" + goodsnum + ", updatedate="
					+ updatedate + ", tradeprice=" + tradeprice
					+ ", createdate=" + createdate + ", addtime=" + addtime
					+ ", goodsstock=" + goodsstock + ", memberprice="
					+ memberprice + ", goodsorderid=" + goodsorderid
					+ ", markprice=" + markprice + ", goodsname=" + goodsname
					+ ", mallprice=" + mallprice + ", goodsattribute="
					+ goodsattribute + ", userid=" + userid
					+ ", purchaseprice=" + purchaseprice + ", shopid=" + shopid
					+ ", codeid=" + codeid + ", goodsid=" + goodsid
					+ ", goodssmallpic=" + goodssmallpic + "]";
		}

	}

}
