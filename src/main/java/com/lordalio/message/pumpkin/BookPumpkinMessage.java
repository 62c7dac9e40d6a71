/*
 * Wraps the updated BookPumpKin record, set in the constructor and only read back through
 * getPumpkin.
 */
package com.lordalio.message.pumpkin;

import com.lordalio.content.db.model.BookPumpKin;

/**
 * 作品的南瓜数变化
 */
public class BookPumpkinMessage {
	private BookPumpKin pumpkin;

	public BookPumpkinMessage(BookPumpKin pumpkin) {
		this.pumpkin = pumpkin;
	}

	public BookPumpKin getPumpkin() {
		return pumpkin;
	}
}
