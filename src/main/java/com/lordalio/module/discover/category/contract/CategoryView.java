/*
 * View contract for the category screen: the presenter delivers each loaded page of classified
 * books through showBookClassification.
 */
package com.lordalio.module.discover.category.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.book.BookClassificationResult;

public interface CategoryView extends BaseContract.BaseView {
    void showBookClassification(BookClassificationResult result);
}
