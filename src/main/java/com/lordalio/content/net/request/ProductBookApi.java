/*
 * Reads one page of the essence book list as a blocking call through the inherited requestData.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.remote.BaseRequest;

/**
 * 精品书籍
 */
public class ProductBookApi extends BaseRequest {
	private static ProductBookApi instance;

	public static synchronized ProductBookApi getInstance() {
		if (instance == null) {
			instance = new ProductBookApi();
		}
		return instance;
	}

	public Pagination<ProductBook> getEssenceBooks(int offset, int count) throws ErrorMsgException {
		// Unlike the other paged lists, offset and count are formatted into the URL template and
		// no params map is passed. The template must therefore take offset first, then count.
		return requestData(RequestHelper.get(String.format(ApiUrls.essenceBooksUrl, offset, count), null),
				object -> RequestHelper.page(object, ProductBook.class));
	}
}
