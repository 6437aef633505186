/*
 * Wraps one address under "lists", reusing the Serializable AddressInfo.AddressList type.
 */
package com.dalritro.gou.bean;

/**
 * 下单可用的收货地址；lists 可能为 null
 */
public class SelectAddressInfo {
	private AddressInfo.AddressList lists;

	public AddressInfo.AddressList getLists() {
		return lists;
	}
	public void setLists(AddressInfo.AddressList lists) {
		this.lists = lists;
	}
}
