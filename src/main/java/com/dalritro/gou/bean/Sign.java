/*
 * Carries one sign-in entry: a numeric user ID, a user code and the sign date, the date held as an
 * unparsed string.
 */
package com.dalritro.gou.bean;

public class Sign {

	/** 用户id */
	private int codeid;
	private String usercode;
	/** 日期 */
	private String signdate;

	public int getCodeid() {
		return codeid;
	}

	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}

	public String getSigndate() {
		return signdate;
	}

	public void setSigndate(String signdate) {
		this.signdate = signdate;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
}
