/*
 * Gives the app one object for calling the reader backend. The constructor builds a Retrofit
 * client around the given OkHttpClient and generates an ApiService implementation. Every public
 * method passes its arguments to the matching ApiService method and returns that Observable
 * unchanged. getInstance keeps one shared Api in a public static field, built from the client
 * passed on the first call. A returned Observable sends no request until it is subscribed, and
 * each new subscription sends the request again.
 */
package com.lordalio.api;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.util.gson.CustomGsonConverterFactory;
import com.lordalio.content.bean.DeepLinkTarget;
import com.lordalio.content.bean.SignApply;
import com.lordalio.content.bean.book.BookClassificationResult;
import com.lordalio.content.bean.booklist.RecommendBooks;
import com.lordalio.content.bean.onlinesign.CheckCertificateStatus;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.GetVerifyCodeResult;
import com.lordalio.content.bean.onlinesign.OnlineSignAgreementInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignPreviewInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignStepInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignTargetResult;
import com.lordalio.content.bean.onlinesign.QQGroupInfo;
import com.lordalio.content.bean.onlinesign.RealNameCheckResult;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletAd;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.HomeRecommendBooks;
import com.lordalio.content.bean.portlet.RankConfig;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.bean.rank.IdolRankElement;
import com.lordalio.content.bean.search.GeneralSearchBookResult;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.content.bean.search.GeneralSearchUserResult;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.bean.search.SearchTipResult;
import com.lordalio.content.bean.silvercoins.TaskListData;
import com.lordalio.content.bean.subscribetag.SubscribeTagBean;
import com.lordalio.content.bean.user.UserIncomeInfo;
import com.lordalio.module.discover.subscribetag.SubscribeTagResult;
import com.lordalio.module.reader.model.EnergyResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds no state besides the generated service, so URLs, HTTP verbs and parameter encoding are all
 * defined by the annotations on ApiService.
 */
public class Api {
    /**
     * Generated proxy created once in the constructor; every wrapper below delegates to it.
     */
    private ApiService service;
    /**
     * Shared instance used by getInstance; it stays null until the first getInstance call, and an
     * Api built directly with new is never stored here.
     */
    public static Api instance;

    /**
     * Returns the shared Api, creating it on first use; the client only matters on that first
     * call, so a later call with a different OkHttpClient still gets the instance bound to the
     * first one.
     */
    public static Api getInstance(OkHttpClient client) {
        if (instance == null) {
            instance = new Api(client);
        }
        return instance;
    }

    /**
     * Each construction builds its own Retrofit and service, so an Api made with new shares
     * nothing with the one from getInstance.
     */
    public Api(OkHttpClient client) {
        // Endpoints declared with a path resolve against this base host, while those with a full
        // URL ignore it. RxJava2CallAdapterFactory.create() makes Observables that run the HTTP
        // call on the subscribing thread, so callers choose the thread with subscribeOn. The
        // converter factory turns response bodies into the declared bean types, except
        // ResponseBody, which Retrofit passes through unconverted.
        service = new Retrofit.Builder()
                .baseUrl("https://i.reader.example")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .client(client)
                .build()
                .create(ApiService.class);
    }

    /**
     * Each map entry becomes a query parameter, so a map holding version 8 and platform android
     * adds version=8 and platform=android to the channel info request.
     */
    public Observable<HomePortletResult> getHomePortlet(Map<String, String> params) {
        return service.getHomePortlet(params);
    }

    /**
     * 获取首页模块书籍列表
     * @param params
     * @param moduleId
     * @return
     */
    public Observable<HomePortletResult.ModuleBean> getBookList(Map<String, String> params, String moduleId) {
        // The parameter order differs from ApiService.getBookList: moduleId fills the {module_id}
        // segment and params become query parameters, so module 12 requests
        // /app/subscribed/tag/module/items/12.json.
        return service.getBookList(moduleId, params);
    }

    /**
     * 获取频道标签
     * @param params
     * @return
     */
    public Observable<ChannelList> getHomePortletChannels(Map<String, String> params) {
        // Sends params as query parameters to the user channel list endpoint.
        return service.getHomePortletChannels(params);
    }

    /**
     * 获取首页推荐频道书籍
     *
     * @param path
     * @param params
     * @return
     */
    public Observable<HomeRecommendBooks> getHomePortletRecommendBooks(String path, Map<String, String> params) {
        // The caller's path becomes everything after the host, so the caller picks the endpoint;
        // params are added as query parameters.
        return service.getHomePortletRecommendBooks(path, params);
    }

