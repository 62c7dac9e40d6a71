/*
 * Marker view contract for rank screens, adding nothing to its base.
 */
package com.lordalio.module.discover.rank.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface RankView extends BaseContract.BaseView {
}
