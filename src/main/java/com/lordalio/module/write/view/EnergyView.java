package com.lordalio.module.write.view;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;

/**
 * View of the book settings: told when the free-chapter (energy) change was saved.
 */
public interface EnergyView extends BaseContract.BaseView {
    void onBeanLoaded(BaseBean bean);
}
