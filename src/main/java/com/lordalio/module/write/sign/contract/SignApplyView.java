/*
 * View contract the sign-apply presenter calls to display a fetched SignApply result.
 */
package com.lordalio.module.write.sign.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.SignApply;

public interface SignApplyView extends BaseContract.BaseView {
    void showSignApply(SignApply signApply);
}
