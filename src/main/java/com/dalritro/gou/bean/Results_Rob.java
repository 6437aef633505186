/*
 * Holds a count next to the RobCoupons list. The class is Serializable, so the whole result, list
 * included, can travel in an Intent extra.
 */
package com.dalritro.gou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表（可随 Intent 传递）
 */
public class Results_Rob implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private List<RobCoupons> lists;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<RobCoupons> getLists() {
		return lists;
	}
	public void setLists(List<RobCoupons> lists) {
		this.lists = lists;
	}
}
