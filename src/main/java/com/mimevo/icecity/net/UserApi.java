/*
 * Declares the account, profile, album, wallet, payment and social HTTP calls as a Retrofit
 * service. Each method is a form-encoded POST to a path from ApiConstants, except the avatar
 * upload, which uses a literal path. Retrofit generates the implementation, so there is no shared
 * state. Each method turns its arguments into form fields and returns an RxJava 1 Observable that
 * sends the request when subscribed. Most replies are parsed into ResponseEntity wrappers, while
 * the payment, third-party login and other-user calls hand back the raw ResponseBody. After login,
 * calls pass the session token under app_token, or under token in the lookup-list and upload-token
 * methods.
 */
package com.mimevo.icecity.net;

import com.mimevo.icecity.bean.AuthInfoBean;
import com.mimevo.icecity.bean.BalanceRecordBean;
import com.mimevo.icecity.bean.BaseUserInfo;
import com.mimevo.icecity.bean.CircleBean;
import com.mimevo.icecity.bean.CircleIncomeBean;
import com.mimevo.icecity.bean.CircleListBean;
import com.mimevo.icecity.bean.DateConditionListBean;
import com.mimevo.icecity.bean.DateProgListBean;
import com.mimevo.icecity.bean.DressstyleBean;
import com.mimevo.icecity.bean.EvaluateBean;
import com.mimevo.icecity.bean.FeelingsListBean;
import com.mimevo.icecity.bean.HomeListBean;
import com.mimevo.icecity.bean.InviteBeanUrl;
import com.mimevo.icecity.bean.JobListBean;
import com.mimevo.icecity.bean.LanguageListBean;
import com.mimevo.icecity.bean.MakeVipPayBean;
import com.mimevo.icecity.bean.NoticeSetBean;
import com.mimevo.icecity.bean.RedPacketBean;
import com.mimevo.icecity.bean.RegisterPwdBean;
import com.mimevo.icecity.bean.TagListBean;
import com.mimevo.icecity.bean.UserAlbumBean;
import com.mimevo.icecity.bean.UserCenterBean;
import com.mimevo.icecity.bean.UserInfoBean;
import com.mimevo.icecity.bean.UserPrivacyBean;
import com.mimevo.icecity.bean.VersionCheckBean;
import com.mimevo.icecity.bean.WalletInfoBean;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every method returns rx.Observable, so the Retrofit instance that creates this service needs an
 * RxJava 1 call adapter. Without one, Retrofit cannot build these calls.
 */
public interface UserApi {

    /**
     * platform is a String here but an int in thirdLogin. The form body carries text either way,
     * so platform 2 is sent as platform=2 in both.
     */
    @FormUrlEncoded
    @POST(ApiConstants.THIRD_REGISTER)
    Observable<ResponseEntity<RegisterPwdBean>> thirdRegister(@Field("identity") String identity, @Field("mobile") String mobile, @Field("code") String code, @Field("type") int type, @Field("channel_id") String channel_id, @Field("platform") String platform);

    /**
     * Returns the unparsed body, so the caller decodes the reply itself and must close or fully
     * read the ResponseBody afterwards.
     */
    @FormUrlEncoded
    @POST(ApiConstants.THIRD_LOGIN)
    Observable<ResponseBody> thirdLogin(@Field("identity") String identity, @Field("type") int type, @Field("channel_id") String channel_id, @Field("platform") int platform);

