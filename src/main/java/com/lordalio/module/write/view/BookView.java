package com.lordalio.module.write.view;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * Presenter contract of the book screens (create, settings).
 */
public interface BookView<V> extends BaseContract.BasePresenter<V> {
}
