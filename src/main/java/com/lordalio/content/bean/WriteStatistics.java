/*
 * Read-only writing statistics for an author, held in public fields with matching getters;
 * weekstats carries the Weekstat entries for the recent days.
 */
package com.lordalio.content.bean;

import java.util.ArrayList;

/**
 * 作者的写作统计：注册时间、作品数、字数、码字速度与每周数据
 */
public class WriteStatistics {

	/** 0 女，1 男 */
	public int gender;
	public int age;
	public String author_tag;
	public long register_time_value;
	public int tangyuan_age;
	public int books_count;
	/**
	 * wordcount and writing_minutes are long, so large totals fit without int overflow.
	 */
	public long wordcount;
	public long writing_minutes;
	public int max_writing_speed;
	/**
	 * Starts empty, so getWeekstats returns a list even when the payload has no weekstats.
	 */
	public ArrayList<Weekstat> weekstats = new ArrayList<Weekstat>();

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public String getAuthor_tag() {
		return author_tag;
	}

	public long getRegister_time_value() {
		return register_time_value;
	}

	public int getTangyuan_age() {
		return tangyuan_age;
	}

	public int getBooks_count() {
		return books_count;
	}

	public long getWordcount() {
		return wordcount;
	}

	public long getWriting_minutes() {
		return writing_minutes;
	}

	public int getMax_writing_speed() {
		return max_writing_speed;
	}

	public ArrayList<Weekstat> getWeekstats() {
		return weekstats;
	}
}
