/*
 * Holds one forum thread as a serializable bean: id, like and post counters, two time values,
 * author, title, body, summary, an optional appendix and image list, and stuck, essential and
 * liked flags. It also holds shared constants for the viewer's role in a thread, post ordering,
 * post filtering and a user's thread lists. Every field is read and written through a plain getter
 * and setter with no checks or derived values, so whatever a caller sets comes back as is.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;
import java.util.List;

public class ForumThread implements Serializable {
	
	/**
	 * Fixed serialization id; changing it stops previously serialized instances from deserializing
	 * into this class.
	 */
	private static final long serialVersionUID = -4848771733217553908L;
	
	/**
	 * 以用户自己为准，用户在该帖子的角色为普通路人
	 */
	public static final int THREAD_ROLE_GUEST = 0;
	
	/**
	 * 以用户自己为准，用户在该帖子的角色为楼主
	 */
	public static final int THREAD_ROLE_AUTHOR = 1;
	
	/**
	 * 以用户自己为准，用户在该帖子的角色为吧主
	 */
	public static final int THREAD_ROLE_BOARD_MANAGER = 2;
	
	/**
	 * 以用户自己为准，用户在该帖子的角色为作者
	 */
	public static final int THREAD_ROLE_BOARD_CREATOR = 4;
	
	/**
	 * None of the string constants below is read anywhere in this class; changing a literal
	 * changes the value that every user of the constant gets.
	 */
	public static final String POST_ORDER_DEFAULT = "default";
	public static final String POST_ORDER_REVERSE = "reverse";
	public static final String POST_TYPE_ALL = "all";
	public static final String POST_TYPE_MASTER = "master";
	public static final String USER_THREAD_CREATED = "created";
	public static final String USER_THREAD_REPLIED = "replied";
	public static final String USER_THREAD_LIKED = "liked";
	
	/**
	 * Numeric fields default to 0 and boolean flags to false until set, so an unset count reads
	 * the same as a real zero.
	 */
	private long id;
    private long likeCount;
    private long postCount;
    /**
     * Both time values are plain longs with no unit or conversion applied here; the getters return
     * exactly what was set.
     */
    private long activeTimeValue;
    private long releaseTimeValue;
    /**
     * Reference fields such as authorInfo, title and content also default to null and are not
     * checked when set, so readers must handle null for them too.
     */
    private TagUser authorInfo;
    private String title;
    private String content;
    private ForumContentAppendix contentAppendix; // 可能为null
    private List<String> images; // 可能为null
    private String contentSummary;
	private boolean stuck;
	private boolean essential;

    /**
     * Set and read independently of likeCount; changing this flag does not adjust the counter.
     */
    private boolean liked;
	
	
	public long getActiveTimeValue() {
		return activeTimeValue;
	}

	public TagUser getAuthorInfo() {
		return authorInfo;
	}
	
	public String getContent() {
		return content;
	}
	
	public ForumContentAppendix getContentAppendix() {
		return contentAppendix;
	}
	
	public String getContentSummary() {
		return contentSummary;
	}
	
	public long getId() {
		return id;
	}
	
	public List<String> getImages() {
		return images;
	}
    
    public long getLikeCount() {
        return likeCount;
    }
	
	public long getPostCount() {
		return postCount;
	}
	
	public long getReleaseTimeValue() {
		return releaseTimeValue;
	}
	
	public String getTitle() {
		return title;
	}

	public boolean isEssential() {
		return essential;
	}
    
    public boolean isLiked() {
        return liked;
    }

	public boolean isStuck() {
		return stuck;
	}
	
	public void setActiveTimeValue(long activeTimeValue) {
		this.activeTimeValue = activeTimeValue;
	}

	public void setAuthorInfo(TagUser authorInfo) {
		this.authorInfo = authorInfo;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setContentAppendix(ForumContentAppendix contentAppendix) {
		this.contentAppendix = contentAppendix;
	}
	
	public void setContentSummary(String contentSummary) {
		this.contentSummary = contentSummary;
	}
	
	public void setEssential(boolean essential) {
		this.essential = essential;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
    
    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }
    
    public void setLiked(boolean liked) {
        this.liked = liked;
    }
	
	public void setPostCount(long postCount) {
		this.postCount = postCount;
	}
	
	public void setReleaseTimeValue(long releaseTimeValue) {
		this.releaseTimeValue = releaseTimeValue;
	}
	
	public void setStuck(boolean stuck) {
		this.stuck = stuck;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

}
