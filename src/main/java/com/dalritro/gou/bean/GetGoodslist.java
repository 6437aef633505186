/*
 * Models a goods listing: a count plus a list of Goods. Each Goods bundles one Good record, its
 * Content, one Attribute and a list of Attributes, a list of Pics, the stock, sale flags and price
 * strings. Every class here is Serializable with serialVersionUID 1L, and every nested class is
 * static. A whole listing can therefore go through Java serialization, and nested objects can be
 * created without an outer instance. No method computes or validates anything; the objects only
 * hold state.
 */
package com.dalritro.gou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取商品详细信息
 *
 */
public class GetGoodslist implements Serializable{

	/**
	 * Fixed at 1L, so serialized listings keep the same stream identity when compatible fields are
	 * added; incompatible field type changes still fail when older streams are read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int defaulting to 0, stored separately from lists; nothing here keeps it equal to the
	 * list's size.
	 */
	private int count;
	/**
	 * Serializing this object also serializes the list, so the List implementation set here must
	 * itself be Serializable, as ArrayList is.
	 */
	private List<Goods> lists;
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<Goods> getLists() {
		return lists;
	}
	public void setLists(List<Goods> lists) {
		this.lists = lists;
	}
		
	@Override
	public String toString() {
		return "GetGoodslist [count=" + count + ", lists=" + lists + "]";
	}
		
	/**
	 * 商品属性表
	 *
	 */
	public static class Attribute implements Serializable{
		
		/**
		 * Each nested class declares its own serialVersionUID, since Java serialization checks it
		 * class by class.
		 */
		private static final long serialVersionUID = 1L;
		private String attributename;
		private String attributevalue;
		private int codeid;
		private int goodsid;
		/**
		 * These two fields are public as well as having accessors; attributevalueids is one string
		 * and is not parsed into separate ids here.
		 */
		public int attributenameid;
		public String attributevalueids;
		public int getAttributenameid() {
			return attributenameid;
		}
		public void setAttributenameid(int attributenameid) {
			this.attributenameid = attributenameid;
		}
		public String getAttributevalueids() {
			return attributevalueids;
		}
		public void setAttributevalueids(String attributevalueids) {
			this.attributevalueids = attributevalueids;
		}
		public String getAttributename() {
			return attributename;
		}
		public void setAttributename(String attributename) {
			this.attributename = attributename;
		}
		public String getAttributevalue() {
			return attributevalue;
		}
		public void setAttributevalue(String attributevalue) {
			this.attributevalue = attributevalue;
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
		
		@Override
		public String toString() {
			// Prints all six fields; unset ints appear as 0 and unset Strings as null.
			return "Attribute [attributename=" + attributename
					+ ", attributevalue=" + attributevalue + ", codeid="
					+ codeid + ", goodsid=" + goodsid + ", attributenameid="
					+ attributenameid + ", attributevalueids="
					+ attributevalueids + "]";
		}
		
		
				
	}
	
	/**
	 * 
	 *商品内容
	 */
	public static class Content implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * createperson, updateperson and createdate are declared further down, below their first
		 * accessors; Java allows methods to use a field declared later in the class.
		 */
		private String content;
		/**
		 * codeid and goodsid are ints that read 0 until set.
		 */
		private int codeid;
		private int goodsid;
		private String updatedate;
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
		public String getUpdateperson() {
			return updateperson;
		}
		public void setUpdateperson(String updateperson) {
			this.updateperson = updateperson;
		}
		private String createperson;
		private String updateperson;
		private String createdate;
		
		public String getCreatedate() {
			return createdate;
		}
		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}
		public int getGoodsid() {
			return goodsid;
		}
		public void setGoodsid(int goodsid) {
			this.goodsid = goodsid;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getCodeid() {
			return codeid;
		}
		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}
		
