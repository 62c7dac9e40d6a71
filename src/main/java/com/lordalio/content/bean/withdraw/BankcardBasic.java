/*
 * Holds a bank card's tag and branch name and moves them across Android Parcels. The tag is not
 * Parcelable, so it crosses as a Gson JSON string and is rebuilt on the other side.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 银行卡基本信息：卡号、开户行等（bankcardTag）与开户支行
 */
public class BankcardBasic implements Parcelable {
	private BankcardTag bankcardTag;
	/** 开户支行 */
	private String branch;

	public BankcardBasic() {
	}

	public BankcardBasic(BankcardTag bankcardTag, String branch) {
		this.bankcardTag = bankcardTag;
		this.branch = branch;
	}

	public BankcardTag getBankcardTag() {
		return bankcardTag;
	}

	public String getBranch() {
		return branch;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The tag is written first as JSON and the branch second, and createFromParcel must read
		// them in that same order. A null tag becomes Gson's "null" text and reads back as null.
		dest.writeString(new Gson().toJson(bankcardTag));
		dest.writeString(branch);
	}

	public static final Parcelable.Creator<BankcardBasic> CREATOR = new Parcelable.Creator<BankcardBasic>() {
		@Override
		public BankcardBasic createFromParcel(Parcel in) {
			BankcardTag tag = new Gson().fromJson(in.readString(), BankcardTag.class);
			return new BankcardBasic(tag, in.readString());
		}

		@Override
		public BankcardBasic[] newArray(int size) {
			return new BankcardBasic[size];
		}
	};
}
