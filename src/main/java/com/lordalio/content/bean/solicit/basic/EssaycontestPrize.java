/*
 * One prize group read by Gson: its name, a prizeType code and the winners in the order of the
 * JSON array.
 */
package com.lordalio.content.bean.solicit.basic;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 奖项：类型 0 获奖名单，1 按阶段的入围名单
 */
public class EssaycontestPrize {

	private String name;
	@SerializedName("prize_type")
	private int prizeType;
	@SerializedName("prizeman_infos")
	private List<EssaycontestPrizeman> prizemanInfos;

	public String getName() {
		return name;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public List<EssaycontestPrizeman> getPrizemanInfos() {
		return prizemanInfos;
	}
}
