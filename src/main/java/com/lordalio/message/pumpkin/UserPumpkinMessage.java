/*
 * Wraps the user's new PumpkinInfo, set in the constructor and only read back through getPumpkin.
 */
package com.lordalio.message.pumpkin;

import com.lordalio.content.bean.reward.PumpkinInfo;

/**
 * 用户的南瓜数变了
 */
public class UserPumpkinMessage {
	private PumpkinInfo pumpkin;

	public UserPumpkinMessage(PumpkinInfo pumpkin) {
		this.pumpkin = pumpkin;
	}

	public PumpkinInfo getPumpkin() {
		return pumpkin;
	}
}
