/*
 * Holds one rule's text, which RuleAdapter shows one per row, and its image address.
 */
package com.dalritro.gou.bean;

/**
 * 优惠券规则：img 是图片地址
 */
public class Rule {
	private String content;
	private String img;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
