/*
 * Carries the cardholder's name, ID card number and phone as three strings, and copies them to and
 * from an Android Parcel in a fixed order.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 持卡人基本信息：姓名、身份证号、手机号
 */
public class BankcardOwnerBasic implements Parcelable {
	private String name;
	private String idcardNum;
	private String phone;

	public BankcardOwnerBasic() {
	}

	public BankcardOwnerBasic(String name, String idcardNum, String phone) {
		this.name = name;
		this.idcardNum = idcardNum;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getIdcardNum() {
		return idcardNum;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(idcardNum);
		dest.writeString(phone);
	}

	public static final Parcelable.Creator<BankcardOwnerBasic> CREATOR = new Parcelable.Creator<BankcardOwnerBasic>() {
		@Override
		public BankcardOwnerBasic createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads fill name, idcardNum and
			// phone in the order writeToParcel wrote them. Reordering either side would swap the
			// fields.
			return new BankcardOwnerBasic(in.readString(), in.readString(), in.readString());
		}

		@Override
		public BankcardOwnerBasic[] newArray(int size) {
			return new BankcardOwnerBasic[size];
		}
	};
}
