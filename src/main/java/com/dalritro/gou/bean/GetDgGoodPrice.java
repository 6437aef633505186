/*
 * Wraps a count and one price record for a goods item. The record holds market, purchase, mall,
 * member and trade prices, the stock, and attribute code and value strings. Despite its name,
 * lists holds a single DgGoodPrice rather than a collection. DgGoodPrice is a non-static inner
 * class, so it needs an enclosing GetDgGoodPrice to be created. Prices are doubles here, unlike
 * the String prices in GetGoodslist.Good.
 */
package com.dalritro.gou.bean;

public class GetDgGoodPrice {
	private int count;
	/**
	 * A single object, not a list; null means no price record was set.
	 */
	private DgGoodPrice lists;
	
	public DgGoodPrice getLists() {
		return lists;
	}

	public void setLists(DgGoodPrice lists) {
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
		return "GetDgGoodPrice [lists=" + lists + ", count=" + count + "]";
	}

	/**
	 * 
	 *	返回的商品信息（内部类）
	 */
	public class DgGoodPrice {
		
		/**
		 * Every price is a double defaulting to 0.0, so an unset price cannot be told apart from a
		 * real zero price.
		 */
		private double markprice;
		private int goodsid;
		private double purchaseprice;
		private int stock;
		/**
		 * Attribute codes and attribute values are each kept as one string; this class neither
		 * splits them nor checks that the two match.
		 */
		private String attributecodearr;
		private double mallprice;
		private String addtime;
		private double memberprice;
		private String attributevaluearr;
		private double tradeprice;
		private int codeid;
		
		public double getMarkprice() {
			return markprice;
		}

		public void setMarkprice(double markprice) {
			this.markprice = markprice;
		}

		public int getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(int goodsid) {
			this.goodsid = goodsid;
		}

		public double getPurchaseprice() {
			return purchaseprice;
		}

		public void setPurchaseprice(double purchaseprice) {
			this.purchaseprice = purchaseprice;
		}

		public int getStock() {
			return stock;
		}

		public void setStock(int stock) {
			this.stock = stock;
		}

		public String getAttributecodearr() {
			return attributecodearr;
		}

		public void setAttributecodearr(String attributecodearr) {
			this.attributecodearr = attributecodearr;
		}

		public double getMallprice() {
			return mallprice;
		}

		public void setMallprice(double mallprice) {
			this.mallprice = mallprice;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public double getMemberprice() {
			return memberprice;
		}

		public void setMemberprice(double memberprice) {
			this.memberprice = memberprice;
		}

		public String getAttributevaluearr() {
			return attributevaluearr;
		}

		public void setAttributevaluearr(String attributevaluearr) {
			this.attributevaluearr = attributevaluearr;
		}

		public double getTradeprice() {
			return tradeprice;
		}

		public void setTradeprice(double tradeprice) {
			this.tradeprice = tradeprice;
		}

		public int getCodeid() {
			return codeid;
		}

		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}

		@Override
		public String toString() {
			// Prints every field of the record; unset stock and codeid appear as 0 and unset
			// strings as null.
			return "DgGoodPrice [markprice=" + markprice + ", goodsid="
					+ goodsid + ", purchaseprice=" + purchaseprice + ", stock="
					+ stock + ", attributecodearr=" + attributecodearr
					+ ", mallprice=" + mallprice + ", addtime=" + addtime
					+ ", memberprice=" + memberprice + ", attributevaluearr="
					+ attributevaluearr + ", tradeprice=" + tradeprice
					+ ", codeid=" + codeid + "]";
		}

	}

	
}
