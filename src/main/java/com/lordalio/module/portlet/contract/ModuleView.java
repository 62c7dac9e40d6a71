/*
 * Receives a single module page loaded by ModulePresenterImpl.loadModulePage.
 */
package com.lordalio.module.portlet.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.portlet.HomePortletResult;

public interface ModuleView extends BaseContract.BaseView {
    void showModule(HomePortletResult.ModuleBean module);
}
