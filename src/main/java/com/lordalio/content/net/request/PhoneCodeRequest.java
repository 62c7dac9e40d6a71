/*
 * Phone verification-code calls, both blocking through the inherited BaseRequest methods. sendCode
 * only reports failure, by throwing ErrorMsgException; getCodeStatus maps two server flags into a
 * boolean array.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.remote.BaseRequest;

/**
 * 手机短信验证码：发送验证码，查询发送前是否需要图片验证码
 */
public class PhoneCodeRequest extends BaseRequest {
	private static PhoneCodeRequest instance;

	public static synchronized PhoneCodeRequest getInstance() {
		if (instance == null) {
			instance = new PhoneCodeRequest();
		}
		return instance;
	}

	/**
	 * type为"1"时手机号应已绑定（找回密码），"0"时应未注册；isVerify为"true"时是绑定手机。
	 * 服务端以错误码说明手机号状态（如10301已注册、10304未注册）
	 */
	public void sendCode(String phone, String type, String isVerify, String picCode, String deviceId) throws ErrorMsgException {
		// The empty callback discards the response data, so success means returning without an
		// exception. A null argument such as picCode is left out of the form by params.
		request(RequestHelper.post(ApiUrls.phoneCodeUrl, RequestHelper.params("phone", phone, "type", type,
				"is_verify", isVerify, "pic_code", picCode, "device_id", deviceId)), object -> {
		});
	}

	/** 返回{是否需要图片验证码, 是否需要token} */
	public boolean[] getCodeStatus(String deviceId) throws ErrorMsgException {
		return requestData(RequestHelper.get(ApiUrls.phoneCodeStatusUrl, RequestHelper.params("device_id", deviceId)),
				object -> object == null ? new boolean[2]
						: new boolean[]{object.optBoolean("is_sms_need_pic"), object.optBoolean("is_sms_need_token")});
	}
}
