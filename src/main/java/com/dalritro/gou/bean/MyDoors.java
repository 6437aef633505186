/*
 * Describes one access card: its id as a string, an address, and the image address of its QR code.
 * Results_Door carries a list of these cards.
 */
package com.dalritro.gou.bean;

/**
 * 门禁卡：qrcode 是图片地址
 */
public class MyDoors {
	private String codeid;
	private String address;
	private String qrcode;

	public String getCodeid() {
		return codeid;
	}
	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getQrcode() {
		return qrcode;
	}
	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}
}
