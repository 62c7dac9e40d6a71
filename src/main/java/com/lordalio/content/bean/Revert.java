/*
 * Holds one reply to a comment as a plain serializable value. Two ids tie it to itself and to the
 * commented object, two TagUser references carry the replying and replied-to users, and two flags
 * mark each side's guard status. The accessors only read and write fields, so nothing is validated
 * or derived here.
 */
package com.lordalio.content.bean;

import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;

public class Revert implements Serializable {
	private long id;//回复的id
	private long commentid;//被评论对象的id，
	/**
	 * Package-private, unlike the id and text fields, so same-package code can reach it without
	 * the accessors; author below is the same.
	 */
	TagUser replytoAuthor;//被回复用户的对象
	/**
	 * Nothing here fixes the timestamp's unit; it is stored exactly as set.
	 */
	private long releaseTime;//回复时间，此字段与Comment结构不同，为时间戳
	private String  content;//回复内容
	private boolean userGuardFlag; //回复者是否是大大  
	private boolean replyUserGuardFlag;//被评论者是否是大大
	TagUser author;//发表评论的用户对象
	
	public TagUser getAuthor() {
		return author;
	}
	public void setAuthor(TagUser author) {
		this.author = author;
	}
	public long getCommentid() {
		return commentid;
	}
	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}
	public TagUser getReplytoAuthor() {
		return replytoAuthor;
	}
	public void setReplytoAuthor(TagUser replytoAuthor) {
		this.replytoAuthor = replytoAuthor;
	}
	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}
	public void setUserGuardFlag(boolean userGuardFlag) {
		this.userGuardFlag = userGuardFlag;
	}
	public boolean isReplyUserGuardFlag() {
		return replyUserGuardFlag;
	}
	public void setReplyUserGuardFlag(boolean replyUserGuardFlag) {
		this.replyUserGuardFlag = replyUserGuardFlag;
	}
}
