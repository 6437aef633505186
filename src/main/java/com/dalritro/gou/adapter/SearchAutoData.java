package com.dalritro.gou.adapter;

/**
 * One entry of the search history.
 */
public class SearchAutoData {
	private String content;

	public SearchAutoData(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
