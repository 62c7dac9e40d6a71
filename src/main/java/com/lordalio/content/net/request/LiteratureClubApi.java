/*
 * Wraps the server's club endpoints as blocking calls. Each call builds a GET or POST through
 * RequestHelper and hands it to the inherited requestData, execute or uploadFile. There are three
 * shapes: detail reads parsed with RequestHelper.parse, list reads that go through page and return
 * a Pagination, and operations that go through action and return the server's "msg" text. URL
 * templates from ApiUrls are filled with String.format, so the argument order in each call must
 * match the placeholders of its template. One shared instance is handed out by getInstance.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.campus.School;
import com.lordalio.content.remote.BaseRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 文学社（社团）的请求。操作类请求返回服务端的提示（msg）
 */
public class LiteratureClubApi extends BaseRequest {

	/**
	 * Created lazily; getInstance is synchronized so two threads cannot each create their own
	 * instance.
	 */
	private static LiteratureClubApi instance;

	public static synchronized LiteratureClubApi getInstance() {
		if (instance == null) {
			instance = new LiteratureClubApi();
		}
		return instance;
	}

	public LiteratureClub getLiteratureClub(long clubId) throws ErrorMsgException {
		// No query params are sent; the club id travels only in the formatted URL.
		return requestData(RequestHelper.get(String.format(ApiUrls.associationInfoUrl, clubId), null),
				object -> RequestHelper.parse(object, LiteratureClub.class));
	}

	/** 申请创建实体文学社；fileParams 为null时用默认logo */
	public String createSchoolClub(Map<String, String> formFields, Map<String, File> fileParams) throws ErrorMsgException {
		return create(ApiUrls.associationSchoolApplyCreateUrl, formFields, fileParams);
	}

	/** 申请创建网络文学社；fileParams 为null时用默认logo */
	public String createNetworkClub(Map<String, String> formFields, Map<String, File> fileParams) throws ErrorMsgException {
		return create(ApiUrls.associationNetworkApplyCreateUrl, formFields, fileParams);
	}

	private String create(String url, Map<String, String> formFields, Map<String, File> fileParams) throws ErrorMsgException {
		// The form fields are posted in both branches; only the way the request is sent differs.
		ServerRequestWrapper request = RequestHelper.post(url, formFields);
		// A null map and an empty map are treated alike and the form goes out without any file.
		if (fileParams == null || fileParams.isEmpty()) {
			return execute(request).optString("msg");
		}
		// Only one file is sent: the first entry the map's iterator yields, with its key used as
		// the upload field name.
		Map.Entry<String, File> file = fileParams.entrySet().iterator().next();
		return uploadFile(request, file.getKey(), file.getValue(), object -> object.optString("msg"));
	}

	public Pagination<LiteratureClubMember> getClubMembers(long clubId, int offset, int count) throws ErrorMsgException {
		return page(String.format(ApiUrls.associationMemberListUrl, clubId), offset, count, LiteratureClubMember.class);
	}

	/** type：1 实体文学社，2 网络文学社，3 TY俱乐部 */
	public Pagination<LiteratureClub> getClubsByType(int type, int offset, int count) throws ErrorMsgException {
		return page(String.format(ApiUrls.associationListTypeUrl, type), offset, count, LiteratureClub.class);
	}

	public Pagination<LiteratureClub> searchClubs(String keyword, int offset, int count) throws ErrorMsgException {
		// Keyword and paging go as query parameters rather than URL placeholders; a null keyword
		// is dropped by RequestHelper.params instead of being sent as "null".
		return requestData(RequestHelper.get(ApiUrls.associationSearchUrl,
				RequestHelper.params("keyword", keyword, "offset", offset, "count", count)),
				object -> RequestHelper.page(object, LiteratureClub.class));
	}

	public LiteratureClub updateIntroduction(long clubId, String introduction) throws ErrorMsgException {
		// Returns the club as the server sends it back after the change, or null when the response
		// carries no data object, since parse maps null to null.
		return requestData(RequestHelper.post(String.format(ApiUrls.associationUpdateUrl, clubId),
				RequestHelper.params("introduction", introduction)),
				object -> RequestHelper.parse(object, LiteratureClub.class));
	}

