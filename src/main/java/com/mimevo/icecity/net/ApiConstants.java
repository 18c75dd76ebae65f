/*
 * Holds the backend's base address and the relative endpoint paths the app's network layer calls,
 * one string constant per server action. The base address is read from the JVM system property
 * icecity.api when the class initializes, falling back to a fixed host;
 * Novate.NetworkApiBuilder.build uses it whenever no other base URL is given. Each path has no
 * leading slash and starts with mobile/ followed by a module segment such as basic, user, park,
 * wallet, red_packet or user_albums. They are meant to be joined onto the base address rather than
 * replace its path.
 */
package com.mimevo.icecity.net;

/**
 * All members are public static final, so the class is used only through its constants. Every path
 * is a string literal and therefore a compile-time constant, which the Java compiler copies into
 * each class that reads it. Editing a path takes effect only where those classes are recompiled
 * too. Endpoints with similar meanings can sit under different modules: PAY_FEE_ALBUM lives under
 * mobile/user_albums while UNLOCK_FEE_ALBUM lives under mobile/park, so check the module segment
 * before reusing one.
 */
public class ApiConstants {
    public static final String BASE_URL = System.getProperty("icecity.api", "http://api.service.example");

    //获取七牛云token
    public static final String QINIU_TOKEN = "mobile/basic/get_upload_token";

    //无需登录获取短信验证码
    public static final String GET_SMS = "mobile/basic/send_un_login_code";
    //注册
    public static final String REGISTER = "mobile/user/register";
    //第三方账号注册
    public static final String THIRD_REGISTER = "mobile/user/three_party_reg";
    //登陆
    public static final String LOGIN = "mobile/user/login";
    //自动登陆验证登陆态
    public static final String LOGINAUTO = "mobile/user/auto_login";
    //第三方账号登录
    public static final String THIRD_LOGIN = "mobile/user/three_party_login";
    //上传用户经纬度定位
    public static final String UPLOAD_LOCATION = "mobile/user/upload_location";
    //检查更新版本
    public static final String CHECK_VERSION = "mobile/basic/check_version";

    //获取首页推荐列表
    public static final String HOME_LIST = "mobile/park/get_park_list";
    //获取圈子列表
    public static final String CIRCLE_LIST = "mobile/user/get_circle_list";
  //获取我的圈子列表
    public static final String MY_CIRCLE = "mobile/user/my_circle";
    //清除登陆记录
    public static final String LOGOUT = "mobile/user/logout";
    //个人中心数据
    public static final String USER_CENTER = "mobile/user/user_center";
    //收藏用户
    public static final String IS_FOLLOW = "mobile/park/collect";
    //收藏列表
    public static final String FOLLOW_LIST = "mobile/park/collect_list";
    //根据用户手机号忘记密码
    public static final String FORGET_PWD = "mobile/user/forget_pwd";
    //绑定性别
    public static final String BIND_GENDER = "mobile/user/bind_gender";
    //完成用户信息
    public static final String COMPETE_USERINFO = "mobile/user/perfect_information";
    //获取基本信息
    public static final String GET_BASE_USER_INFO = "mobile/user/get_common_info";
    //获取完善用户信息
    public static final String GET_USER_INFO = "mobile/user/get_user_info";
    //修改用户信息
    public static final String UPDATE_USER_INFO = "mobile/user/update_user_info";
    //标签列表
    public static final String GET_TAG_LIST = "mobile/basic/get_label_list";
    //获取协议
    public static final String GET_USER_PROTOCAL = "mobile/basic/get_user_agreement";
    //获取圈子收益明细
    public static final String CIRCLE_INCOME_DETAIL = "mobile/user/get_circle_income";
    //提交女士身份认证信息
    public static final String SUBMIT_LADY_CERT = "mobile/user/submit_lady_authentication";
    //获取投诉理由列表
    public static final String GET_COMPLAIN_LIST = "mobile/basic/get_complain_reason_list";
    //获取红包收取详情
    public static final String RED_PACKET_DETAIL = "mobile/red_packet/order_detail";
    //红包手续费
    public static final String RED_PACKET_FEE="mobile/red_packet/red_packet_fee";
    //举报
    public static final String TIPOFF = "mobile/user/report";
    //会员套餐及支付数据
    public static final String GET_VIPPAY_LIST = "mobile/user/get_member_package_info";
    //用户申请提现
    public static final String WITHDRAW = "mobile/wallet/withdraw";
    //领取红包
    public static final String ACCEPT_RED_PACKET = "mobile/red_packet/order_receive";
    //用户钱包信息
    public static final String WALLET_INFO = "mobile/wallet/get_wallet_info";
    //绑定支付宝
    public static final String BIND_ALI = "mobile/wallet/bind_ali_account";
    //收支记录
    public static final String BALANCE_RECORD = "mobile/wallet/get_user_balance_recorder";
    //评价
    public static final String EVALUATE = "mobile/user/evaluate";
    //认证中心信息
    public static final String AUTHEN_INFO = "mobile/user/authentication_center";
    //上传相册
    public static final String UPLOAD_ALBUMS = "mobile/user_albums/upload_user_albums";
    //修改相册信息的权限
    public static final String UPDATE_ALBUM_TYPE = "mobile/user_albums/update_user_albums_type";
    //获取相册列表
    public static final String GET_ALBUMSLIST = "mobile/user_albums/get_user_albums_list";
    //删除相册
    public static final String DELETE_ALBUMS = "mobile/user_albums/delete_user_albums";
    //设置付费相册
    public static final String SET_FEE_ALBUM = "mobile/user_albums/set_un_free_albums";
    //获取隐私设置
    public static final String GET_PRIVACY_SETTING = "mobile/user/get_privacy_set";
    //修改隐私设置
    public static final String UPDATE_PRIVACY_SETTING = "mobile/user/update_privacy_set";
    //查看阅后即焚照片
    public static final String READ_FIRE_PIC = "mobile/user_albums/view_read_destroy";
    //支付付费相册
    public static final String PAY_FEE_ALBUM = "mobile/user_albums/pay_not_free_albums";

