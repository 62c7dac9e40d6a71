/*
 * Wraps the membership endpoints as blocking calls on one lazily created shared client. Each
 * method builds a GET with RequestHelper and sends it through the inherited requestData. A small
 * lambda then turns the response's data object into a bean. A non-zero server code throws
 * ErrorMsgException in the base class before any lambda runs.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.vip.VipGrowRuleItem;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.content.bean.vip.VipTradeDetail;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.content.remote.BaseRequest;

/**
 * 会员相关接口
 */
public class VipApiClient extends BaseRequest {
	private static VipApiClient instance;

	/**
	 * Synchronized, so two threads calling this for the first time at once still get the same
	 * instance.
	 */
	public static synchronized VipApiClient getInstance() {
		if (instance == null) {
			instance = new VipApiClient();
		}
		return instance;
	}

	/** 会员商品，data中有vip_products与svip_products */
	public VipProduct getVipProducts(String platform, String type) throws ErrorMsgException {
		return requestData(RequestHelper.get("https://api.novel.example/vip/products.json",
				RequestHelper.params("platform", platform, "type", type)), object -> {
					// The data object is parsed into the nested DataBean and wrapped, not parsed
					// as VipProduct itself, so callers read product.data.
					VipProduct product = new VipProduct();
					product.data = RequestHelper.parse(object, VipProduct.DataBean.class);
					return product;
				});
	}

	public WriterVipInfo getWriterVipInfo() throws ErrorMsgException {
		return requestData(RequestHelper.get("https://api.novel.example/vip/writer/info.json", null),
				object -> RequestHelper.parse(object, WriterVipInfo.class));
	}

	public Pagination<VipTradeDetail> getVipTradeDetailList(int offset, int count, String userId) throws ErrorMsgException {
		// userId becomes a path segment, for example "42" gives .../vip/trade/list/42.json, while
		// offset and count go as request parameters.
		return requestData(RequestHelper.get("https://api.novel.example/vip/trade/list/" + userId + ".json",
				RequestHelper.params("offset", offset, "count", count)),
				object -> RequestHelper.page(object, VipTradeDetail.class));
	}

	/** type: all / increase / decrease */
	public Pagination<VipGrowRuleItem> getVipGrowRuleList(int offset, int count, String type) throws ErrorMsgException {
		// type is sent with offset and count, and the data object is read as a page of
		// VipGrowRuleItem.
		return requestData(RequestHelper.get("https://api.novel.example/vip/grow/list.json",
				RequestHelper.params("type", type, "offset", offset, "count", count)),
				object -> RequestHelper.page(object, VipGrowRuleItem.class));
	}
}
