/*
 * Presenter contract for the tag screen; it adds nothing to the base presenter type.
 */
package com.lordalio.module.discover.subscribetag;

import com.ixneren.gluepudding.core.BaseContract;

public interface SubscribeTagPresenter<T> extends BaseContract.BasePresenter<T> {

}