    /**
     * 获取排行榜配置
     * @param version
     * @return
     */
    public Observable<RankConfig> getRankConfig(String version) {
        // platform=android is fixed in the endpoint URL and only version is added, so version "8"
        // requests rank/config.json?platform=android&version=8.
        return service.getRankConfig(version);
    }

    /**
     * Sends the params map as query parameters to the rank range endpoint.
     */
    public Observable<RankList> getRankList(Map<String, String> params) {
        return service.getRankList(params);
    }

    /**
     * 获取首页广告
     * @param params
     * @return
     */
    public Observable<HomePortletAd> getHomePortAd(Map<String, String> params) {
        // Queries the recommend ad endpoint with params as query parameters.
        return service.getHomePortAd(params);
    }

    /**
     * 获取偶像榜单
     *
     * @param params
     * @param channelTagId
     */
    public Observable<IdolRankElement> getIdolRankInfo(String channelTagId, Map<String, String> params) {
        // channelTagId goes into the {module_id} path segment of the custom column list URL, and
        // params go into the query string.
        return service.getIdolRankList(channelTagId, params);
    }

    /**
     * 获取搜索热词
     * @return
     */
    public Observable<HotSearchWords> getHotSearchWords() {
        // The hot words request is a fixed GET with no parameters.
        return service.getHotSearchWords();
    }

    /**
     * 获取搜索提示词
     * @param keyword
     * @return
     */
    public Observable<SearchTipResult> getSearchTipWords(String keyword) {
        // keyword is sent as the keyword query parameter of the prompt endpoint.
        return service.getSearchTipWords(keyword);
    }

    /**
     * 获取用户收入提现提示
     * @param userId
     * @param tradeTime
     * @return
     */
    public Observable<UserIncomeInfo> getUserIncomeTips(String userId, long tradeTime) {
        // userId fills the path and tradeTime is sent in decimal as last_trade_time, so 1500 gives
        // last_trade_time=1500.
        return service.getUserIncomeTips(userId, tradeTime);
    }

    /**
     * 获取普通搜索结果 - 作者
     * @param params
     * @return
     */
    public Observable<GeneralSearchUserResult> getSearchUserResult(Map<String, String> params) {
        // Unlike the tag search, the author search is a POST, and params travel as a form-encoded
        // body instead of in the URL.
        return service.getSearchUserResult(params);
    }

    /**
     * 获取普通搜索结果 - tag
     * @param params
     * @return
     */
    public Observable<GeneralSearchTagResult> getSearchTagResult(Map<String, String> params) {
        // The tag search is a GET, so params go into the query string.
        return service.getSearchTagResult(params);
    }

    /**
     * 获取普通搜索结果 - 书籍
     * @param params
     * @return
     */
    public Observable<GeneralSearchBookResult> getSearchBookResult(Map<String, String> params) {
        // The book search is a form-encoded POST, like the author search.
        return service.getSearchBookResult(params);
    }

    /**
     * 获取分类页数据
     * @param tagId
     * @param params
     * @return
     */
    public Observable<BookClassificationResult> getClassificationBooks(String tagId, Map<String, String> params) {
        // tagId fills the {tag_id} segment of a path resolved from the base host, and params are
        // added as query parameters.
        return service.getClassificationBooks(tagId, params);
    }

    /**
     * 获取推荐书单
     * @return
     */
    public Observable<RecommendBooks> getRecommendBooks(String userTags) {
        // userTags is sent unchanged as the single user_tags query parameter, so any joining of
        // several tags must happen before this call.
        return service.getRecommendBooks(userTags);
    }

    /**
     * 获取深度链接result
     * @param params
     * @return
     */
    public Observable<DeepLinkTarget> getDeepLinkInfo(Map<String, String> params) {
        // Resolves deep link parameters with a GET that carries params in the query string.
        return service.getDeepLinkInfo(params);
    }

    /**
     * 获取订阅列表
     * @param params
     * @return
     */
    public Observable<SubscribeTagBean> getSubscribeTags(Map<String, String> params) {
        // Fetches the subscription list with params as query parameters.
        return service.getSubscribeTags(params);
    }

    /**
     * 提交订阅tags
     * @param params
     * @return
     */
    public Observable<SubscribeTagResult> subscribeTags(Map<String, String> params) {
        // Submits the chosen tags as a form-encoded POST body.
        return service.subscribeTags(params);
    }

    /**
     * 重面向新增加关注
     * @param userId
     * @return
     */
    public Observable<BaseBean> getAddFollowResult(String userId) {
        // Follow is a GET with the user id in the path and no body; the reply is read as a plain
        // BaseBean.
        return service.getAddFollowResult(userId);
    }

