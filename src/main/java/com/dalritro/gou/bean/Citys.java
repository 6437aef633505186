/*
 * Holds one place with its code id, its name and a latitude and longitude pair. Results_City wraps
 * a list of them.
 */
package com.dalritro.gou.bean;

/**
 * 城市（也用于小区，带坐标）
 */
public class Citys {
	private int codeid;
	private String name;
	/**
	 * Primitive doubles, so a missing coordinate reads as 0.0.
	 */
	private double lat;
	private double lng;

	public int getCodeid() {
		return codeid;
	}
	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
}
