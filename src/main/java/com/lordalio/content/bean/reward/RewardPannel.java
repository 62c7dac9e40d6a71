/*
 * Reward panel data: the offered gifts and the user's pumpkin info.
 */
package com.lordalio.content.bean.reward;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品的打赏面板：可送的礼物和用户的南瓜
 */
public class RewardPannel {
	private List<Gift> props;
	private PumpkinInfo pumpkin_info;

	/**
	 * Copies the Gift list into a new ArrayList typed as Props, since a List<Gift> is not a
	 * List<Props>. A null list stays null, and edits to the copy leave props unchanged.
	 */
	public List<Props> getProps() {
		return props == null ? null : new ArrayList<Props>(props);
	}

	public PumpkinInfo getPumpkin_info() {
		return pumpkin_info;
	}
}
