package com.lordalio.module.write.view;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * View of the create-book screen.
 */
public interface WriteCreateView extends BaseContract.BaseView {
}
