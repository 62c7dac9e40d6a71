/*
 * Holds a named amount with a color and lets Android carry it between components as a Parcelable.
 * CREATOR reads the fields back in the same order writeToParcel writes them: name string, then
 * amount, then color. Changing the order on one side without the other would misread every later
 * field.
 */
package com.lordalio.content.bean.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

public class DecomposeBasic implements Parcelable{

	private String name;
	private int amount;
	private int color;
	
	
	public static final Parcelable.Creator<DecomposeBasic> CREATOR = new Parcelable.Creator<DecomposeBasic>() {

		@Override
		public DecomposeBasic[] newArray(int size) {
			return new DecomposeBasic[size];
		}

		@Override
		public DecomposeBasic createFromParcel(Parcel in) {
			DecomposeBasic item=new DecomposeBasic();
			item.setName(in.readString());
			item.setAmount(in.readInt());
			item.setColor(in.readInt());
			
			return item;
		}
	};	
	

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so no content flags are
		// reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeInt(getAmount());
		dest.writeInt(getColor());
				
	}


	public int getAmount() {
		return amount;
	}


	public int getColor() {
		return color;
	}


	public String getName() {
		return name;
	}


	public void setAmount(int amount) {
		this.amount = amount;
	}


	public void setColor(int color) {
		this.color = color;
	}


	public void setName(String name) {
		this.name = name;
	}

}
