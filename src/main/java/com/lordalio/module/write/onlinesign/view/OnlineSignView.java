/*
 * View callback that receives the current online-sign step information once it is loaded.
 */
package com.lordalio.module.write.onlinesign.view;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.OnlineSignStepInfo;

/**
 * 在线签约主界面：收到当前签约步骤
 */
public interface OnlineSignView extends BaseContract.BaseView {
    void onStepInfoLoaded(OnlineSignStepInfo info);
}
