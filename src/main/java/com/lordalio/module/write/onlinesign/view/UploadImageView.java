/*
 * Callback that UploadIdentityCardPresenter calls after a successful upload, passing back the
 * index it was given.
 */
package com.lordalio.module.write.onlinesign.view;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.UploadImageResult;

/**
 * 证件照片上传完成，index 为照片的序号（0 正面，1 反面）
 */
public interface UploadImageView extends BaseContract.BaseView {
    void onImageUploaded(UploadImageResult result, int index);
}