	public String applyJoin(long clubId, String realName, String qq, String reason) throws ErrorMsgException {
		// Any null argument, such as an unset qq, is left out of the form by RequestHelper.params.
		return action(String.format(ApiUrls.associationMemberApplyJoinUrl, clubId),
				RequestHelper.params("real_name", realName, "qq", qq, "reason", reason));
	}

	public String cancelApply(long clubId) throws ErrorMsgException {
		// An empty params() gives an empty map, so the POST carries no form fields and the club id
		// is in the URL.
		return action(String.format(ApiUrls.associationMemberApplyJoinCancelUrl, clubId), RequestHelper.params());
	}

	/** 待审核的入社申请 */
	public Pagination<LiteratureClubMember> getApplyingMembers(long clubId, int offset, int count) throws ErrorMsgException {
		return page(String.format(ApiUrls.associationMemberApplyingListUrl, clubId), offset, count, LiteratureClubMember.class);
	}

	/** 同意或拒绝入社申请 */
	public String auditApply(long clubId, long userId, boolean agree) throws ErrorMsgException {
		// The third placeholder takes the word "agree" or "refuse". For example, clubId 5, userId
		// 9 and agree false fill the template with 5, 9, "refuse".
		return action(String.format(ApiUrls.associationMemberApplyingJoinUrl, clubId, userId, agree ? "agree" : "refuse"),
				RequestHelper.params());
	}

	public List<LiteratureClubMember> searchMembers(long clubId, String keyword) throws ErrorMsgException {
		// No offset or count is sent, and the paging fields of the response are dropped so that
		// only the parsed dataset is returned.
		return requestData(RequestHelper.get(String.format(ApiUrls.associationMemberSearchUrl, clubId),
				RequestHelper.params("keyword", keyword)),
				object -> RequestHelper.page(object, LiteratureClubMember.class).getDataset());
	}

	public String setManager(long clubId, long userId) throws ErrorMsgException {
		return action(String.format(ApiUrls.associationMemberManagerAddUrl, clubId, userId), RequestHelper.params());
	}

	public String removeManager(long clubId, long userId) throws ErrorMsgException {
		return action(String.format(ApiUrls.associationMemberManagerRemoveUrl, clubId, userId), RequestHelper.params());
	}

	public String kickMember(long clubId, long userId, String reason) throws ErrorMsgException {
		return action(String.format(ApiUrls.associationManageApplyKickoutUrl, clubId, userId),
				RequestHelper.params("reason", reason));
	}

	/** 社员的作品 */
	public Pagination<LiteratureClubBook> getClubBooks(long clubId, int offset, int count) throws ErrorMsgException {
		return page(String.format(ApiUrls.associationBookSearchUrl, clubId), offset, count, LiteratureClubBook.class);
	}

	/** 把作品设为（exhibit 为true）或取消为社团的展示作品 */
	public String exhibitBook(long clubId, String bookId, boolean exhibit) throws ErrorMsgException {
		// The same pattern as auditApply: clubId, bookId, then "add" when exhibit is true or
		// "remove" when it is false.
		return action(String.format(ApiUrls.associationBookExhibitUrl, clubId, bookId, exhibit ? "add" : "remove"),
				RequestHelper.params());
	}

	public List<School> searchSchools(String keyword) throws ErrorMsgException {
		// School results come in the paged shape, but only the dataset is kept.
		return requestData(RequestHelper.get(ApiUrls.schoolDataUrl, RequestHelper.params("keyword", keyword)),
				object -> RequestHelper.page(object, School.class).getDataset());
	}

	/**
	 * Shared by the list reads. Offset and count always go as query params, and the response is
	 * read as {offset, count, has_more, dataset}.
	 */
	private <T> Pagination<T> page(String url, int offset, int count, Class<T> type) throws ErrorMsgException {
		return requestData(RequestHelper.get(url, RequestHelper.params("offset", offset, "count", count)),
				object -> RequestHelper.page(object, type));
	}

	/**
	 * Shared by the operations. It POSTs the params and returns the "msg" string of the response,
	 * which optString turns into "" when the key is absent.
	 */
	private String action(String url, Map<String, String> params) throws ErrorMsgException {
		return execute(RequestHelper.post(url, params)).optString("msg");
	}
}
