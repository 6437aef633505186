/*
 * Carries an application's name, code, type, description and version number as a plain bean with
 * getters and setters.
 */
package com.dalritro.gou.bean;

public class Appinfo {
	/**
	 * 版本描述说明
	 */
	private String description;
	/**
	 * 应用名称
	 */
	private String appname;
	/**
	 * 应用程序代码
	 */
	private String codeid;
	/**
	 * 应用程序类型
	 */
	private String typeid;
	/**
	 * 版本号
	 */
	private double version;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getCodeid() {
		return codeid;
	}
	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	/**
	 * The version is a double, so 1.10 and 1.1 read as the same value; compare versions
	 * numerically, not as text.
	 */
	public double getVersion() {
		return version;
	}
	public void setVersion(double version) {
		this.version = version;
	}
	@Override
	public String toString() {
		// Leaves out description, so logged output shows only name, code, type and version.
		return "Appinfo [appname=" + appname + ", codeid=" + codeid
				+ ", typeid=" + typeid + ", version=" + version + "]";
	}
	
	

}
