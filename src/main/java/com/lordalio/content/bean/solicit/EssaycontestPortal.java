/*
 * Contest detail page data read by Gson into private fields, exposed through getters only. Beside
 * the contest and its announcement, it carries two join flags, the user's own entry, a share link,
 * the prize list and three ranking lists. The three rankings cover books by popularity,
 * associations, and books by recent updates.
 */
package com.lordalio.content.bean.solicit;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.solicit.basic.EssaycontestAnnouncement;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrize;
import java.util.List;

/**
 * 征文详情页：征文、公告、我参赛的作品、各榜单，结束后为奖项名单（prizeList 不为 null）
 */
public class EssaycontestPortal {

	private EssaycontestBasic essaycontest;
	private EssaycontestAnnouncement announcement;
	/**
	 * canJoin and contributable come from separate keys; nothing here derives one from the other.
	 */
	@SerializedName("can_join")
	private boolean canJoin;
	private boolean contributable;
	@SerializedName("my_book")
	private EssaycontestBookTag myBook;
	@SerializedName("share_link")
	private String shareLink;
	@SerializedName("prize_list")
	private List<EssaycontestPrize> prizeList;
	@SerializedName("rank_renqi")
	private List<EssaycontestBookTag> rankRenqi;
	/**
	 * The association ranking uses EssaycontestAssociationTag, while both book rankings share
	 * EssaycontestBookTag.
	 */
	@SerializedName("rank_association")
	private List<EssaycontestAssociationTag> rankAssociation;
	@SerializedName("rank_updatebook")
	private List<EssaycontestBookTag> rankUpdatebook;

	public EssaycontestBasic getEssaycontest() {
		return essaycontest;
	}

	public EssaycontestAnnouncement getAnnouncement() {
		return announcement;
	}

	public boolean isCanJoin() {
		return canJoin;
	}

	public boolean isContributable() {
		return contributable;
	}

	public EssaycontestBookTag getMyBook() {
		return myBook;
	}

	public String getShareLink() {
		return shareLink;
	}

	public List<EssaycontestPrize> getPrizeList() {
		return prizeList;
	}

	public List<EssaycontestBookTag> getRankRenqi() {
		return rankRenqi;
	}

	public List<EssaycontestAssociationTag> getRankAssociation() {
		return rankAssociation;
	}

	public List<EssaycontestBookTag> getRankUpdatebook() {
		return rankUpdatebook;
	}
}
