/*
 * Holds a user's sign-in counters and identifiers, all as strings, with plain accessors and a
 * toString that prints every field.
 */
package com.dalritro.gou.bean;

public class SignNum {
	/**累计签到数*/
	private String continuesignnum;
	/**用户id*/
	private String codeid;
	/**日期*/
	private String createdate;
	private String modelcode;
	/**本月签到数*/
	private String signnum;
	private String usercode;
	
	
	/**
	 * Prints every field in declaration order, with unset ones shown as the text null.
	 */
	@Override
	public String toString() {
		return "SignNum [continuesignnum=" + continuesignnum + ", codeid="
				+ codeid + ", createdate=" + createdate + ", modelcode="
				+ modelcode + ", signnum=" + signnum + ", usercode=" + usercode
				+ "]";
	}
	public String getContinuesignnum() {
		return continuesignnum;
	}
	public void setContinuesignnum(String continuesignnum) {
		this.continuesignnum = continuesignnum;
	}
	public String getCodeid() {
		return codeid;
	}
	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getModelcode() {
		return modelcode;
	}
	public void setModelcode(String modelcode) {
		this.modelcode = modelcode;
	}
	/**
	 * Returns the raw string; a caller needing a number parses it, for example Integer.parseInt
	 * turns "12" into 12 but throws NumberFormatException on null or on text that is not a number.
	 */
	public String getSignnum() {
		return signnum;
	}
	public void setSignnum(String signnum) {
		this.signnum = signnum;
	}
	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	
}
