/*
 * View contract for the sign-verify screen; it adds nothing beyond BaseView.
 */
package com.lordalio.module.write.sign.contract;

import com.ixneren.gluepudding.core.BaseContract;

public interface SignVerifyView extends BaseContract.BaseView {

}