    /**
     * Each map entry becomes one form field holding its value's string form. A null key or null
     * value makes Retrofit throw instead of sending, so callers must leave absent options out of
     * the map.
     */
    @FormUrlEncoded
    @POST(ApiConstants.REGISTER)
    Observable<ResponseEntity<RegisterPwdBean>> pwdRegister(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(ApiConstants.LOGIN)
    Observable<ResponseEntity<RegisterPwdBean>> pwdLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(ApiConstants.FORGET_PWD)
    Observable<ResponseEntity<Object>> forgetPwd(@Field("mobile") String mobile, @Field("code") String code, @Field("pwd") String pwd);

    /**
     * Only the stored app_token is sent. The reply uses the same RegisterPwdBean type as
     * pwdRegister and pwdLogin.
     */
    @FormUrlEncoded
    @POST(ApiConstants.LOGINAUTO)
    Observable<ResponseEntity<RegisterPwdBean>> autologin(@Field("app_token") String app_token);

    @FormUrlEncoded
    @POST(ApiConstants.BIND_GENDER)
    Observable<ResponseEntity<Object>> bindGender(@Field("app_token") String app_token, @Field("gender") int gender);

    /**
     * Merges the map's scalar fields with repeated array fields. The list ["a","b"] for date_range
     * is sent as date_range[]=a&date_range[]=b, while an empty list adds no date_range[] field and
     * null elements are skipped. updateUserInfo below sends the same arrays except img_list[].
     */
    @FormUrlEncoded
    @POST(ApiConstants.COMPETE_USERINFO)
    Observable<ResponseEntity<Object>> completeUserInfo(@FieldMap Map<String, Object> params, @Field("date_range[]") List<String> date_range, @Field("dress_style[]") List<String> dress_style, @Field("date_show[]") List<String> date_show, @Field("date_condition[]") List<String> date_condition, @Field("img_list[]") List<String> imgList);

    @FormUrlEncoded
    @POST(ApiConstants.GET_COMPLAIN_LIST)
    Observable<ResponseEntity<List<String>>> getTipoffList(@Field("app_token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_USER_INFO)
    Observable<ResponseEntity<UserInfoBean>> getUserInfo(@Field("app_token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_BASE_USER_INFO)
    Observable<ResponseEntity<BaseUserInfo>> getBaseUserInfo(@Field("app_token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_INVITE_QRCODE)
    Observable<ResponseEntity<String>> getQrcode(@Field("app_token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_NOTICE_SET)
    Observable<ResponseEntity<NoticeSetBean>> getNoticeSet(@Field("app_token") String token);

    /**
     * The three flags are primitives, so all are always sent. For example, 1, 0, 1 becomes
     * private_chat_notice=1&evaluate_notice=0&reward_notice=1.
     */
    @FormUrlEncoded
    @POST(ApiConstants.UPDATE_NOTICE_SET)
    Observable<ResponseEntity<Object>> updateNoticeSet(@Field("app_token") String token, @Field("private_chat_notice") int private_chat_notice, @Field("evaluate_notice") int evaluate_notice, @Field("reward_notice") int reward_notice);

    /**
     * Same map and array encoding as completeUserInfo, but without image paths. A key that appears
     * both in the map and as an array name is sent under both.
     */
    @FormUrlEncoded
    @POST(ApiConstants.UPDATE_USER_INFO)
    Observable<ResponseEntity<Object>> updateUserInfo(@FieldMap Map<String, Object> params, @Field("date_range[]") List<String> date_range, @Field("dress_style[]") List<String> dress_style, @Field("date_show[]") List<String> date_show, @Field("date_condition[]") List<String> date_condition);

    @FormUrlEncoded
    @POST(ApiConstants.GET_VIPPAY_LIST)
    Observable<ResponseEntity<MakeVipPayBean>> getVipPayList(@Field("app_token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_INVITE_URL)
    Observable<ResponseEntity<InviteBeanUrl>> getInviteUrl(@Field("app_token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.LOGOUT)
    Observable<ResponseEntity<Object>> logout(@Field("app_token") String token);

    /**
     * This call and getOtherInfo return raw bodies keyed by the other user's to_uid. The caller
     * parses and closes them.
     */
    @FormUrlEncoded
    @POST(ApiConstants.CHECK_VIEW_CONTACT)
    Observable<ResponseBody> checkPersonContact(@Field("app_token") String token, @Field("to_uid") int to_uid);

    @FormUrlEncoded
    @POST(ApiConstants.OTHER_PERSON_INFO)
    Observable<ResponseBody> getOtherInfo(@Field("app_token") String token, @Field("to_uid") int to_uid);

    @FormUrlEncoded
    @POST(ApiConstants.IS_FOLLOW)
    Observable<ResponseEntity<Object>> followOrNot(@Field("app_token") String token, @Field("to_uid") int to_uid, @Field("is_collect") int is_collect);

    @FormUrlEncoded
    @POST(ApiConstants.EVALUATE)
    Observable<ResponseEntity<Object>> evaluate(@Field("app_token") String token, @Field("to_uid") int to_uid, @Field("label_str") String label_str);

    @FormUrlEncoded
    @POST(ApiConstants.GET_EVALUATE_LIST)
    Observable<ResponseEntity<List<EvaluateBean>>> getEvaluateList(@Field("app_token") String token, @Field("to_uid") int to_uid);

    @FormUrlEncoded
    @POST(ApiConstants.WALLET_INFO)
    Observable<ResponseEntity<WalletInfoBean>> getWalletInfo(@Field("app_token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.BIND_ALI)
    Observable<ResponseEntity<Object>> bindAli(@Field("app_token") String token, @Field("alipay_username") String alipay_username, @Field("realname") String realname);

    @FormUrlEncoded
    @POST(ApiConstants.WITHDRAW)
    Observable<ResponseEntity<Object>> withdraw(@Field("app_token") String token);

    /**
     * Paged by page and page_count. getFollowedList instead sends its position under start, so
     * callers must use that key there.
     */
    @FormUrlEncoded
    @POST(ApiConstants.BALANCE_RECORD)
    Observable<ResponseEntity<List<BalanceRecordBean>>> getBalanceRecord(@Field("app_token") String token, @Field("page") int page, @Field("page_count") int page_count);

    /**
     * These lookup-list calls and getUserProtocal send the session token under the key token
     * rather than app_token.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_JOB_LIST)
    Observable<ResponseEntity<List<JobListBean>>> getJobList(@Field("token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_LANGUAGE_LIST)
    Observable<ResponseEntity<List<LanguageListBean>>> getLanguageList(@Field("token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_DRESSSTYLE_LIST)
    Observable<ResponseEntity<List<DressstyleBean>>> getDressStyleList(@Field("token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_PROGRAM_LIST)
    Observable<ResponseEntity<List<DateProgListBean>>> getDateProgList(@Field("token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_DATECONDITION_LIST)
    Observable<ResponseEntity<List<DateConditionListBean>>> getdateConditionList(@Field("token") String token);

    /**
     * The same endpoint serves several tag sets, selected by the int type, which is always sent.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_TAG_LIST)
    Observable<ResponseEntity<List<TagListBean>>> getTagList(@Field("token") String token, @Field("type") int type);

    @FormUrlEncoded
    @POST(ApiConstants.GET_FEELINGS_LIST)
    Observable<ResponseEntity<List<FeelingsListBean>>> getFeelingsList(@Field("token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.GET_USER_PROTOCAL)
    Observable<ResponseEntity<String>> getUserProtocal(@Field("token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.USER_CENTER)
    Observable<ResponseEntity<UserCenterBean>> getUserCenter(@Field("app_token") String token);

    /**
     * The path is a literal resolved against the Retrofit base URL rather than an ApiConstants
     * value. The image path string travels in the field head.
     */
    @FormUrlEncoded
    @POST("mobile/user/update_user_head")
    Observable<ResponseEntity<Object>> updateAvator(@Field("app_token") String token, @Field("head") String imgAvatorPath);

    /**
     * The app token goes in the field token here. The reply is a plain string.
     */
    @FormUrlEncoded
    @POST(ApiConstants.QINIU_TOKEN)
    Observable<ResponseEntity<String>> getQiniuToken(@Field("token") String appToken);

    @FormUrlEncoded
    @POST(ApiConstants.GET_BLOCK)
    Observable<ResponseEntity<String>> getBlock(@Field("app_token") String token, @Field("to_uid") int to_uid);

    @FormUrlEncoded
    @POST(ApiConstants.DOWNLOAD_APK_URL)
    Observable<ResponseEntity<String>> getDownloadUrl(@Field("app_token") String token);

    @FormUrlEncoded
    @POST(ApiConstants.CHECK_VERSION)
    Observable<ResponseEntity<VersionCheckBean>> checkVersion(@Field("version") String version, @Field("type") int type);

    /**
     * Posts to the same GET_SMS path as getSms but adds the type field. If mobile is null,
     * Retrofit omits that field instead of sending it empty.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_SMS)
    Observable<ResponseEntity<Object>> bindThirdSms(@Field("mobile") String mobile, @Field("code_type") int code_type, @Field("type") int type);

    /**
     * Coordinates are sent as the given strings, unchanged. The parameter last_loeng_city is sent
     * under the key last_login_city.
     */
    @FormUrlEncoded
    @POST(ApiConstants.UPLOAD_LOCATION)
    Observable<ResponseEntity<Object>> uploadLocation(@Field("app_token") String token, @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("last_login_city") String last_loeng_city);

    @FormUrlEncoded
    @POST(ApiConstants.GET_SMS)
    Observable<ResponseEntity<Object>> getSms(@Field("mobile") String mobile, @Field("code_type") int code_type);

    /**
     * Filters and paging travel only in the map, so the same null-key and null-value rule as
     * pwdRegister applies.
     */
    @FormUrlEncoded
    @POST(ApiConstants.HOME_LIST)
    Observable<ResponseEntity<List<HomeListBean>>> getHomeList(@FieldMap Map<String, Object> param);

    /**
     * price is converted with String.valueOf, so 12.5 is sent as price=12.5 and 10 as price=10.0.
     * The reply is a raw body for the caller to parse.
     */
    @FormUrlEncoded
    @POST(ApiConstants.RED_PACKET_FEE)
    Observable<ResponseBody> getRedPacketFee(@Field("app_token") String token, @Field("to_uid") int to_uid, @Field("pay_type") int pay_type, @Field("price") double price, @Field("content") String content);

    @FormUrlEncoded
    @POST(ApiConstants.RED_PACKET_DETAIL)
    Observable<ResponseEntity<RedPacketBean>> getRedPacketDetail(@Field("app_token") String app_token, @Field("id") String redId);

    @FormUrlEncoded
    @POST(ApiConstants.ACCEPT_RED_PACKET)
    Observable<ResponseEntity<Object>> acceptRedp(@Field("app_token") String app_token, @Field("id") String redId);

    /**
     * This method and the two pay calls below it return raw bodies. Each pairs its target id with
     * pay_type.
     */
    @FormUrlEncoded
    @POST(ApiConstants.PAY_VIP)
    Observable<ResponseBody> payVip(@Field("app_token") String app_token, @Field("package_id") int package_id, @Field("pay_type") int pay_type);

    @FormUrlEncoded
    @POST(ApiConstants.PAY_CONTACT_FEE)
    Observable<ResponseBody> payContactFee(@Field("app_token") String app_token, @Field("to_uid") int to_uid, @Field("pay_type") int pay_type);

    @FormUrlEncoded
    @POST(ApiConstants.PAY_FEE_ALBUM)
    Observable<ResponseBody> payFeeAlbum(@Field("app_token") String app_token, @Field("albums_id") int albums_id, @Field("pay_type") int pay_type);

    /**
     * Paged like getBalanceRecord. The reply is parsed into a list of UserAlbumBean.
     */
    @FormUrlEncoded
    @POST(ApiConstants.GET_ALBUMSLIST)
    Observable<ResponseEntity<List<UserAlbumBean>>> getAlbums(@Field("app_token") String app_token, @Field("page") int page, @Field("page_count") int page_count);

    @FormUrlEncoded
    @POST(ApiConstants.DELETE_ALBUMS)
    Observable<ResponseEntity<Object>> deleteAlbumsbyId(@Field("app_token") String app_token, @Field("id") int id);

    @FormUrlEncoded
    @POST(ApiConstants.UPDATE_ALBUM_TYPE)
    Observable<ResponseEntity<Object>> updateAlbumsbyId(@Field("app_token") String app_token, @Field("id") int id, @Field("type") int type);

    /**
     * All changes go in one string field, update_str. Its format is decided by the caller, not by
     * this interface.
     */
    @FormUrlEncoded
    @POST(ApiConstants.SET_FEE_ALBUM)
    Observable<ResponseEntity<Object>> setFeeAlbum(@Field("app_token") String app_token, @Field("update_str") String update_str);

    /**
     * Each path string becomes its own img_list[] field. The reply is parsed as the resulting
     * album list.
     */
    @FormUrlEncoded
    @POST(ApiConstants.UPLOAD_ALBUMS)
    Observable<ResponseEntity<List<UserAlbumBean>>> uploadAlbums(@Field("app_token") String app_token, @Field("img_list[]") List<String> imgList);

    @FormUrlEncoded
    @POST(ApiConstants.RECOVER_FIREPI)
    Observable<ResponseEntity<Object>> resetFirePic(@Field("app_token") String app_token);

    @FormUrlEncoded
    @POST(ApiConstants.READ_FIRE_PIC)
    Observable<ResponseEntity<Object>> readFirePic(@Field("app_token") String app_token, @Field("albums_id") int albums_id);

    /**
     * Uses start plus page_count, unlike the page-based lists. The reply reuses HomeListBean.
     */
    @FormUrlEncoded
    @POST(ApiConstants.FOLLOW_LIST)
    Observable<ResponseEntity<List<HomeListBean>>> getFollowedList(@Field("app_token") String app_token, @Field("start") int start, @Field("page_count") int page_count);

    /**
     * type is a String here, unlike the int type fields elsewhere. A null img_src or content is
     * omitted from the body.
     */
    @FormUrlEncoded
    @POST(ApiConstants.TIPOFF)
    Observable<ResponseEntity<Object>> tipoff(@Field("app_token") String app_token, @Field("to_uid") int to_uid, @Field("type") String type, @Field("img_src") String img_src, @Field("content") String content);

    @FormUrlEncoded
    @POST(ApiConstants.MY_CIRCLE)
    Observable<ResponseEntity<CircleBean>> getCircleInfo(@Field("app_token") String app_token);

    /**
     * gender, page and page_count are primitives and are always sent.
     */
    @FormUrlEncoded
    @POST(ApiConstants.CIRCLE_LIST)
    Observable<ResponseEntity<List<CircleListBean>>> getCircleList(@Field("app_token") String app_token, @Field("gender") int gender, @Field("page") int page, @Field("page_count") int page_count);

    @FormUrlEncoded
    @POST(ApiConstants.GET_PRIVACY_SETTING)
    Observable<ResponseEntity<UserPrivacyBean>> getPrivacySetting(@Field("app_token") String app_token);

    /**
     * albums_fee is a primitive float, so it is sent with every call whatever type holds. Passing
     * 0f sends albums_fee=0.0, and 9.9f sends albums_fee=9.9.
     */
    @FormUrlEncoded
    @POST(ApiConstants.UPDATE_PRIVACY_SETTING)
    Observable<ResponseEntity<Object>> updatePrivacySetting(@Field("app_token") String app_token, @Field("type") int type, @Field("value") int value, @Field("albums_fee") float albums_fee);

    /**
     * Keyed by the owner's to_uid, not an album id as in payFeeAlbum. The reply is a raw body.
     */
    @FormUrlEncoded
    @POST(ApiConstants.UNLOCK_FEE_ALBUM)
    Observable<ResponseBody> unlockAlbum(@Field("app_token") String app_token, @Field("to_uid") int to_uid, @Field("pay_type") int pay_type);

    @FormUrlEncoded
    @POST(ApiConstants.AUTHEN_INFO)
    Observable<ResponseEntity<AuthInfoBean>> getAuthInfo(@Field("app_token") String token);

    /**
     * The video path is sent under the key video_src. The parameter name auth_video is not part of
     * the request.
     */
    @FormUrlEncoded
    @POST(ApiConstants.SUBMIT_LADY_CERT)
    Observable<ResponseEntity<Object>> submitLadyCert(@Field("app_token") String token, @Field("video_src") String auth_video);

    @FormUrlEncoded
    @POST(ApiConstants.VIDEO_SHOW_SET)
    Observable<ResponseEntity<Object>> setVideoPublic(@Field("app_token") String token, @Field("video_show") int video_show);

    /**
     * Paged by page and page_count, with an extra date string. A null date drops that field from
     * the body.
     */
    @FormUrlEncoded
    @POST(ApiConstants.CIRCLE_INCOME_DETAIL)
    Observable<ResponseEntity<CircleIncomeBean>> getCircleIncome(@Field("app_token") String token,@Field("page") int page,@Field("page_count") int page_count,@Field("date") String date);

    /**
     * value is a primitive int, so it is always sent. Both setting and clearing go through this
     * one path.
     */
    @FormUrlEncoded
    @POST(ApiConstants.SET_SHIELD)
    Observable<ResponseEntity<Object>> setIsShield(@Field("app_token") String token, @Field("to_uid") int to_uid, @Field("value") int value);
}
