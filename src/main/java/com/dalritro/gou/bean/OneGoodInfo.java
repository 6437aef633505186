/*
 * Wraps one product record, of the same Goods type as GetGoodslist entries.
 */
package com.dalritro.gou.bean;

/**
 * 单个商品详情
 */
public class OneGoodInfo {
	private GetGoodslist.Goods lists;

	public GetGoodslist.Goods getLists() {
		return lists;
	}
	public void setLists(GetGoodslist.Goods lists) {
		this.lists = lists;
	}
}
