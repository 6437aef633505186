/*
 * Wraps the category list under "lists". MarketFragment copies each entry's name and code id into
 * two parallel lists.
 */
package com.dalritro.gou.bean;

import java.util.List;

/**
 * 分类列表
 */
public class GetCateGoryNames {
	private List<CateGoryNamesLists> lists;

	public List<CateGoryNamesLists> getLists() {
		return lists;
	}
	public void setLists(List<CateGoryNamesLists> lists) {
		this.lists = lists;
	}

	/**
	 * 分类
	 */
	public static class CateGoryNamesLists {
		/**
		 * Sent back as the Parentcode, scategoryid or tcategoryid value when subcategories or
		 * goods are loaded.
		 */
		private int codeid;
		private String categoryname;

		public int getCodeid() {
			return codeid;
		}
		public void setCodeid(int codeid) {
			this.codeid = codeid;
		}
		public String getCategoryname() {
			return categoryname;
		}
		public void setCategoryname(String categoryname) {
			this.categoryname = categoryname;
		}
	}
}
