/*
 * Uploads a diagnostic zip file together with a verification code. The three public methods differ
 * only in the target URL and all share the private upload helper.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.remote.BaseRequest;

import java.io.File;

/**
 * 诊断：上传日志、写作草稿、本地数据库的压缩包，附带诊断验证码
 */
public class DiagnoseRequest extends BaseRequest {
	private static DiagnoseRequest instance;

	public static synchronized DiagnoseRequest getInstance() {
		if (instance == null) {
			instance = new DiagnoseRequest();
		}
		return instance;
	}

	private boolean upload(String url, String code, File zipFile) throws ErrorMsgException {
		// The code travels as the form field code and the zip under the field name file. The
		// callback returns true unconditionally, so true only means that uploadFile returned.
		return uploadFile(RequestHelper.post(url, RequestHelper.params("code", code)), "file", zipFile, object -> true);
	}

	public boolean uploadLogcat(String code, File zipFile) throws ErrorMsgException {
		return upload(ApiUrls.debugUploadLogUrl, code, zipFile);
	}

	public boolean uploadWriteDraft(String code, File zipFile) throws ErrorMsgException {
		return upload(ApiUrls.debugUploadCacheUrl, code, zipFile);
	}

	public boolean uploadDatabase(String code, File zipFile) throws ErrorMsgException {
		return upload(ApiUrls.debugUploadDbUrl, code, zipFile);
	}
}
