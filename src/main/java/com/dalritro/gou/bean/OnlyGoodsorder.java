/*
 * Carries the new order in a list whose entries use MyOrderInfo's Goodsorder type.
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 创建订单的结果：只有新建的订单
 */
public class OnlyGoodsorder {
	private List<MyOrderInfo.Goodsorder> lists;

	public List<MyOrderInfo.Goodsorder> getLists() {
		return lists;
	}
	public void setLists(List<MyOrderInfo.Goodsorder> lists) {
		this.lists = lists;
	}
}
