/*
 * Logs the user out in two ordered steps: it POSTs to the logout endpoint through the inherited
 * execute, and only after that call returns does it clear every stored cookie in the local
 * database.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.remote.BaseRequest;

/**
 * 退出登录：通知服务端，并删除本地的登录Cookie
 */
public class LogoutRequest extends BaseRequest {

	/**
	 * 服务端确认退出后返回true；请求失败时抛出异常，本地Cookie保留
	 */
	public boolean execute() throws ErrorMsgException {
		// The request carries no params, only the action and the POST method.
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(ApiUrls.logoutUrl);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// The response body is ignored. Getting past this call without an ErrorMsgException is
		// what counts as the server's confirmation.
		execute(request);
		DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().clearCookies();
		return true;
	}
}
