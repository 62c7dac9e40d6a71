/*
 * Declares each backend endpoint as a Retrofit method. The annotations pick the HTTP verb and
 * either a full URL or a path resolved from the base host. They also decide how each argument is
 * sent: as a path segment, query parameter, form field or multipart part. Api has Retrofit
 * generate the implementation at runtime and forwards every call to it. No request goes out until
 * a caller subscribes to the returned Observable.
 */
package com.lordalio.api;

import com.ixneren.gluepudding.bean.BaseBean;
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
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 获取首页框架元素
     * @param params
     * @return
     */
    @GET("https://i.reader.example/app/index/channel/info.json")
    Observable<HomePortletResult> getHomePortlet(@QueryMap Map<String, String> params);

    /**
     * 获取首页模块书籍列表
     * @param params
     * @return
     */
    @GET("/app/subscribed/tag/module/items/{module_id}.json")
    Observable<HomePortletResult.ModuleBean> getBookList(@Path("module_id") String moduleId, @QueryMap Map<String, String> params);
    /**
     * 获取首页频道标签
     * @param params
     * @return
     */
    @GET("https://i.reader.example/app/index/user/channels.json")
    Observable<ChannelList> getHomePortletChannels(@QueryMap Map<String, String> params);

    /**
     * 获取频道书籍列表
     * @param params
     * @return
     */
    @GET("https://i.reader.example/{path}")
    Observable<HomeRecommendBooks> getHomePortletRecommendBooks(@Path("path") String path, @QueryMap Map<String, String> params);


    /**
     * 获取排行榜配置
     * @param version
     * @return
     */
    @GET("https://i.reader.example/rank/config.json?platform=android")
    Observable<RankConfig> getRankConfig(@Query("version") String version);

    /**
     * 获取排行榜列表
     * @param params
     * @return
     */
    @GET("https://i.reader.example/rank/range.json")
    Observable<RankList> getRankList(@QueryMap Map<String, String> params);

    /**
     * 获取首页广告
     * @param params
     * @return
     */
    @GET("https://i.reader.example/app/recommend/ad.json")
    Observable<HomePortletAd> getHomePortAd(@QueryMap Map<String, String> params);

    /**
     * 获取偶像榜单
     * @param channelTagId
     * @param params
     * @return
     */
    @GET("https://i.reader.example/app/tag/energy/customcolumn/{module_id}/list.json")
    Observable<IdolRankElement> getIdolRankList(@Path("module_id") String channelTagId, @QueryMap Map<String, String> params);

    /**
     * 获取搜索热词
     * @return
     */
    @GET("https://i.reader.example/search/hot/words.json")
    Observable<HotSearchWords> getHotSearchWords();

    /**
     * 获取搜索提示词
     * @param keyword
     * @return
     */
    @GET("https://i.reader.example/search/prompt.json")
    Observable<SearchTipResult> getSearchTipWords(@Query("keyword") String keyword);


    /**
     * 获取用户收入提现提示
     * @param userId
     * @param tradeTime
     * @return
     */
    @GET("https://i.reader.example/asset/user/trade/income/time/{userId}.json")
    Observable<UserIncomeInfo> getUserIncomeTips(@Path("userId") String userId, @Query("last_trade_time") long tradeTime);

    /**
     * 获取普通搜索结果（作者）
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://i.reader.example/search/user.json")
    Observable<GeneralSearchUserResult> getSearchUserResult(@FieldMap Map<String, String> params);

    /**
     * 获取普通搜索结果（tag）
     * @param params
     * @return
     */
    @GET("https://i.reader.example/search/multiple/tag.json")
    Observable<GeneralSearchTagResult> getSearchTagResult(@QueryMap Map<String, String> params);

    /**
     * 获取普通搜索结果（书籍）
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://i.reader.example/search/book.json")
    Observable<GeneralSearchBookResult> getSearchBookResult(@FieldMap Map<String, String> params);

    /**
     * 获取分类页数据
     * @param tagId
     * @return
     */
    @GET("/book/tag/search/{tag_id}.json")
    Observable<BookClassificationResult> getClassificationBooks(@Path("tag_id") String tagId, @QueryMap Map<String, String> params);

    /**
     * 获取推荐书单
     * @return
     */
    @GET("https://i.reader.example/booklist/recommend.json")
    Observable<RecommendBooks> getRecommendBooks(@Query("user_tags") String userTags);

    /**
     * 深度链接接口
     * @return
     */
    @GET("https://i.reader.example/open/deeplink/target.json")
    Observable<DeepLinkTarget> getDeepLinkInfo(@QueryMap Map<String, String> params);



    /**
     * 获取标签订阅页数据
     * @param params
     * @return
     */
    @GET("https://i.reader.example/app/recommend/subscribe/list.json")
    Observable<SubscribeTagBean> getSubscribeTags(@QueryMap Map<String, String> params);

    /**
     * 提交订阅tags
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://i.reader.example/recommend/subscribe/tag.json")
    Observable<SubscribeTagResult> subscribeTags(@FieldMap Map<String, String> params);


    /**
     * 重面向新增加关注
     * @param userId
     * @return
     */
    @GET("https://i.reader.example/friend/follow/{userId}.json")
    Observable<BaseBean> getAddFollowResult(@Path("userId") String userId);

    /**
     * 重面向解除关注
     * @param userId
     * @return
     */
    @GET("https://i.reader.example/friend/unfollow/{userId}.json")
    Observable<BaseBean> getRemoveFollowResult(@Path("userId") String userId);


    /**
     * 获取任务列表
     * @param uid
     * @return
     */
    @GET("https://i.reader.example/task/{uid}/index.json")
    Observable<TaskListData> getTaskInfo(@Path("uid") String uid, @QueryMap Map<String, String> params);

    /**
     * 领取银币
     * @param type
     * @param taskId
     * @param uid
     * @return
     */
    @GET("https://i.reader.example/task/{type}/{taskId}/{uid}.json")
    Observable<BaseBean> receiveSliver(@Path("type") String type, @Path("taskId") String taskId, @Path("uid") String uid);

    /**
     * 将不喜欢的书籍同步至服务器
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://i.reader.example/recommend/dislike/book.json")
    Observable<BaseBean> postUnlikeBook(@FieldMap Map<String, String> params);

    /**
     * 申请作者资格
     * @param authorId
     * @return
     */
    @GET("/sign/author/apply/{userId}.json")
    Observable<SignApply> applySignAuthor(@Path("userId") long authorId);

    /********************************* 在线签约接口 ********************************************/
    /**
     * 获取在线签约步骤
     * @param licenseId
     * @return
     */
    @GET("https://i.reader.example/sign/protocol/index.json")
    Observable<OnlineSignStepInfo> getOnlineSignStepInfo(@Query("license_id") String licenseId);

    /**
     * 获取合同预览信息
     * @param contractId
     * @param licenseId
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/online/contract/preview.json")
    Observable<OnlineSignPreviewInfo> getContractPreview(@Field("contract_id") String contractId, @Field("license_id") String licenseId);

    /**
     * 上传作者身份证图片
     * @param type
     * @param uid
     * @param front
     * @param back
     * @return
     */
    @Multipart
    @POST("/sign/author/idcard/upload/{type}/{uid}.json")
    Observable<UploadImageResult> postIdentityImage(@Path("type") String type, @Path("uid") long uid,
                                                                      @Part MultipartBody.Part front,
                                                                      @Part MultipartBody.Part back);

    /**
     * 上传作者监护人身份证图片
     * @param type
     * @param uid
     * @param front
     * @param back
     * @return
     */
    @Multipart
    @POST("/sign/author/guarder/idcard/upload/{type}/{uid}.json")
    Observable<UploadImageResult> postGuarderIdentityImage(@Path("type") String type, @Path("uid") long uid,
                                                                      @Part MultipartBody.Part front,
                                                                      @Part MultipartBody.Part back);

    /**
     * 上传银行户主身份证图片
     * @param type
     * @param uid
     * @param front
     * @param back
     * @return
     */
    @Multipart
    @POST("/sign/bankcardowner/idcard/upload/{type}/{uid}.json")
    Observable<UploadImageResult> postBankOwnerIdentityImage(@Path("type") String type, @Path("uid") long uid,
                                                                      @Part MultipartBody.Part front,
                                                                      @Part MultipartBody.Part back);

    /**
     * 上传户主簿图片
     * @param type
     * @param uid
     * @param front
     * @param back
     * @return
     */
    @Multipart
    @POST("/sign/author/guarder/residence/upload/{type}/{uid}.json")
    Observable<UploadImageResult> postResidenceImage(@Path("type") String type, @Path("uid") long uid,
                                                                      @Part MultipartBody.Part front,
                                                                      @Part MultipartBody.Part back);


    /**
     * 上传在线签约用户信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/userinfo/collect.json")
    Observable<BaseBean> postUserOnlineSignInfo(@FieldMap Map<String, String> params);

    /**
     * 登录
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://i.reader.example/login/phone.json")
    Observable<BaseBean> getLoginData(@FieldMap Map<String, String> params);

    /**
     * 获取在线签约面板信息
     * @param licenseId
     * @param contractId
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/online/contract/send.json")
    Observable<OnlineSignAgreementInfo> getOnlineSignInfo(@Field("license_id") String licenseId, @Field("contract_id") String contractId);

    /**
     * 实名认证（开通）
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/online/realname/check.json")
    Observable<RealNameCheckResult> checkRealNameResult(@FieldMap Map<String, String> params);

    /**
     * 获取QQ群信息
     * @param type
     * @param channelTagId
     * @return
     */
    @GET("/sign/{type}/qqgroup/{id}.json")
    Observable<QQGroupInfo> getQQGroup(@Path("type") String type, @Path("id") String channelTagId);

    /**
     * 在线签约重启目标
     * @param licenseId
     * @return
     */
    @GET("https://i.reader.example/sign/protocol/target.json")
    Observable<OnlineSignTargetResult> getSignRestartTarget(@Query("license_id") String licenseId);

    /**
     * 验证码实名认证校验
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/adult/vcode/verify.json")
    Observable<CheckElementsResult> realNameByVCode(@FieldMap Map<String, String> params);

    /**
     * 获取在线签约合同
     * @return
     */
    @FormUrlEncoded
    @POST("sign/online/contract/send.json")
    Observable<GetVerifyCodeResult> getOnlineSignContractId(@FieldMap Map<String, String> params);

    /**
     * 发送协议至邮箱
     * @param licenseId
     * @param address
     * @return
     */
    @GET("/sign/contract/sendmail/{license_id}.json")
    Observable<BaseBean> sendSignAgreementToEmail(@Path("license_id") String licenseId, @Query("mail_address") String address);

    /**
     * 发送在线签约验证码
     * @param params
     * @return
     */
    @GET("/sign/adult/vcode/sender.json")
    Observable<GetVerifyCodeResult> getOnlineSignVerifyCode(@QueryMap Map<String, String> params);

    /**
     * 验证码校验保存两要素（未成年模式）
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/unadult/twoitems/check.json")
    Observable<CheckElementsResult> checkUnAdultTwoElements(@FieldMap Map<String, String> params);

    /**
     * 获取签约证书状态
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/online/cer/status.json")
    Observable<CheckCertificateStatus> checkCertificateStatus(@FieldMap Map<String, String> params);

    /**
     * 下载
     * @param url
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * 扣除能量
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/consume/user/energy.json")
    Observable<EnergyResult> consumeEnergy(@FieldMap Map<String, String> params);

    /**
     * 补充能量
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/supply/user/energy.json")
    Observable<EnergyResult> supplyEnergy(@FieldMap Map<String, String> params);

    /**
     * 作者签约监护人信息上传
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/guarderinfo/collect.json")
    Observable<UploadImageResult> postAuthorGuardianInfo(@FieldMap Map<String, String> param);

    /**
     * 修改书籍能量, free_chapters -> 免费章节数
     * @param bookId
     * @param freeChapters
     * @return
     */
    @FormUrlEncoded
    @POST("/modify/book/energy/{bookId}.json")
    Observable<BaseBean> modifyBookEnergy(@Path("bookId") String bookId, @Field("free_chapters") int freeChapters);

    /**
     * 上传设备信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/user/unlogin/device/info.json")
    Observable<BaseBean> postDeviceInfo(@FieldMap Map<String, String> params);
}
