/*
 * Callbacks the presenter uses: cached tags arrive in onTagsLoaded, the server list in
 * onTagsSaved, and a submission outcome in onSubscribeResult.
 */
package com.lordalio.module.discover.subscribetag;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.subscribetag.SubribeTags;

public interface SubscribeTagView extends BaseContract.BaseView {

    public void onTagsLoaded(SubribeTags tags);

    public void onTagsSaved(SubribeTags tags);
    public void onSubscribeResult(SubscribeTagResult result);
}