    //付费解锁相册
    public static final String UNLOCK_FEE_ALBUM = "mobile/park/pay_albums_fee";
    //检查查看联系方式权限
    public static final String CHECK_VIEW_CONTACT = "mobile/user/check_view_contact";
    //支付查看联系方式费用
    public static final String PAY_CONTACT_FEE = "mobile/user/pay_contact_fee";
    //获取约会节目列表
    public static final String GET_PROGRAM_LIST="mobile/basic/get_date_show_list";
    //获取理想约会对象
    public static final String GET_DATECONDITION_LIST="mobile/basic/get_date_condition_list";
    //恢复阅后即焚
    public static final String RECOVER_FIREPI="mobile/user_albums/recover_read_destroy";
    //获取感情状态
    public static final String GET_FEELINGS_LIST="mobile/basic/get_emotion_list";
    //获取职业列表
    public static final String GET_JOB_LIST="mobile/basic/get_job_list";
    //获取穿着风格
    public static final String GET_DRESSSTYLE_LIST="mobile/basic/get_dress_style_list";
    //获取语言列表
    public static final String GET_LANGUAGE_LIST="mobile/basic/get_language_list";
    //修改视频展示设置
    public static final String VIDEO_SHOW_SET="mobile/user/update_video_show";
    //充值会员
    public static final  String PAY_VIP="mobile/user/pay_center_fee";
    //下载地址
    public static final String DOWNLOAD_APK_URL="mobile/basic/get_download_url";
    //获取消息通知开关信息
    public static final String GET_NOTICE_SET="mobile/user/get_notice_set";
    //消息通知进行变更
    public static final String UPDATE_NOTICE_SET="mobile/user/update_notice_set";
    //邀请获取二维码
    public static final String GET_INVITE_QRCODE="mobile/user/get_invite_qr_code";
    //获取邀请链接
    public static final String GET_INVITE_URL="mobile/user/get_invite_url";
    //获取评价列表
    public static final String GET_EVALUATE_LIST="mobile/user/get_evaluate_list";

    //查看对方信息
    public static final String OTHER_PERSON_INFO = "mobile/user/other_person_center";
    // 设置黑名单
    public static final String SET_SHIELD = "mobile/user/set_blacklist";
    // 检测是否是黑名单
    public static final String GET_BLOCK = "mobile/user/is_block";
}
