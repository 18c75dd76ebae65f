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

public interface UserApi {

    /**
     * platform is a String here but an int in thirdLogin. Both go out as plain text in the form,
     * so the server sees the same kind of value either way.
     */
    @FormUrlEncoded
    @POST("mobile/user/three_party_reg")
    Observable<ResponseEntity<RegisterPwdBean>> thirdRegister(@Field("identity") String identity, @Field("mobile") String mobile, @Field("code") String code, @Field("type") int type, @Field("channel_id") String channel_id, @Field("platform") String platform);

    /**
     * Returns the raw ResponseBody rather than a ResponseEntity, so the caller must parse it and
     * then consume or close it to release the connection.
     */
    @FormUrlEncoded
    @POST("mobile/user/three_party_login")
    Observable<ResponseBody> thirdLogin(@Field("identity") String identity, @Field("type") int type, @Field("channel_id") String channel_id, @Field("platform") int platform);

    /**
     * Every entry of the map becomes one form field, with each value sent through toString. A null
     * key or value in the map makes Retrofit throw instead of sending the request.
     */
    @FormUrlEncoded
    @POST("mobile/user/register")
    Observable<ResponseEntity<RegisterPwdBean>> pwdRegister(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("mobile/user/login")
    Observable<ResponseEntity<RegisterPwdBean>> pwdLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("mobile/user/forget_pwd")
    Observable<ResponseEntity<Object>> forgetPwd(@Field("mobile") String mobile, @Field("code") String code, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("mobile/user/auto_login")
    Observable<ResponseEntity<RegisterPwdBean>> autologin(@Field("app_token") String app_token);

    @FormUrlEncoded
    @POST("mobile/user/bind_gender")
    Observable<ResponseEntity<Object>> bindGender(@Field("app_token") String app_token, @Field("gender") int gender);

    /**
     * Each list is sent as one repeated key per element, for example
     * date_range[]=a&date_range[]=b, with the brackets kept in the name. An empty or null list
     * sends no pair at all. If the map also holds one of these keys, both copies are sent.
     */
    @FormUrlEncoded
    @POST("mobile/user/perfect_information")
    Observable<ResponseEntity<Object>> completeUserInfo(@FieldMap Map<String, Object> params, @Field("date_range[]") List<String> date_range, @Field("dress_style[]") List<String> dress_style, @Field("date_show[]") List<String> date_show, @Field("date_condition[]") List<String> date_condition, @Field("img_list[]") List<String> imgList);

    @FormUrlEncoded
    @POST("mobile/basic/get_complain_reason_list")
    Observable<ResponseEntity<List<String>>> getTipoffList(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/get_user_info")
    Observable<ResponseEntity<UserInfoBean>> getUserInfo(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/get_common_info")
    Observable<ResponseEntity<BaseUserInfo>> getBaseUserInfo(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/get_invite_qr_code")
    Observable<ResponseEntity<String>> getQrcode(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/get_notice_set")
    Observable<ResponseEntity<NoticeSetBean>> getNoticeSet(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/update_notice_set")
    Observable<ResponseEntity<Object>> updateNoticeSet(@Field("app_token") String token, @Field("private_chat_notice") int private_chat_notice, @Field("evaluate_notice") int evaluate_notice, @Field("reward_notice") int reward_notice);

    /**
     * Same list encoding as completeUserInfo, but this method has no img_list[] parameter.
     */
    @FormUrlEncoded
    @POST("mobile/user/update_user_info")
    Observable<ResponseEntity<Object>> updateUserInfo(@FieldMap Map<String, Object> params, @Field("date_range[]") List<String> date_range, @Field("dress_style[]") List<String> dress_style, @Field("date_show[]") List<String> date_show, @Field("date_condition[]") List<String> date_condition);

    @FormUrlEncoded
    @POST("mobile/user/get_member_package_info")
    Observable<ResponseEntity<MakeVipPayBean>> getVipPayList(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/get_invite_url")
    Observable<ResponseEntity<InviteBeanUrl>> getInviteUrl(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/logout")
    Observable<ResponseEntity<Object>> logout(@Field("app_token") String token);

    /**
     * This call and getOtherInfo return the raw body unparsed, so the caller decodes and closes
     * it.
     */
    @FormUrlEncoded
    @POST("mobile/user/check_view_contact")
    Observable<ResponseBody> checkPersonContact(@Field("app_token") String token, @Field("to_uid") int to_uid);

    @FormUrlEncoded
    @POST("mobile/user/other_person_center")
    Observable<ResponseBody> getOtherInfo(@Field("app_token") String token, @Field("to_uid") int to_uid);

    @FormUrlEncoded
    @POST("mobile/park/collect")
    Observable<ResponseEntity<Object>> followOrNot(@Field("app_token") String token, @Field("to_uid") int to_uid, @Field("is_collect") int is_collect);

    @FormUrlEncoded
    @POST("mobile/user/evaluate")
    Observable<ResponseEntity<Object>> evaluate(@Field("app_token") String token, @Field("to_uid") int to_uid, @Field("label_str") String label_str);

    @FormUrlEncoded
    @POST("mobile/user/get_evaluate_list")
    Observable<ResponseEntity<List<EvaluateBean>>> getEvaluateList(@Field("app_token") String token, @Field("to_uid") int to_uid);

    @FormUrlEncoded
    @POST("mobile/wallet/get_wallet_info")
    Observable<ResponseEntity<WalletInfoBean>> getWalletInfo(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/wallet/bind_ali_account")
    Observable<ResponseEntity<Object>> bindAli(@Field("app_token") String token, @Field("alipay_username") String alipay_username, @Field("realname") String realname);

    @FormUrlEncoded
    @POST("mobile/wallet/withdraw")
    Observable<ResponseEntity<Object>> withdraw(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/wallet/get_user_balance_recorder")
    Observable<ResponseEntity<List<BalanceRecordBean>>> getBalanceRecord(@Field("app_token") String token, @Field("page") int page, @Field("page_count") int page_count);

    /**
     * The get_* list calls under mobile/basic send the token under the key "token", while the
     * mobile/user calls use "app_token". Keep each key as written, because the server reads them
     * by name.
     */
    @FormUrlEncoded
    @POST("mobile/basic/get_job_list")
    Observable<ResponseEntity<List<JobListBean>>> getJobList(@Field("token") String token);

    @FormUrlEncoded
    @POST("mobile/basic/get_language_list")
    Observable<ResponseEntity<List<LanguageListBean>>> getLanguageList(@Field("token") String token);

    @FormUrlEncoded
    @POST("mobile/basic/get_dress_style_list")
    Observable<ResponseEntity<List<DressstyleBean>>> getDressStyleList(@Field("token") String token);

    @FormUrlEncoded
    @POST("mobile/basic/get_date_show_list")
    Observable<ResponseEntity<List<DateProgListBean>>> getDateProgList(@Field("token") String token);

    @FormUrlEncoded
    @POST("mobile/basic/get_date_condition_list")
    Observable<ResponseEntity<List<DateConditionListBean>>> getdateConditionList(@Field("token") String token);

    @FormUrlEncoded
    @POST("mobile/basic/get_label_list")
    Observable<ResponseEntity<List<TagListBean>>> getTagList(@Field("token") String token, @Field("type") int type);

    @FormUrlEncoded
    @POST("mobile/basic/get_emotion_list")
    Observable<ResponseEntity<List<FeelingsListBean>>> getFeelingsList(@Field("token") String token);

    @FormUrlEncoded
    @POST("mobile/basic/get_user_agreement")
    Observable<ResponseEntity<String>> getUserProtocal(@Field("token") String token);

    @FormUrlEncoded
    @POST("mobile/user/user_center")
    Observable<ResponseEntity<UserCenterBean>> getUserCenter(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/update_user_head")
    Observable<ResponseEntity<Object>> updateAvator(@Field("app_token") String token, @Field("head") String imgAvatorPath);

    /**
     * The parameter is named appToken, but it goes out under the key "token" like the other
     * mobile/basic calls.
     */
    @FormUrlEncoded
    @POST("mobile/basic/get_upload_token")
    Observable<ResponseEntity<String>> getQiniuToken(@Field("token") String appToken);

    @FormUrlEncoded
    @POST("mobile/user/is_block")
    Observable<ResponseEntity<String>> getBlock(@Field("app_token") String token, @Field("to_uid") int to_uid);

    @FormUrlEncoded
    @POST("mobile/basic/get_download_url")
    Observable<ResponseEntity<String>> getDownloadUrl(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/basic/check_version")
    Observable<ResponseEntity<VersionCheckBean>> checkVersion(@Field("version") String version, @Field("type") int type);

    /**
     * This uses the same endpoint as getSms and only adds the "type" field, so the server tells
     * the two cases apart by that field.
     */
    @FormUrlEncoded
    @POST("mobile/basic/send_un_login_code")
    Observable<ResponseEntity<Object>> bindThirdSms(@Field("mobile") String mobile, @Field("code_type") int code_type, @Field("type") int type);

    /**
     * The last parameter's name differs from its key. The value is sent as last_login_city.
     */
    @FormUrlEncoded
    @POST("mobile/user/upload_location")
    Observable<ResponseEntity<Object>> uploadLocation(@Field("app_token") String token, @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("last_login_city") String last_loeng_city);

    /**
     * Unlike bindThirdSms, this sends no "type" field.
     */
    @FormUrlEncoded
    @POST("mobile/basic/send_un_login_code")
    Observable<ResponseEntity<Object>> getSms(@Field("mobile") String mobile, @Field("code_type") int code_type);

    @FormUrlEncoded
    @POST("mobile/park/get_park_list")
    Observable<ResponseEntity<List<HomeListBean>>> getHomeList(@FieldMap Map<String, Object> param);

    /**
     * price is a double converted with toString, so 5 goes out as "5.0" and sums like 0.1 + 0.2 go
     * out as "0.30000000000000004". Round the value before passing it. The reply is a raw body for
     * the caller to parse.
     */
    @FormUrlEncoded
    @POST("mobile/red_packet/red_packet_fee")
    Observable<ResponseBody> getRedPacketFee(@Field("app_token") String token, @Field("to_uid") int to_uid, @Field("pay_type") int pay_type, @Field("price") double price, @Field("content") String content);

    @FormUrlEncoded
    @POST("mobile/red_packet/order_detail")
    Observable<ResponseEntity<RedPacketBean>> getRedPacketDetail(@Field("app_token") String app_token, @Field("id") String redId);

    @FormUrlEncoded
    @POST("mobile/red_packet/order_receive")
    Observable<ResponseEntity<Object>> acceptRedp(@Field("app_token") String app_token, @Field("id") String redId);

    /**
     * The payment calls payVip, payContactFee, payFeeAlbum and unlockAlbum all return a raw body.
     * The caller must read it and then close it.
     */
    @FormUrlEncoded
    @POST("mobile/user/pay_center_fee")
    Observable<ResponseBody> payVip(@Field("app_token") String app_token, @Field("package_id") int package_id, @Field("pay_type") int pay_type);

    @FormUrlEncoded
    @POST("mobile/user/pay_contact_fee")
    Observable<ResponseBody> payContactFee(@Field("app_token") String app_token, @Field("to_uid") int to_uid, @Field("pay_type") int pay_type);

    @FormUrlEncoded
    @POST("mobile/user_albums/pay_not_free_albums")
    Observable<ResponseBody> payFeeAlbum(@Field("app_token") String app_token, @Field("albums_id") int albums_id, @Field("pay_type") int pay_type);

    @FormUrlEncoded
    @POST("mobile/user_albums/get_user_albums_list")
    Observable<ResponseEntity<List<UserAlbumBean>>> getAlbums(@Field("app_token") String app_token, @Field("page") int page, @Field("page_count") int page_count);

    @FormUrlEncoded
    @POST("mobile/user_albums/delete_user_albums")
    Observable<ResponseEntity<Object>> deleteAlbumsbyId(@Field("app_token") String app_token, @Field("id") int id);

    @FormUrlEncoded
    @POST("mobile/user_albums/update_user_albums_type")
    Observable<ResponseEntity<Object>> updateAlbumsbyId(@Field("app_token") String app_token, @Field("id") int id, @Field("type") int type);

    @FormUrlEncoded
    @POST("mobile/user_albums/set_un_free_albums")
    Observable<ResponseEntity<Object>> setFeeAlbum(@Field("app_token") String app_token, @Field("update_str") String update_str);

    /**
     * Every path in imgList becomes its own img_list[] pair. An empty list posts only app_token.
     */
    @FormUrlEncoded
    @POST("mobile/user_albums/upload_user_albums")
    Observable<ResponseEntity<List<UserAlbumBean>>> uploadAlbums(@Field("app_token") String app_token, @Field("img_list[]") List<String> imgList);

    @FormUrlEncoded
    @POST("mobile/user_albums/recover_read_destroy")
    Observable<ResponseEntity<Object>> resetFirePic(@Field("app_token") String app_token);

    @FormUrlEncoded
    @POST("mobile/user_albums/view_read_destroy")
    Observable<ResponseEntity<Object>> readFirePic(@Field("app_token") String app_token, @Field("albums_id") int albums_id);

    /**
     * This paging call sends "start", while the other list calls send "page". Keep the key as
     * written.
     */
    @FormUrlEncoded
    @POST("mobile/park/collect_list")
    Observable<ResponseEntity<List<HomeListBean>>> getFollowedList(@Field("app_token") String app_token, @Field("start") int start, @Field("page_count") int page_count);

    @FormUrlEncoded
    @POST("mobile/user/report")
    Observable<ResponseEntity<Object>> tipoff(@Field("app_token") String app_token, @Field("to_uid") int to_uid, @Field("type") String type, @Field("img_src") String img_src, @Field("content") String content);

    @FormUrlEncoded
    @POST("mobile/user/my_circle")
    Observable<ResponseEntity<CircleBean>> getCircleInfo(@Field("app_token") String app_token);

    @FormUrlEncoded
    @POST("mobile/user/get_circle_list")
    Observable<ResponseEntity<List<CircleListBean>>> getCircleList(@Field("app_token") String app_token, @Field("gender") int gender, @Field("page") int page, @Field("page_count") int page_count);

    @FormUrlEncoded
    @POST("mobile/user/get_privacy_set")
    Observable<ResponseEntity<UserPrivacyBean>> getPrivacySetting(@Field("app_token") String app_token);

    /**
     * albums_fee is a float sent through toString, so 9.9f goes out as "9.9" and 10f as "10.0". It
     * is sent on every call, whatever type is chosen.
     */
    @FormUrlEncoded
    @POST("mobile/user/update_privacy_set")
    Observable<ResponseEntity<Object>> updatePrivacySetting(@Field("app_token") String app_token, @Field("type") int type, @Field("value") int value, @Field("albums_fee") float albums_fee);

    @FormUrlEncoded
    @POST("mobile/park/pay_albums_fee")
    Observable<ResponseBody> unlockAlbum(@Field("app_token") String app_token, @Field("to_uid") int to_uid, @Field("pay_type") int pay_type);

    @FormUrlEncoded
    @POST("mobile/user/authentication_center")
    Observable<ResponseEntity<AuthInfoBean>> getAuthInfo(@Field("app_token") String token);

    @FormUrlEncoded
    @POST("mobile/user/submit_lady_authentication")
    Observable<ResponseEntity<Object>> submitLadyCert(@Field("app_token") String token, @Field("video_src") String auth_video);

    @FormUrlEncoded
    @POST("mobile/user/update_video_show")
    Observable<ResponseEntity<Object>> setVideoPublic(@Field("app_token") String token, @Field("video_show") int video_show);

    /**
     * date is passed through as given. A null date is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("mobile/user/get_circle_income")
    Observable<ResponseEntity<CircleIncomeBean>> getCircleIncome(@Field("app_token") String token,@Field("page") int page,@Field("page_count") int page_count,@Field("date") String date);

    @FormUrlEncoded
    @POST("mobile/user/set_blacklist")
    Observable<ResponseEntity<Object>> setIsShield(@Field("app_token") String token, @Field("to_uid") int to_uid, @Field("value") int value);
}
