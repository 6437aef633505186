/*
 * Holds one user account's profile, review, registration and login data as private fields, each
 * with a getter and a setter. Every accessor reads or writes its field directly except getSex,
 * which turns the stored code into a display label. The class is Serializable and its fields are
 * all Strings, ints or booleans, so an instance can be written out whole. It declares no
 * serialVersionUID, so the runtime derives one from the class shape, and adding, removing or
 * retyping a field changes that value.
 */
package com.dalritro.gou.bean;

import java.io.Serializable;

public class LoginUser implements Serializable {
	private String buildingno;
	private String useridcard;
	private String useridcardimg;
	/**
	 * The approval fields are four independent strings. Nothing here requires approveperson,
	 * approvedate or approveremark to be set when approvestate changes, so any mix of them can be
	 * null.
	 */
	private String approvestate;
	private String approveperson;
	private  String approvedate;
	private String approveremark;
	private String headurl;
	private String invitationcode;
	private String updateperson;
	private String createperson;
	private String nickname;
	/**
	 * Keeps the raw code exactly as set. setSex does no reverse mapping, so passing getSex() back
	 * in for a stored "1" stores the label "男", and later reads return "男" unchanged.
	 */
	private String sex;
	private String qq;
	private String email;
	/**
	 * Like every int field in this class, it starts at 0, so an unset value and a real 0 look the
	 * same to callers.
	 */
	private int shopid;

	/**
	 * All dates and times in this class are strings, stored and returned as given. Nothing parses
	 * them or checks their format, so ordering or comparing them as times needs parsing first.
	 */
	private String regdate;
	private String mobile;
	private int grade;
	private String createdate;
	private String updatedate;
	private String lastlogindate;
	/**
	 * Only setLogincount changes this value; nothing in this class counts logins or updates
	 * lastlogindate.
	 */
	private int logincount;
	
	/**
	 * Both check flags start false until set, and their getters use the is- form, isEmailcheck and
	 * isMobilecheck.
	 */
	private boolean emailcheck;
	private boolean mobilecheck;
	private String regip;
	private int codeid;
	private int status;
	private String password;
	private int sitecode;
	private int pcodeid;
	private String username;
	
	private int typecodeid;
	
	
	public String getUseridcard() {
		return useridcard;
	}



	public void setUseridcard(String useridcard) {
		this.useridcard = useridcard;
	}



	public String getUseridcardimg() {
		return useridcardimg;
	}



	public void setUseridcardimg(String useridcardimg) {
		this.useridcardimg = useridcardimg;
	}



	public String getNickname() {
		return nickname;
	}



	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	/**
	 * Returns a display label rather than the stored code: "1" becomes the Chinese for male and
	 * "2" the Chinese for female. Any other value, null included, comes back unchanged.
	 */
	public String getSex() {
		// Calling equals on the constant rather than on sex keeps a null sex from throwing, so
		// null falls through to the final return.
		if ("1".equals(sex)) {
			return "男";
		}else if("2".equals(sex)){
			return "女";
		}
		return sex;
	}



	public void setSex(String sex) {
		this.sex = sex;
	}


	public String getEmail() {
		return email;
	}



	public void setEmail(String email) {
		this.email = email;
	}



	public String getQq() {
		return qq;
	}



	public void setQq(String qq) {
		this.qq = qq;
	}



	public String getInvitationcode() {
		return invitationcode;
	}



	public void setInvitationcode(String invitationcode) {
		this.invitationcode = invitationcode;
	}



	public String getApprovestate() {
		return approvestate;
	}



	public void setApprovestate(String approvestate) {
		this.approvestate = approvestate;
	}



	public String getApproveperson() {
		return approveperson;
	}



	public void setApproveperson(String approveperson) {
		this.approveperson = approveperson;
	}



	public String getApprovedate() {
		return approvedate;
	}



	public void setApprovedate(String approvedate) {
		this.approvedate = approvedate;
	}



	public String getApproveremark() {
		return approveremark;
	}



	public void setApproveremark(String approveremark) {
		this.approveremark = approveremark;
	}



	public String getCreateperson() {
		return createperson;
	}



