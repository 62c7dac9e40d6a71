/*
 * Pairs an integer kind with an arbitrary payload object.
 */
package com.lordalio.module.read.reader;

/**
 * 行工厂持有的标签
 */
public class BlockTag {
	/**
	 * 标签类型
	 */
	public int kind = 0;
	
	public Object payload = null;
}
