/*
 * Blocking calls for the coin product list and for order creation. Both go through the inherited
 * requestData, and one shared instance is handed out by getInstance.
 */
package com.lordalio.content.net.request;

import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.content.remote.BaseRequest;

import java.util.List;

/**
 * 金币商品与支付订单
 */
public class PayRequest extends BaseRequest {
	private static PayRequest instance;

	public static synchronized PayRequest getInstance() {
		if (instance == null) {
			instance = new PayRequest();
		}
		return instance;
	}

	public List<VipProduct.DataBean.VipProductsBean> getCoinProducts() throws ErrorMsgException {
		// Reads the "products" array, or "[]" when it is missing, so the result is an empty list
		// rather than null. The TypeToken gives Gson the element type, which the generic List type
		// alone would not carry at runtime.
		return requestData(RequestHelper.get("https://api.novel.example/coin/products.json", null),
				object -> RequestHelper.GSON.fromJson(RequestHelper.array(object, "products"),
						new TypeToken<List<VipProduct.DataBean.VipProductsBean>>() {
						}.getType()));
	}

	/** 为userId购买商品的订单，返回订单号 */
	public String createOrder(String productId, String userId, int payChannel) throws ErrorMsgException {
		// payChannel is sent as the "channel" string. The lambda yields null when the response has
		// no data object, and "" when data lacks order_no.
		return requestData(RequestHelper.post("https://api.novel.example/pay/order/create.json",
				RequestHelper.params("product_id", productId, "user_id", userId, "channel", payChannel)),
				object -> object == null ? null : object.optString("order_no"));
	}
}
