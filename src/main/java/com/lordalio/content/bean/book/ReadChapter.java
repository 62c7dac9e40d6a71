/*
 * Extends the stored ChapterRead with reader state for one chapter and maps it to the ORMLite
 * table ty_read_chapter. It adds a load state, attachment names, a preview file path, the laid-out
 * text lines and a page mode. Two chapters are equal when their chapter ids match. Only the
 * inherited ChapterRead fields travel through the Parcel, so the reader-only fields come back at
 * their defaults after unparcelling.
 */
package com.lordalio.content.bean.book;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.model.ChapterRead;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "ty_read_chapter", daoClass = ReadChapterDao.class)
public class ReadChapter extends ChapterRead implements Parcelable {

	private static final long serialVersionUID = 1L;

	/**
	 * The four load states are plain int codes; LoadType is compared against them.
	 */
	public static final int LOADTYPE_LOADED = 65552;

	/**
	 * 加载失败
	 */
	public static final int LOADTYPE_FAIL = 65568;

	/**
	 * 正在加载
	 */
	public static final int LOADTYPE_ING = 65584;

	/**
	 * 没有加载
	 */
	public static final int LOADTYPE_UNLOAD = 65600;

	/**
	 * 加载状态
	 */
	public int LoadType = -1;

	/**
	 * 附件文件名称（如果本章有附录）
	 */
	private List<String> attchmentFileNameList = new ArrayList<String>();
	/**
	 * 文件路径
	 */
	private String previewFilePath = null;
	/**
	 * 章节分行的集合
	 */
	ArrayList<TyCharSequence> lines = new ArrayList<TyCharSequence>();


	/**
	 * Page is the default mode for a new or unparcelled chapter.
	 */
	public PageMode type = PageMode.Page;

	private boolean showstatus;

	public ReadChapter() {

	}

	/**
	 * Uses only the chapter id, compared with TextUtils.equals, so two chapters that both have a
	 * null id count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ReadChapter)) {
			return false;
		}
		ReadChapter other = (ReadChapter) obj;
		return TextUtils.equals(getChapterId(), other.getChapterId());
	}

	public List<String> getAttchmentFileNameList() {
		return attchmentFileNameList;
	}

	public ArrayList<TyCharSequence> getChapterLines() {
		return lines;
	}

	/**
	 * 获取章节预览文件
	 * @return
	 */
	public File getPreviewFile() {
		// Only wraps the path; the returned File may not exist, which previewFileIsExist checks.
		if (previewFilePath == null) {
			return null;
		} else {
			return new File(previewFilePath);
		}
	}

	/**
	 * 获取章节预览文件路径
	 * @return
	 */
	public String getPreviewFilePath() {
		return previewFilePath;
	}

	public boolean isShowstatus() {
		return showstatus;
	}

	/**
	 * 预览文件是否存在
	 * @return
	 */
	public boolean previewFileIsExist() {
		// Checks the file system on every call, so the result can change between calls.
		if (previewFilePath == null) {
			return false;
		} else {
			File previewFile = new File(previewFilePath);
			return previewFile.exists();
		}
	}

	/**
	 * Clears and refills the held list instead of replacing it, so references from getChapterLines
	 * stay valid. Passing the list it already holds empties it, because clear runs before addAll.
	 */
	public void putChapterLines(ArrayList<TyCharSequence> lines) {
		this.lines.clear();
		this.lines.addAll(lines);
	}

	/**
	 * 设置附件名称（如果本章有附录）
	 */
	public void setAttchmentFileNameList(List<String> attchmentFileNameList) {
		this.attchmentFileNameList = attchmentFileNameList;
	}

	/**
	 * 设置章节预览文件路径
	 */
	public void setPreviewFilePath(String previewFilePath) {
		this.previewFilePath = previewFilePath;
	}

	public void setShowstatus(boolean showstatus) {
		this.showstatus = showstatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes seventeen inherited fields in a fixed order that the Parcel constructor reads back
	 * one for one, so a field added or moved here must change in both places. LoadType, lines, the
	 * attachment list, the preview path, type and showstatus are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getChapterId());
		dest.writeString(this.getBookId());
		dest.writeString(this.getChapterName());
		dest.writeInt(this.getWordCount());
		dest.writeInt(this.getImageCount());
		dest.writeLong(this.getTimeStamp_value());
		dest.writeString(this.getTimeStamplocal());
		dest.writeDouble(this.getOrderValue());
		dest.writeString(this.getHtmlUrl());
		dest.writeString(this.getAttchmentnames());
		dest.writeInt(this.getLocalRead());
		dest.writeInt(this.getSubscript_flag());
		dest.writeInt(this.getUser_subscript_flag());
		dest.writeInt(this.getChapter_coins());
		dest.writeInt(this.getPromot_chapter_coins());
		dest.writeInt(this.getOriginalEnergy());
		dest.writeInt(this.getRealEnergy());
	}

	/**
	 * Sets fields through the inherited setters in the same order writeToParcel writes them.
	 */
	public ReadChapter(Parcel in) {
		this.setChapterId(in.readString());
		this.setBookId(in.readString());
		this.setChapterName(in.readString());
		this.setWordCount(in.readInt());
		this.setImageCount(in.readInt());
		this.setTimeStamp_value(in.readLong());
		this.setTimeStamplocal(in.readString());
		this.setOrderValue(in.readDouble());
		this.setHtmlUrl(in.readString());
		this.setAttchmentnames(in.readString());
		this.setLocalRead(in.readInt());
		this.setSubscript_flag(in.readInt());
		this.setUser_subscript_flag(in.readInt());
		this.setChapter_coins(in.readInt());
		this.setPromot_chapter_coins(in.readInt());
		this.setOriginalEnergy(in.readInt());
		this.setRealEnergy(in.readInt());
	}

	/**
	 * Android uses this to rebuild chapters and arrays of chapters from a Parcel.
	 */
	public static final Parcelable.Creator<ReadChapter> CREATOR = new Parcelable.Creator<ReadChapter>() {
		public ReadChapter createFromParcel(Parcel source) {
			return new ReadChapter(source);
		}

		public ReadChapter[] newArray(int size) {
			return new ReadChapter[size];
		}
	};

}