    /**
     * 重面向解除关注
     * @param userId
     * @return
     */
    public Observable<BaseBean> getRemoveFollowResult(String userId) {
        // Same shape as getAddFollowResult, but it targets the unfollow path.
        return service.getRemoveFollowResult(userId);
    }

    /**
     * 获取任务列表
     * @param uid
     * @return
     */
    public Observable<TaskListData> getTaskInfo(String uid, Map<String, String> params) {
        // uid fills the path segment before index.json, and params are added to the query string.
        return service.getTaskInfo(uid, params);
    }

    /**
     * 领取银币
     *
     * @param type
     * @param taskId
     * @param uid
     * @return
     */
    public Observable<BaseBean> receiveSliver(String type, String taskId, String uid) {
        // All three values become path segments in type, taskId, uid order, so type a, task 7 and
        // uid 42 request /task/a/7/42.json; swapping two arguments silently requests a different
        // URL.
        return service.receiveSliver(type, taskId, uid);
    }

    /**
     * 将不喜欢的书籍同步至服务器
     * @param params
     * @return
     */
    public Observable<BaseBean> postUnlikeBook(Map<String, String> params) {
        // Sends params as a form-encoded POST body to the dislike endpoint.
        return service.postUnlikeBook(params);
    }

    /**
     * 申请作者资格
     * @param authorId
     * @return
     */
    public Observable<SignApply> applySignAuthor(long authorId) {
        // The long id is written into the path in decimal, so 123 requests
        // /sign/author/apply/123.json.
        return service.applySignAuthor(authorId);
    }

    /**
     * 获取在线签约步骤信息
     * @return
     */
    public Observable<OnlineSignStepInfo> getOnlineSignStepInfo(String license_id) {
        // The id is sent as the license_id query parameter of the sign protocol index.
        return service.getOnlineSignStepInfo(license_id);
    }

    /**
     * 获取合同预览信息
     * @param contractId
     * @param licenseId
     * @return
     */
    public Observable<OnlineSignPreviewInfo> getContractPreview(String contractId, String licenseId) {
        // Both ids go into a form-encoded POST body as contract_id and license_id.
        return service.getContractPreview(contractId, licenseId);
    }

    /**
     * 上传身份证照片
     * @param type
     * @param uid
     * @param front
     * @param back
     * @return
     */
    public Observable<UploadImageResult> postIdentityImage(String type, long uid, MultipartBody.Part front, MultipartBody.Part back) {
        // type and uid fill the path; front and back are added as the two parts of a multipart
        // POST, each carrying its own field name and content.
        return service.postIdentityImage(type, uid, front, back);
    }

    /**
     * 上传监护人身份证照片
     * @param type
     * @param uid
     * @param front
     * @param back
     * @return
     */
    public Observable<UploadImageResult> postGuardianIdentityImage(String type, long uid, MultipartBody.Part front, MultipartBody.Part back) {
        // Delegates to postGuarderIdentityImage, which uses the guarder idcard upload path with
        // the same type and uid layout.
        return service.postGuarderIdentityImage(type, uid, front, back);
    }

    /**
     * 上传银行户主身份证照片
     * @param type
     * @param uid
     * @param front
     * @param back
     * @return
     */
    public Observable<UploadImageResult> postBankOwnerIdentityImage(String type, long uid, MultipartBody.Part front, MultipartBody.Part back) {
        // Same multipart layout as postIdentityImage, posted to the bank card owner upload path.
        return service.postBankOwnerIdentityImage(type, uid, front, back);
    }

    /**
     * 上传户口簿照片信息
     * @param type
     * @param uid
     * @param front
     * @param back
     * @return
     */
    public Observable<UploadImageResult> postResidenceImage(String type, long uid, MultipartBody.Part front, MultipartBody.Part back) {
        // Same multipart layout, posted to the guarder residence upload path.
        return service.postResidenceImage(type, uid, front, back);
    }

    /**
     * 保存签名用户信息
     * @param params
     * @return
     */
    public Observable<BaseBean> postUserOnlineSignInfo(Map<String, String> params) {
        // Posts the collected signer details as form fields, and the reply is read only as a
        // BaseBean.
        return service.postUserOnlineSignInfo(params);
    }

    /**
     * 登录接口
     * @param params
     * @return
     */
    public Observable<BaseBean> getLoginData(Map<String, String> params) {
        // Phone login is a form-encoded POST of params to a full URL, and the reply is read as a
        // BaseBean.
        return service.getLoginData(params);
    }

