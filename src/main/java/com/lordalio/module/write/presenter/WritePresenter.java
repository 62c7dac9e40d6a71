package com.lordalio.module.write.g;

import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.module.write.e.BookView;
import com.lordalio.module.write.e.WriteCreateView;

import javax.inject.Inject;

public class WritePresenter extends RxPresenter<WriteCreateView> implements BookView<WriteCreateView> {

    @Inject
    public WritePresenter(Api api) {
    }
}
