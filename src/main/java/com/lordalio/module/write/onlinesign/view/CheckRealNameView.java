/*
 * Callbacks that VerifyRealNamePresenter makes after each of its two requests succeeds.
 */
package com.lordalio.module.write.onlinesign.view;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;

/**
 * 实名认证：验证码已发送，核验结果
 */
public interface CheckRealNameView extends BaseContract.BaseView {
    /**
     * Takes a BaseBean; the presenter passes its GetVerifyCodeResult here.
     */
    void onSmsSent(BaseBean result);

    void onCheckResult(CheckElementsResult result);
}
