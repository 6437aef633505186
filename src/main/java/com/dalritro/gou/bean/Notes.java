/*
 * Holds a list of note records with a count, every value kept as text, and NoteDetial is the
 * nested record type. Both classes only set and return fields apart from toString. NoteDetial is
 * an inner class, so each instance needs an enclosing Notes, as in notes.new NoteDetial().
 */
package com.dalritro.gou.bean;

import java.util.List;

public class Notes {

	/**
	 * Text, unlike the int count in MessageList and MyOrderInfo. Parse it before doing arithmetic;
	 * it is null until set.
	 */
	private String count;

	private List<NoteDetial> lists;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<NoteDetial> getLists() {
		return lists;
	}

	public void setLists(List<NoteDetial> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return "Notes [count=" + count + ", lists=" + lists + "]";
	}

	public class NoteDetial {
		private String addtime;
		/**
		 * The ids and status are strings too, so compare them with equals. "5" and "05" are not
		 * equal here.
		 */
		private String codeid;
		private String notecontent;
		private String notename;
		/**
		 * Text, so sorting on it directly puts "10" before "9"; parse it to a number before
		 * ordering notes by it.
		 */
		private String sequence;
		private String shopid;
		private String status;
		private String typeid;
		public String getAddtime() {
			return addtime;
		}
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
		public String getCodeid() {
			return codeid;
		}
		public void setCodeid(String codeid) {
			this.codeid = codeid;
		}
		public String getNotecontent() {
			return notecontent;
		}
		public void setNotecontent(String notecontent) {
			this.notecontent = notecontent;
		}
		public String getNotename() {
			return notename;
		}
		public void setNotename(String notename) {
			this.notename = notename;
		}
		public String getSequence() {
			return sequence;
		}
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getShopid() {
			return shopid;
		}
		public void setShopid(String shopid) {
			this.shopid = shopid;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getTypeid() {
			return typeid;
		}
		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}
		@Override
		public String toString() {
			return "NoteDetial [addtime=" + addtime + ", codeid=" + codeid
					+ ", notecontent=" + notecontent + ", notename=" + notename
					+ ", sequence=" + sequence + ", shopid=" + shopid
					+ ", status=" + status + ", typeid=" + typeid + "]";
		}
		
	}
}
