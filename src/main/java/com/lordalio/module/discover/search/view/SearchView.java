/*
 * Contract the search page implements so that SearchPresenter can show hot search words and
 * suggestions while the user types.
 */
package com.lordalio.module.discover.search.view;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.bean.search.SearchTipResult;

/**
 * 搜索页：热门搜索词和输入时的智能提示
 */
public interface SearchView extends BaseContract.BaseView {
    void showHotWords(HotSearchWords hotSearchWords);

    void showTipWords(SearchTipResult result);
}
