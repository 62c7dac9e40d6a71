/*
 * Requests one page of a rank list and delivers it to RankListView. loadRankList builds the query
 * map and calls Api.getRankList on RxUtil's schedulers. Before passing the result to
 * onRankListLoaded, it stamps every element with the list's rank_type as moduleType.
 */
package com.lordalio.module.discover.rank.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.discover.rank.contract.RankListContract;
import com.lordalio.module.discover.rank.contract.RankListView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class RankListPresenter extends RxPresenter<RankListView> implements
		RankListContract<RankListView> {
	private Api api;

	@Inject
	public RankListPresenter(Api api) {
		super();
		this.api = api;
	}

	public void loadRankList(String rank_sub_group, String rank_id, String group_id, int count, int offset) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Without a rank id or group id no request is made, and the view receives no callback.
		// rank_sub_group is not checked and is sent as given.
		if (TextUtils.isEmpty(rank_id) || TextUtils.isEmpty(group_id)) {
			return;
		}
        paramsMap.put("rank_subgroup", rank_sub_group);
		paramsMap.put("rank_id", rank_id);
		paramsMap.put("group_id", group_id);
		// Numbers are sent as strings; for example, count 20 and offset 40 become "20" and "40".
		paramsMap.put("count", count + "");
        paramsMap.put("offset", offset + "");
		addDisposable(RxUtil.applySchedulers(api.getRankList(paramsMap), new SampleProgressObserver<RankList>(view) {
			@Override
			public void onNext(RankList rankList) {
			    // Elements are tagged only when the list has any. A null or empty response is
			    // still forwarded to the view unchanged.
			    if(rankList != null && rankList.data != null && rankList.data.elements != null && rankList.data.elements.size() > 0) {
                    for (int i = 0; i < rankList.data.elements.size(); i++) {
                        rankList.data.elements.get(i).moduleType = rankList.data.rank_type;
                    }
                }
				view.onRankListLoaded(rankList);
			}
		}));
	}
}
