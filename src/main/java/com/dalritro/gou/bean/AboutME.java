/*
 * Holds one text block from the server, read through its getter and shown in toString.
 */
package com.dalritro.gou.bean;

/**
 * app 频道内容
 */
public class AboutME {
	private String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "AboutME [content=" + content + "]";
	}
}
