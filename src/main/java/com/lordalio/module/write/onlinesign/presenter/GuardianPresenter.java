/*
 * Uploads single photos for the guardian form and posts the finished form through Api, passing
 * each success to the View; every request is registered with addDisposable.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.write.onlinesign.view.UploadImageView;

import java.io.File;
import java.util.Map;

import javax.inject.Inject;

/**
 * 监护人信息：上传户口簿与监护协议照片，提交监护人信息
 */
public class GuardianPresenter extends RxPresenter<GuardianPresenter.View> {

    public interface View extends UploadImageView {
        void onGuardianSubmitted();
    }

    private Api api;

    @Inject
    public GuardianPresenter(Api api) {
        this.api = api;
    }

    /**
     * type：照片的种类（作者户口页、监护人户口页、户主页、监护协议），以 index 交回
     */
    public void uploadImage(final int index, String type, File file) {
        // The type is sent with the current user id and a part built by
        // UploadIdentityCardPresenter.imagePart; index is not sent and is only echoed to
        // onImageUploaded, so the view knows which slot the upload fills.
        addDisposable(RxUtil.applySchedulers(api.postResidenceImage(type, AccountManager.getInstance().getUserId(),
                UploadIdentityCardPresenter.imagePart(type, file), null), new SampleProgressObserver<UploadImageResult>(view) {
            @Override
            public void onNext(UploadImageResult value) {
                view.onImageUploaded(value, index);
            }
        }));
    }

    public void submit(Map<String, String> params) {
        // The reply is parsed as UploadImageResult but not read; a success only triggers
        // onGuardianSubmitted.
        addDisposable(RxUtil.applySchedulers(api.postAuthorGuardianInfo(params), new SampleProgressObserver<UploadImageResult>(view) {
            @Override
            public void onNext(UploadImageResult value) {
                view.onGuardianSubmitted();
            }
        }));
    }
}
