/*
 * Carries a book outline between Android components as a Parcelable: a modify time, an edit flag
 * and an ordered list of BookOutlineItem chapters. writeToParcel and the Parcel constructor must
 * keep the same field order, and the nested item type does the same for its own three strings. The
 * outer CREATOR rebuilds items through BookOutlineItem.CREATOR.
 */
package com.lordalio.content.bean.book;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookOutline implements Parcelable {
	// "last_modify_time":1442027536, "user_has_edit":1,
	// "outlines":[{"name":"第1章 故居背叛","content":""},{"name":"第2章 成为拖油瓶","content":""}]
	private long modify_time;
	/**
	 * Starts as an empty list so getOutlines is non-null on a fresh instance; setOutlines or a
	 * Parcel holding a null list can still make it null.
	 */
	private List<BookOutlineItem> outlines = new ArrayList<BookOutlineItem>();
	/**
	 * Defaults to 1 and has no accessor, so its value only travels through the Parcel.
	 */
	private int user_has_edit = 1;

	public BookOutline() {
		super();
	}

	public long getModify_time() {
		return modify_time;
	}

	public List<BookOutlineItem> getOutlines() {
		return outlines;
	}

	public void setModify_time(long modify_time) {
		this.modify_time = modify_time;
	}

	public void setOutlines(List<BookOutlineItem> outlines) {
		this.outlines = outlines;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is int, long, typed list; the Parcel constructor reads in exactly this order, and
		// swapping either side misreads every later value.
		dest.writeInt(this.user_has_edit);
		dest.writeLong(this.modify_time);
		dest.writeTypedList(this.outlines);
	}

	protected BookOutline(Parcel in) {
		this.user_has_edit = in.readInt();
		this.modify_time = in.readLong();
		this.outlines = in.createTypedArrayList(BookOutlineItem.CREATOR);
	}

	public static final Parcelable.Creator<BookOutline> CREATOR = new Parcelable.Creator<BookOutline>() {
		public BookOutline createFromParcel(Parcel source) {
			return new BookOutline(source);
		}

		public BookOutline[] newArray(int size) {
			return new BookOutline[size];
		}
	};

	public static class BookOutlineItem implements Parcelable {

		/**
		 * Public, static and not final, so it can be reassigned, and the two-argument constructor
		 * would then tag new items with the new value.
		 */
		public static String TYPE_TXT = "text";
		private String name;
		private String content;
		private String type;

		public BookOutlineItem() {
			super();
		}

		/**
		 * Maps a null content to "", so callers never receive null here even when the Parcel or
		 * setContent gave null.
		 */
		public String getContent() {
			return content == null ? "" : content;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(String type) {
			this.type = type;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.name);
			dest.writeString(this.content);
			dest.writeString(this.type);
		}

		/**
		 * Unlike the no-arg constructor, which leaves type null, this one tags the item as text
		 * and turns a null content into "".
		 */
		public BookOutlineItem(String name, String content) {
			this.type = TYPE_TXT;
			this.name = name;
			this.content = content == null ? "" : content;
		}

		/**
		 * Reads name, content and type in the same order writeToParcel writes them.
		 */
		protected BookOutlineItem(Parcel in) {
			this.name = in.readString();
			this.content = in.readString();
			this.type = in.readString();
		}

		public static final Parcelable.Creator<BookOutlineItem> CREATOR = new Parcelable.Creator<BookOutlineItem>() {
			public BookOutlineItem createFromParcel(Parcel source) {
				return new BookOutlineItem(source);
			}

			public BookOutlineItem[] newArray(int size) {
				return new BookOutlineItem[size];
			}
		};
	}

}
