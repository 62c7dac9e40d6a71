/*
 * Groups AssetJournalRecord entries under a month label, so a bill list can be shown month by
 * month. Both fields are plain getter and setter properties and are null until set.
 */
package com.lordalio.content.bean.incom;

import java.util.List;

/**
 * 按月分组的账单记录
 */
public class AssetRecordsPerMonth {
	private String monthName;
	private List<AssetJournalRecord> assetJournalRecords;

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	public List<AssetJournalRecord> getAssetJournalRecords() {
		return assetJournalRecords;
	}

	public void setAssetJournalRecords(List<AssetJournalRecord> assetJournalRecords) {
		this.assetJournalRecords = assetJournalRecords;
	}
}
