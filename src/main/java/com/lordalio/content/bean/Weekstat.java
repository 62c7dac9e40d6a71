package com.lordalio.content.bean;

import java.io.Serializable;

/**
 * One day of the author's last seven days: the date and the words written that day.
 */
public class Weekstat implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private int wordcount;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getWordcount() {
		return wordcount;
	}

	public void setWordcount(int wordcount) {
		this.wordcount = wordcount;
	}
}
