/*
 * A minimal id and name pair, both Strings, with no accessors.
 */
package com.lordalio.content.bean.portlet;

/**
 * 列表中一项的基本信息
 */
public class BaseModuleBean {
	public String id;
	public String name;
}