    /**
     * 在线签约 - 获取签署面板信息
     * @param licenseId
     * @param contractId
     * @return
     */
    public Observable<OnlineSignAgreementInfo> getOnlineSignInfo(String licenseId, String contractId) {
        // licenseId and contractId are posted as license_id and contract_id to the contract send
        // endpoint.
        return service.getOnlineSignInfo(licenseId, contractId);
    }

    /**
     * 实名认证（开通）
     * @param params
     * @return
     */
    public Observable<RealNameCheckResult> checkRealNameResult(Map<String, String> params) {
        // Posts params as form fields to the real name check endpoint.
        return service.checkRealNameResult(params);
    }

    /**
     * 获取QQ群信息
     * @param type
     * @param channelTagId
     * @return
     */
    public Observable<QQGroupInfo> getQQGGroup(String type, String channelTagId) {
        // type and channelTagId become the two path segments in /sign/{type}/qqgroup/{id}.json.
        return service.getQQGroup(type, channelTagId);
    }

    /**
     * 获取在线签约重启目标信息
     * @return
     */
    public Observable<OnlineSignTargetResult> getSignRestartTarget(String licenseId) {
        // Sends licenseId as the license_id query parameter of the sign protocol target endpoint.
        return service.getSignRestartTarget(licenseId);
    }

    /**
     * 通过验证码进行实名认证
     * @param params
     * @return
     */
    public Observable<CheckElementsResult> realNameByVCode(Map<String, String> params) {
        // Posts params as form fields to the adult verification code check endpoint.
        return service.realNameByVCode(params);
    }

    /**
     * 发送协议到邮箱
     * @param address
     * @param licenseId
     * @return
     */
    public Observable<BaseBean> sendSignAgreementToEmail(String address, String licenseId) {
        // The arguments reach ApiService in swapped order: licenseId fills the path and address
        // becomes the mail_address query parameter, so keep this mapping if either signature
        // changes.
        return service.sendSignAgreementToEmail(licenseId, address);
    }

    /**
     * 获取在线签约验证码
     * @param params
     * @return
     */
    public Observable<GetVerifyCodeResult> getOnlineSignVerifyCode(Map<String, String> params) {
        // Requesting the code is a GET, so params are sent in the query string, not in a body.
        return service.getOnlineSignVerifyCode(params);
    }

    /**
     * 未成年人两要素校验
     * @param params
     * @return
     */
    public Observable<CheckElementsResult> checkUnAdultTwoElements(Map<String, String> params) {
        // Posts params as form fields to the minor two item check endpoint.
        return service.checkUnAdultTwoElements(params);
    }

    /**
     * 获取在线签约CA证书状态
     * @param params
     * @return
     */
    public Observable<CheckCertificateStatus> checkCertificateStatus(Map<String, String> params) {
        // Posts params as form fields to the certificate status endpoint.
        return service.checkCertificateStatus(params);
    }

    /**
     * 下载
     * @param url
     * @return
     */
    public Observable<ResponseBody> download(String url) {
        // url replaces the whole request URL; a full URL is used as is, and a relative one
        // resolves against the base host. The body is streamed, not buffered, so the subscriber
        // must read and close the ResponseBody.
        return service.download(url);
    }

    /**
     * 扣除能量
     * @param params
     * @return
     */
    public Observable<EnergyResult> consumeEnergy(Map<String, String> params) {
        // Posts params as form fields to the energy consume path; supplyEnergy returns the same
        // EnergyResult type.
        return service.consumeEnergy(params);
    }

    /**
     * 补充能量
     * @param params
     * @return
     */
    public Observable<EnergyResult> supplyEnergy(Map<String, String> params) {
        // Counterpart of consumeEnergy that posts to the supply path.
        return service.supplyEnergy(params);
    }

    /**
     * 上传监护人信息
     * @param param
     * @return
     */
    public Observable<UploadImageResult> postAuthorGuardianInfo(Map<String, String> param) {
        // A form-encoded POST of guardian details with no file in it; the reply is still parsed as
        // UploadImageResult.
        return service.postAuthorGuardianInfo(param);
    }

    /**
     * 修改书籍能量
     * @param bookId
     * @param freeChapters
     * @return
     */
    public Observable<BaseBean> modifyBookEnergy(String bookId, int freeChapters) {
        // bookId fills the path and freeChapters is sent as the free_chapters form field, so 5
        // posts free_chapters=5.
        return service.modifyBookEnergy(bookId, freeChapters);
    }

    /**
     * 上报设备信息
     * @param params
     * @return
     */
    public Observable<BaseBean> postDeviceInfo(Map<String, String> params) {
        // Posts device params as form fields to the unlogin device info path.
        return service.postDeviceInfo(params);
    }
}
