/*
 * View callbacks that receive a deep-link target, user income info, or a generic BaseBean result.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.DeepLinkTarget;
import com.lordalio.content.bean.user.UserIncomeInfo;

public interface DeepLinkView extends BaseContract.BaseView {
    void showDeepLink(DeepLinkTarget result);
    void showIncome(UserIncomeInfo result);
    void showBaseResult(BaseBean result);

}
