/*
 * Bank card data read from JSON: the holder name, the card number, and a nested bank record with
 * an id, a name and a logo address.
 */
package com.lordalio.content.bean.withdraw;

import com.google.gson.annotations.SerializedName;

/**
 * 银行卡：户名、卡号与所属银行
 */
public class BankcardTag {

	@SerializedName("owner_name")
	public String ownerName;
	public String number;
	@SerializedName("bank_info")
	public BankInfo bankInfo;

	public String getOwnerName() {
		return ownerName;
	}

	public String getNumber() {
		return number;
	}

	public BankInfo getBankInfo() {
		return bankInfo;
	}

	/**
	 * 银行：id为0表示未知
	 */
	public static class BankInfo {
		public long id;
		public String name;
		@SerializedName("logo_url")
		public String logoUrl;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLogoUrl() {
			return logoUrl;
		}
	}
}
