/*
 * Declares the app's REST endpoints as a Retrofit interface, which Retrofit turns into working
 * calls at runtime. Relative paths resolve against the Retrofit instance's base URL, while
 * upLoadFile and downLoad take a full address through @Url. Almost every call yields an RxJava
 * Observable of HttpResponse wrapping a typed entity, a list, a raw JsonObject or an untyped
 * Object. The exception is downLoad, which streams the raw body with no wrapper. Form-encoded
 * posts carry their arguments in the request body, and GET calls carry them as query parameters.
 */
package com.zd.cstscrm.interfaces;

import com.google.gson.JsonObject;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.ActivityCenterEntity;
import com.zd.cstscrm.entity.CarBrandEntity;
import com.zd.cstscrm.entity.CarModelsEntity;
import com.zd.cstscrm.entity.CarSeriesEntity;
import com.zd.cstscrm.entity.CheckUpdateEntity;
import com.zd.cstscrm.entity.ClueDetailsInfoEntity;
import com.zd.cstscrm.entity.ClueFollowEntity;
import com.zd.cstscrm.entity.ClueIndexEntity;
import com.zd.cstscrm.entity.ClueTypeEntity;
import com.zd.cstscrm.entity.ClueVisitEntity;
import com.zd.cstscrm.entity.FollowRulesEntity;
import com.zd.cstscrm.entity.IMLoginEntity;
import com.zd.cstscrm.entity.IMNeededDataEntity;
import com.zd.cstscrm.entity.LabelEntity;
import com.zd.cstscrm.entity.LivingTypeEntity;
import com.zd.cstscrm.entity.LocationEntity;
import com.zd.cstscrm.entity.MessageIndexEntity;
import com.zd.cstscrm.entity.MessageTypeEntity;
import com.zd.cstscrm.entity.PosterEntity;
import com.zd.cstscrm.entity.PromoteTaskEntity;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.entity.TextImageEntity;
import com.zd.cstscrm.entity.TicketEntity;
import com.zd.cstscrm.entity.UpLoadFileEntity;
import com.zd.cstscrm.entity.UseInfoEntity;
import com.zd.cstscrm.entity.VideoEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpApi {

    /**
     * The credentials go as form fields in the POST body, not in the URL query string.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<HttpResponse<UseInfoEntity>> login(@Field("username") String userName, @Field("password") String password);//登录

    /**
     * With no parameters there is nothing to form-encode, so Retrofit sends this POST with an
     * empty body.
     */
    @POST("user/logout")
    Observable<HttpResponse<Object>> logout();//退出登录

    @FormUrlEncoded
    @POST("site/get-upload-url")
    Observable<HttpResponse<UpLoadFileEntity>> getUpLoadUrl(@Field("file_type") String fileType);//获取上传路径及密钥

    @POST()
    Observable<HttpResponse<Object>> upLoadFile(@Url String upLoadUrl, @Body MultipartBody body);//上传文件

    @FormUrlEncoded
    @POST("share/create")
    Observable<HttpResponse<ShareStatisticalEntity>> statisticalShareTimes(@FieldMap Map<String, String> map);//分享统计

    @GET("message")
    Observable<HttpResponse<MessageIndexEntity>> getMessageIndexData();//消息首页

    @GET("marketing/activity/list")
    Observable<HttpResponse<ActivityCenterEntity>> getActivityCenterData(@Query("page") int page, @Query("per_page") int per_page);//活动中心列表

    /**
     * The three longs are primitives, so all three query parameters are always sent, even when a
     * value is zero.
     */
    @GET("clue/index")
    Observable<HttpResponse<ClueIndexEntity>> getClueIndexData(@Query("visitorClickDate") long visitorClickDate, @Query("clueClickDate") long clueClickDate, @Query("businessClickDate") long businessClickDate);//获取首页数据

    /**
     * This overload sends whatever keys the map holds to clue/index/list. A null map value makes
     * Retrofit throw.
     */
    @GET("clue/index/list")
    Observable<HttpResponse<ClueTypeEntity>> getClueListData(@QueryMap Map<String, String> map);//获取首页线索(全部)

    @GET("clue/index/public")
    Observable<HttpResponse<ClueTypeEntity>> getClueListData(@Query("page") int page, @Query("count") int count, @Query("kwd") String kwd);//获取首页线索(公海)

    /**
     * The result is a raw Gson JsonObject, so the caller reads its fields by name, with no typed
     * entity.
     */
    @GET("clue/public/check")
    Observable<HttpResponse<JsonObject>> checkClueStatus(@Query("id") String id);//领取检查线索是否有效

    @FormUrlEncoded
    @POST("clue/public/get")
    Observable<HttpResponse<Object>> getClue(@Field("id") String id);//领取线索

    @GET("clue/setting")
    Observable<HttpResponse<FollowRulesEntity>> getFollowRules(@Query("type") int type);//获取公海线索规则

    @GET("clue/index/view")
    Observable<HttpResponse<ClueDetailsInfoEntity>> getClueDetailsInfoData(@Query("id") String id);//线索详情

    @GET("user/tag-lib")
    Observable<HttpResponse<List<LabelEntity>>> getLabelList();//获取用户标签库

    @FormUrlEncoded
    @POST("clue/index/edit")
    Observable<HttpResponse<Object>> updateClueInfo(@FieldMap Map<String, String> map);//编辑线索

    @GET("user/info")
    Observable<HttpResponse<UseInfoEntity.DataEntity>> getMineData(@Query("flush") int flush);//获取个人信息

    @FormUrlEncoded
    @POST("user/edit")
    Observable<HttpResponse<Object>> updateUserInfo(@FieldMap Map<String, String> map);//修改个人信息

    /**
     * A null fields string is omitted from the query, while the three ints are always sent.
     */
    @GET("wxlive/live/list")
    Observable<HttpResponse<LivingTypeEntity>> getLivingTypeData(@Query("page") int page, @Query("per_page") int per_page, @Query("liveStatus") int liveStatus, @Query("fields") String fields);//直播列表

    @GET("message/list")
    Observable<HttpResponse<MessageTypeEntity>> getMessageTypeListData(@Query("page") int page, @Query("count") int count, @Query("type") int type);//消息分类列表

    @GET("material/poster/index-limit")
    Observable<HttpResponse<List<PosterEntity>>> getPostersData(@Query("num") int num);//获取优质海报

    @GET("material/text/index-limit")
    Observable<HttpResponse<List<TextImageEntity>>> getTextImageData(@Query("num") int num);//获取话术

    @GET("material/video/index-limit")
    Observable<HttpResponse<List<VideoEntity>>> getVideoData(@Query("num") int num);//获取热门视频

    @FormUrlEncoded
    @POST("clue/follow/add")
    Observable<HttpResponse<Object>> addFollow(@FieldMap Map<String, String> map);//添加跟进记录

    @FormUrlEncoded
    @POST("user/push-id")
    Observable<HttpResponse<List<String>>> upLoadClientId(@Field("uuid") String uuid, @Field("clientId") String clientId);//上传clientId

    @FormUrlEncoded
    @POST("mime/get-i-m-sig")
    Observable<HttpResponse<IMLoginEntity>> getIMUserSig(@Field("refresh") int refresh);//获取IMSig

    /**
     * The paging key names differ per endpoint: page/count here, page/per_page for activity, live,
     * ticket, series and model lists, and page/pageSize for promote tasks. Each must match its
     * server path exactly.
     */
    @GET("clue/follow/list")
    Observable<HttpResponse<ClueFollowEntity>> getClueFollowListData(@Query("page") int page, @Query("count") int count, @Query("id") String id);//获取线索跟进列表

    @GET("clue/index/visit-log")
    Observable<HttpResponse<ClueVisitEntity>> getClueVisitListData(@Query("page") int page, @Query("count") int count, @Query("id") String id);//获取浏览记录

    /**
     * Every map entry becomes a query parameter, and a null value makes Retrofit throw before
     * sending.
     */
    @GET("clue/index/wx-id-clue-type-list")
    Observable<HttpResponse<List<IMNeededDataEntity>>> getIMNeededData(@QueryMap Map<String, String> map);//获取线索当前熟悉及标签

    @FormUrlEncoded
    @POST("clue/index/to-business")
    Observable<HttpResponse<Object>> changeToBusiness(@Field("id") String id);//线索升级为商机

    @GET("site/check-update")
    Observable<HttpResponse<CheckUpdateEntity>> checkUpdate();//检查更新

    @GET
    @Streaming
    Observable<ResponseBody> downLoad(@Url String downLoadUrl);//下载文件

    @GET("regions")
    Observable<HttpResponse<List<LocationEntity>>> getLocations();//获取地域信息

    /**
     * This list is fetched with a form POST, so page and per_page travel in the body, not in the
     * query.
     */
    @FormUrlEncoded
    @POST("marketing/coupons/list")
    Observable<HttpResponse<TicketEntity>> getTicketData(@Field("page") int page, @Field("per_page") int per_page);//获取优惠券信息

    @GET("car/brand")
    Observable<HttpResponse<List<CarBrandEntity>>> getCarBrandList();//车品牌信息

    @GET("car/car-series")
    Observable<HttpResponse<CarSeriesEntity>> getCarSeriesList(@Query("page") int page, @Query("per_page") int per_page, @Query("brandId") int brandId, @Query("shareCount") int shareCount);// 车系信息

    /**
     * The paging size here is named pageSize, and both status filters are always sent as ints.
     */
    @GET("pop-task/index/list")
    Observable<HttpResponse<PromoteTaskEntity>> getPromoteTaskData(@Query("finish_status") int finish_status, @Query("task_status") int task_status, @Query("page") int page, @Query("pageSize") int pageSize);//推客任务列表

    @GET("car/models")
    Observable<HttpResponse<CarModelsEntity>> getCarModelsList(@Query("page") int page, @Query("per_page") int per_page, @Query("seriesId") int seriesId);// 车型信息

    @FormUrlEncoded
    @POST("clue/index/waive")
    Observable<HttpResponse<Object>> giveUpClue(@FieldMap Map<String, String> map);//主动放弃公海线索

    /**
     * Like checkClueStatus, this returns a raw JsonObject for the caller to inspect.
     */
    @FormUrlEncoded
    @POST("cancel/cancel")
    Observable<HttpResponse<JsonObject>> cancelMarketing(@FieldMap Map<String, String> map);//展车营销停止


}
