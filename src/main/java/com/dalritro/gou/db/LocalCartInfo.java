/*
 * Maps one row of the cart table that CartDao reads and writes through xUtils, each public field
 * bound by @Column to the column of the same name. A row is one product for one user, told apart
 * by seller, attribute group and the isdg and nowbuy flags. count is held as text, yet CartDao
 * adds to it and sums it in SQL, so it has to stay numeric.
 */
package com.dalritro.gou.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 本地购物车实体类
 */
@Table(name = "cart")
public class LocalCartInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The column CartDao's merge lookup selects to test for an existing row.
	 */
	@Column(column = "_id")
	public int id;
	@Column(column = "count") 
	public String count; 
	
	@Column(column = "pid")
	public String pid;
	@Column(column = "uid")
	public String uid;// 用户
	@Column(column = "ppid")
	public String ppid;// 卖家
	/**
	 * CartDao.isdg reads 1 as true and 0 as false.
	 */
	@Column(column = "isdg")
	public int isdg; // 是否是代购
	@Column(column = "attributegroup")
	public String attributegroup; // 多类型商品 如果是代购有value: N:num 。 如果不是代购就是属性的id组合
	@Column(column = "attributegroupName")
	public String attributegroupName; // 多属性商品属性名称
	@Column(column = "nowbuy")
	public int nowbuy;//该购物车实体是否是立即购买 0为否，1为是。

	public int getNowbuy() {
		return nowbuy;
	}
	public void setNowbuy(int nowbuy) {
		this.nowbuy = nowbuy;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPpid() {
		return ppid;
	}
	public void setPpid(String ppid) {
		this.ppid = ppid;
	}
	public int getIsdg() {
		return isdg;
	}
	public void setIsdg(int isdg) {
		this.isdg = isdg;
	}
	public String getAttributegroup() {
		return attributegroup;
	}
	public void setAttributegroup(String attributegroup) {
		this.attributegroup = attributegroup;
	}
	public String getAttributegroupName() {
		return attributegroupName;
	}
	public void setAttributegroupName(String attributegroupName) {
		this.attributegroupName = attributegroupName;
	}

	/**
	 * getCartListStr joins this text with "|", so changing it changes that string.
	 */
	@Override
	public String toString() {
		return "LocalCartInfo [id=" + id + ", count=" + count + ", pid=" + pid
				+ ", uid=" + uid + ", ppid=" + ppid + ", isdg=" + isdg
				+ ", attributegroup=" + attributegroup + ", attributegroupName="
				+ attributegroupName + ", nowbuy=" + nowbuy + "]";
	}
}