	public void setCreateperson(String createperson) {
		this.createperson = createperson;
	}



	public String getBuildingno() {
		return buildingno;
	}



	public void setBuildingno(String buildingno) {
		this.buildingno = buildingno;
	}



	public String getHeadurl() {
		return headurl;
	}



	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}



	public String getUpdateperson() {
		return updateperson;
	}



	public void setUpdateperson(String updateperson) {
		this.updateperson = updateperson;
	}



	public String getMobile() {
		return mobile;
	}



	public void setMobile(String mobile) {
		this.mobile = mobile;
	}



	public int getPcodeid() {
		return pcodeid;
	}



	public void setPcodeid(int pcodeid) {
		this.pcodeid = pcodeid;
	}



	public String getRegdate() {
		return regdate;
	}



	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}



	public int getGrade() {
		return grade;
	}



	public void setGrade(int grade) {
		this.grade = grade;
	}



	public int getShopid() {
		return shopid;
	}



	public void setShopid(int shopid) {
		this.shopid = shopid;
	}



	public int getLogincount() {
		return logincount;
	}



	public void setLogincount(int logincount) {
		this.logincount = logincount;
	}



	public String getCreatedate() {
		return createdate;
	}



	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}



	public boolean isEmailcheck() {
		return emailcheck;
	}



	public void setEmailcheck(boolean emailcheck) {
		this.emailcheck = emailcheck;
	}



	public int getTypecodeid() {
		return typecodeid;
	}



	public void setTypecodeid(int typecodeid) {
		this.typecodeid = typecodeid;
	}



	public String getRegip() {
		return regip;
	}



	public void setRegip(String regip) {
		this.regip = regip;
	}



	public int getCodeid() {
		return codeid;
	}



	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}



	public int getStatus() {
		return status;
	}



	public void setStatus(int status) {
		this.status = status;
	}



	public String getPassword() {
		return password;
	}



	public void setPassword(String password) {
		this.password = password;
	}



	public int getSitecode() {
		return sitecode;
	}



	public void setSitecode(int sitecode) {
		this.sitecode = sitecode;
	}



	public String getUpdatedate() {
		return updatedate;
	}



	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}



	public boolean isMobilecheck() {
		return mobilecheck;
	}



	public void setMobilecheck(boolean mobilecheck) {
		this.mobilecheck = mobilecheck;
	}



	public String getLastlogindate() {
		return lastlogindate;
	}



	public void setLastlogindate(String lastlogindate) {
		this.lastlogindate = lastlogindate;
	}



	public String getUsername() {
		return username;
	}



	public void setUsername(String username) {
		this.username = username;
	}



	/**
	 * Reads the fields directly, so sex shows its raw code, and a null sex prints as "null".
	 * Fields appear in a different order from their declarations.
	 */
	@Override
	public String toString() {
		// Booleans print as true or false and int fields print as numbers. The last two labels
		// read "Useridcard" and "Useridcardimg" with a capital U, unlike the field names.
		return "LoginUser [mobile=" + mobile + ", pcodeid="
				+ pcodeid  + ", regdate=" + regdate + ", grade="
				+ grade + ", shopid=" + shopid + ", logincount=" + logincount
				+ ", createdate=" + createdate + ", emailcheck=" + emailcheck
				+ ", typecodeid=" + typecodeid
				+ ", regip=" + regip + ", codeid=" + codeid + ", status="
				+ status + ", password=" + password + ", sitecode=" + sitecode
				+ ", updatedate=" + updatedate + ", mobilecheck=" + mobilecheck
				+ ", lastlogindate=" + lastlogindate + ", username=" + username
				+ ", email=" + email + ", qq=" + qq
				+ ", invitationcode=" + invitationcode + ", approvestate="
				+ approvestate + ", approveperson=" + approveperson
				+ ", approvedate=" + approvedate + ", approveremark="
				+ approveremark+ ", createperson=" + createperson + ", buildingno=" + buildingno
				+ ", headurl=" + headurl + ", updateperson="
				+ updateperson + ", nickname=" + nickname + ", sex=" + sex 
				+ ", Useridcard=" + useridcard + ", Useridcardimg=" + useridcardimg + "]";
	}
	
	
}