		@Override
		public String toString() {
			// Prints the whole content string, so a long body makes the log line equally long.
			return "Content [goodsid=" + goodsid + ", content=" + content
					+ ", codeid=" + codeid + ", updatedate=" + updatedate
					+ ", createperson=" + createperson + ", updateperson="
					+ updateperson + ", createdate=" + createdate + "]";
		}
				
	}
	
	/**
	 * 商品信息表
	 *
	 */
	public static class Good implements Serializable{
		
		/**
		 * Good carries the core goods record: several category ids, names, the shop id, status,
		 * audit fields and five prices.
		 */
		private static final long serialVersionUID = 1L;
		private int categoryid;
		private int codeid;
		private String copyurl;
		private String createdate;
		private String createperson;
		private String defaultpic;
		private String description;
		private int fcategoryid;
		private String goodsname;
		private String goodsno;
		private String keywords;
		private int shopid;
		/**
		 * Prices here are Strings, not numbers, so arithmetic or comparison needs parsing first,
		 * and null means the price was never set.
		 */
		private String mallprice;
		private String markprice;
		private String memberprice;
		private String purchaseprice;
		private int sequence;
		private int sitecode;
		/**
		 * status, sequence and sitecode are ints that default to 0 when not set.
		 */
		private int status;
		private String tradeprice;
		private String updatedate;
		private String updateperson;
		private int tcategoryid;
		private int scategoryid;
		public int getTcategoryid() {
			return tcategoryid;
		}
		public void setTcategoryid(int tcategoryid) {
			this.tcategoryid = tcategoryid;
		}
		public int getScategoryid() {
			return scategoryid;
		}
		public void setScategoryid(int scategoryid) {
			this.scategoryid = scategoryid;
		}
		public String getCreatedate() {
			return createdate;
		}
		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}
		public String getCreateperson() {
			return createperson;
		}
		public void setCreateperson(String createperson) {
			this.createperson = createperson;
		}
		public String getDefaultpic() {
			return defaultpic;
		}
		public void setDefaultpic(String defaultpic) {
			this.defaultpic = defaultpic;
		}
		public String getUpdatedate() {
			return updatedate;
		}
		public void setUpdatedate(String updatedate) {
			this.updatedate = updatedate;
		}
		public String getUpdateperson() {
			return updateperson;
		}
		public void setUpdateperson(String updateperson) {
			this.updateperson = updateperson;
		}
		public int getCategoryid() {
			return categoryid;
		}
		public void setCategoryid(int categoryid) {
			this.categoryid = categoryid;
		}
		public int getCodeid() {
			return codeid;
		}
		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}
		public String getCopyurl() {
			return copyurl;
		}
		public void setCopyurl(String copyurl) {
			this.copyurl = copyurl;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public int getFcategoryid() {
			return fcategoryid;
		}
		public void setFcategoryid(int fcategoryid) {
			this.fcategoryid = fcategoryid;
		}
		public String getGoodsname() {
			return goodsname;
		}
		public void setGoodsname(String goodsname) {
			this.goodsname = goodsname;
		}
		public String getGoodsno() {
			return goodsno;
		}
		public void setGoodsno(String goodsno) {
			this.goodsno = goodsno;
		}
		public String getKeywords() {
			return keywords;
		}
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		public int getShopid() {
			return shopid;
		}
		public void setShopid(int shopid) {
			this.shopid = shopid;
		}
		
		
		public String getMallprice() {
			return mallprice;
		}
		public void setMallprice(String mallprice) {
			this.mallprice = mallprice;
		}
		public String getMarkprice() {
			return markprice;
		}
		public void setMarkprice(String markprice) {
			this.markprice = markprice;
		}
		public String getMemberprice() {
			return memberprice;
		}
		public void setMemberprice(String memberprice) {
			this.memberprice = memberprice;
		}
		public String getPurchaseprice() {
			return purchaseprice;
		}
		public void setPurchaseprice(String purchaseprice) {
			this.purchaseprice = purchaseprice;
		}
		public int getSequence() {
			return sequence;
		}
		public void setSequence(int sequence) {
			this.sequence = sequence;
		}
		public int getSitecode() {
			return sitecode;
		}
		public void setSitecode(int sitecode) {
			this.sitecode = sitecode;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		
		public String getTradeprice() {
			return tradeprice;
		}
		public void setTradeprice(String tradeprice) {
			this.tradeprice = tradeprice;
		}
		
		
		@Override
		public String toString() {
			// Puts every field, including audit fields and all category ids, on one line.
			return "Good [categoryid=" + categoryid + ", codeid=" + codeid
					+ ", copyurl=" + copyurl + ", description=" + description
					+ ", fcategoryid=" + fcategoryid + ", goodsname="
					+ goodsname + ", goodsno=" + goodsno + ", keywords="
					+ keywords + ", shopid=" + shopid + ", mallprice="
					+ mallprice + ", markprice=" + markprice + ", memberprice="
					+ memberprice + ", purchaseprice=" + purchaseprice
					+ ", sequence=" + sequence + ", sitecode=" + sitecode
					+ ", status=" + status + ", tradeprice=" + tradeprice
					+ ", createdate=" + createdate + ", createperson="
					+ createperson + ", defaultpic=" + defaultpic
					+ ", updatedate=" + updatedate + ", updateperson="
					+ updateperson + ", tcategoryid=" + tcategoryid
					+ ", scategoryid=" + scategoryid + "]";
		}
		
		
	}

	/**
	 * 商品实体类
	 *
	 */
	public static class Goods implements Serializable{

		/**
		 * Goods is the per-item entry of a listing, grouping the Good record with its content,
		 * attributes, pictures, stock and price fields.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * attribute holds a single Attribute and attributelist holds a list of them; this class
		 * does not link or sync the two.
		 */
		private Attribute attribute;
		private Content content;
		private Good good;
		/**
		 * isonsale and isdg are int flags rather than booleans, and read 0 when unset.
		 */
		private int isonsale;
		private int isdg;
		/**
		 * minprice and maxprice are public Strings. pricerange is a separate String that is not
		 * built from them here, so the caller must set all three consistently.
		 */
		public String minprice;
		public String maxprice;
		private String pricerange;
		/**
		 * Each Pics entry carries its own goodsid; nothing here checks it against the owning item.
		 */
		private List<Pics> pics;
		/**
		 * An int defaulting to 0, so an unset stock reads the same as no stock.
		 */
		private int stock;
		public List<Attribute> attributelist;
		
		public String getMinprice() {
			return minprice;
		}

		public void setMinprice(String minprice) {
			this.minprice = minprice;
		}

		public String getMaxprice() {
			return maxprice;
		}

		public void setMaxprice(String maxprice) {
			this.maxprice = maxprice;
		}

		
		public List<Attribute> getAttributelist() {
			return attributelist;
		}

		public void setAttributelist(List<Attribute> attributelist) {
			this.attributelist = attributelist;
		}

		public int getIsdg() {
			return isdg;
		}

		public void setIsdg(int isdg) {
			this.isdg = isdg;
		}

		public String getPricerange() {
			return pricerange;
		}

		public void setPricerange(String pricerange) {
			this.pricerange = pricerange;
		}

		public Attribute getAttribute() {
			return attribute;
		}

		public void setAttribute(Attribute attribute) {
			this.attribute = attribute;
		}

		public Content getContent() {
			return content;
		}

		public void setContent(Content content) {
			this.content = content;
		}

		public Good getGood() {
			return good;
		}

		public void setGood(Good good) {
			this.good = good;
		}

		public int getIsonsale() {
			return isonsale;
		}

		public void setIsonsale(int isonsale) {
			this.isonsale = isonsale;
		}

		public List<Pics> getPics() {
			return pics;
		}

		public void setPics(List<Pics> pics) {
			this.pics = pics;
		}
		
		
		public int getStock() {
			return stock;
		}

		public void setStock(int stock) {
			this.stock = stock;
		}

		@Override
		public String toString() {
			// Nests the toString output of attribute, attributelist, content, good and pics, so
			// one call can produce a very long line.
			return "Goods [attribute=" + attribute + ", pricerange="
					+ pricerange +", attributelist=" + attributelist
					+ ", content=" + content + ", good=" + good
					+ ", isonsale=" + isonsale + ", pics=" + pics + ", stock="
					+ stock + ", isdg=" + isdg + ", minprice=" + minprice
					+ ", maxprice=" + maxprice + "]";
		}

	
	}

	/**
	 * 商品图片实体类
	 *
	 */
	public static class Pics implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * goodsid and codeid are stored as int but their getters return long; setting 7 returns 7L
		 * through widening, so callers see a long type.
		 */
		private int goodsid;
		/**
		 * Three sizes of the same picture are kept as separate strings; none is derived from
		 * another.
		 */
		private String bigpic;
		private String middlepic;
		private String smallpic;
		private int codeid;
		
		
		public long getGoodsid() {
			return goodsid;
		}
		public void setGoodsid(int goodsid) {
			this.goodsid = goodsid;
		}
		public String getBigpic() {
			return bigpic;
		}
		public void setBigpic(String bigpic) {
			this.bigpic = bigpic;
		}
		public String getMiddlepic() {
			return middlepic;
		}
		public void setMiddlepic(String middlepic) {
			this.middlepic = middlepic;
		}
		public String getSmallpic() {
			return smallpic;
		}
		public void setSmallpic(String smallpic) {
			this.smallpic = smallpic;
		}
		public long getCodeid() {
			return codeid;
		}
		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}
		@Override
		public String toString() {
			// Puts spaces around each equals sign, unlike the other toString methods in this file.
			return "Pics [goodsid = " + goodsid + ", bigpic = " + bigpic
					+ ", middlepic = " + middlepic + ", smallpic = " + smallpic
					+ ", codeid = " + codeid + "]";
		}
		
		
	}
	
}
