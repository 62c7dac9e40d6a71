/*
 * Uploads one side of an identity card photo for the author, a guardian or a bank-card holder, and
 * reports the result to the view together with that side's index. upload picks the form part for
 * the side and the matching Api call. It then hands the request to RxUtil.applySchedulers with an
 * observer built on the view, and registers the subscription through addDisposable.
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

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传身份证照片。userType：0 作者本人，1 监护人，2 银行卡户主；index：0 正面，1 反面
 */
public class UploadIdentityCardPresenter extends RxPresenter<UploadImageView> {
    private Api api;

    @Inject
    public UploadIdentityCardPresenter(Api api) {
        this.api = api;
    }

    /**
     * Wraps the file as a multipart form field named name, sending the file's own name and an
     * image/jpeg content type whatever the file holds.
     */
    static MultipartBody.Part imagePart(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
    }

    public void upload(final int index, File file, int userType, String licenseId) {
        String type = index == 0 ? "front" : "back";
        // Exactly one of front and back is set: index 0 fills front and any other index fills
        // back. So index 1 with userType 2 sends type "back", a null front and the back part to
        // postBankOwnerIdentityImage.
        MultipartBody.Part front = index == 0 ? imagePart(type, file) : null;
        MultipartBody.Part back = index == 0 ? null : imagePart(type, file);
        long uid = AccountManager.getInstance().getUserId();
        Observable<UploadImageResult> request;
        if (userType == 1) {
            request = api.postGuardianIdentityImage(type, uid, front, back);
        } else if (userType == 2) {
            request = api.postBankOwnerIdentityImage(type, uid, front, back);
        } else {
            // Any userType other than 1 or 2, including 0, goes to the author's own identity
            // upload.
            request = api.postIdentityImage(type, uid, front, back);
        }
        addDisposable(RxUtil.applySchedulers(request, new SampleProgressObserver<UploadImageResult>(view) {
            @Override
            public void onNext(UploadImageResult value) {
                // The index is captured so the view can tell which side this result belongs to.
                view.onImageUploaded(value, index);
            }
        }));
    }
}
