/*
 * Pairs each editor skin constant with a VIP level that getLevel returns: the SKIN0x entries carry
 * 0, and the z entries carry 1, 3 or 5.
 */
package com.lordalio.module.write.skins;

/**
 * 编辑器皮肤及其对应的vip等级
 */
public enum EditorSkinsGrade {
	/**
	 * 普通编辑器皮肤
	 */
	SKIN01(0), SKIN02(0), SKIN03(0), SKIN04(0), SKIN05(0),
	
	/**
	 * 普通vip可选编辑器皮肤
	 */
	SKINz1(1), SKINz2(1),
	
	/**
	 * vip会员可选编辑器皮肤
	 */
	SKINz3(3), SKINz4(3),
	
	/**
	 * vip会员可选编辑器皮肤
	 */
	SKINz5(5);
	
	private EditorSkinsGrade(int level){
		this.level = level;
	}
	
	/**
	 * 对应vip等级
	 */
	private int level;
	
	/**
	 * 返回vip等级
	 */
	public int getLevel(){
		return level;
	}
}
