/*
 * A text link bean with a no-argument constructor and a constructor taking all three fields.
 */
package com.lordalio.content.bean.portlet;

/**
 * 一条文字链接：显示的文字与点击的跳转目标
 */
public class TextLink {

	public String id;
	public String text;
	public String target;

	public TextLink() {
	}

	/**
	 * The argument order is id, target, text, which differs from the field order. Swapping the
	 * last two still compiles but fills the wrong fields.
	 */
	public TextLink(String id, String target, String text) {
		this.id = id;
		this.target = target;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
