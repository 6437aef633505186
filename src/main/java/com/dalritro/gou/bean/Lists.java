/*
 * Holds one record with a name, coordinates, a distance, a parent code, left and right numbers, a
 * depth, a sequence, a state, an icon class and audit fields, all exposed through getters and
 * setters. Nothing is computed or validated; every value is stored exactly as given, and unset
 * values keep Java defaults.
 */
package com.dalritro.gou.bean;

public class Lists {
	/**
	 * lng and lat are doubles defaulting to 0.0, so an unset position reads as 0,0 rather than as
	 * missing.
	 */
	private double lng ;
	private String createdate ;
	private double lat ;
	/**
	 * distance is stored as given and is not computed from lng and lat in this class.
	 */
	private double distance ;
	private String name ;
	private String createperson ;
	/**
	 * parentcode, theleft, theright and depth are plain ints; this class enforces no relation
	 * among them.
	 */
	private int parentcode ;
	private int theleft ;
	private String updatedate ;
	private int theright ;
	private String updateperson ;
	private int sequence ;
	/**
	 * state and sequence default to 0 when not set, which cannot be told apart from an explicit 0.
	 */
	private int state ;
	private int depth ;
	private int codeid;
	/**
	 * iconclass is a String that reads null until set.
	 */
	private String iconclass;
	
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreateperson() {
		return createperson;
	}
	public void setCreateperson(String createperson) {
		this.createperson = createperson;
	}
	public int getParentcode() {
		return parentcode;
	}
	public void setParentcode(int parentcode) {
		this.parentcode = parentcode;
	}
	public int getTheleft() {
		return theleft;
	}
	public void setTheleft(int theleft) {
		this.theleft = theleft;
	}
	public String getUpdatedate() {
		return updatedate;
	}
	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}
	public int getTheright() {
		return theright;
	}
	public void setTheright(int theright) {
		this.theright = theright;
	}
	public String getUpdateperson() {
		return updateperson;
	}
	public void setUpdateperson(String updateperson) {
		this.updateperson = updateperson;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public int getCodeid() {
		return codeid;
	}
	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}
	public String getIconclass() {
		return iconclass;
	}
	public void setIconclass(String iconclass) {
		this.iconclass = iconclass;
	} 
	@Override
	public String toString() {
		// Writes the fields with spaced equals signs; unset Strings print as null and unset
		// numbers as 0 or 0.0.
		return "Lists [lng = " + lng + ", createdate = " + createdate
				+ ", lat = " + lat + ", distance = " + distance
				+ ", name = " + name + ", createperson = " + createperson
				+ ", parentcode = " + parentcode + ", theleft = " + theleft
				+ ", updatedate = " + updatedate + ", theright = " + theright
				+ ", updateperson = " + updateperson + ", sequence = "
				+ sequence + ", state = " + state + ", depth = " + depth
				+ ", codeid = " + codeid + ", iconclass = " + iconclass
				+ ", iconclass = " + iconclass + "]";
	}
	
	
	
	
}
