/*
 * Gathers the relative endpoint paths of the server API as static string fields. Each has the form
 * controller/method with no leading slash. getAbsoluteUrl appends the path to a base that ends in
 * a slash, so for example registerMethod becomes the base followed by
 * customerController/registerMethod. The paths cover login and registration, verification codes,
 * profile detail submission and picture upload, messages, region lists, repayment records and
 * usage analysis.
 */
package com.gartedor.lc.http;

/**
 * Most fields are final. checkRegisterVerifyMethod, getCustomerInfoMethod, getProductMethod,
 * submitProductMethod, firstInDetailsMethod, loginModifyPasswordByPhoneMethod,
 * getSalesInfoByIDMethod and getVersionMethod are not final. Any assignment to one of them changes
 * the path for every later request that reads it. The class has no instance state and holds only
 * these constants.
 */
public class ServerAdr {

    /******************************* customer **********************************/

    /**
     * 闪电借Android公有公钥获取
     */
    public static final String PUBLIC_KEY="publicKeyController/getPublicKeyMethod";
    /**
     * 检查闪电借Android是否在黑名单
     */
    public static final String checkBlackListMethod = "customerController/checkBlackListMethod";
    /**
     * 获取闪电借Android注册验证码
     */
    public static final String getVerifyCodeMethod = "customerVerifyController/getVerifyCodeMethod";
    /**
     * 检测闪电借Android注册验证码,修改密码时，从修改手机号码开始。
     */
    public static String checkRegisterVerifyMethod = "customerController/checkRegisterVerifyMethod";
    /**
     * 闪电借Android注册
     */
    public static final String registerMethod = "customerController/registerMethod";
    /**
     * 闪电借Android是否记住密码
     */
    public static final String checkPasswordMethod = "customerController/checkPasswordMethod";
    /**
     * 获取闪电借Android登录验证码
     */
    public static final String getPhoneVerifyCodeMethod = "customerVerifyController/getPhoneVerifyCodeMethod";
    /**
     * 闪电借Android登陆
     */
    public static final String CustomerLoginMethod = "customerController/customerLoginMethod";
    /**
     * 闪电借Android登出
     */
    public static final String CustomerLoginOutMethod = "customerController/customerLoginOutMethod";
    /**
     * 获取闪电借Android客户头像图片
     */
    public static String getCustomerInfoMethod = "customerController/getCustomerInfoMethod";
    /**
     * * 获取具体的产品信息*
     */
    public static String getProductMethod = "customerDetailsController/getProductMethod";
    /**
     * * 提交具体的理财产品信息*
     */
    public static String submitProductMethod = "customerDetailsController/submitProductMethod";
    /**
     * 运营商导入的Status状态
     */
    public static final String getDetailsStatusMethod = "customerDetailsController/getDetailsStatusMethod";
    /**
     * 初始化时调用，判断用户有无跳过，上传审核中5、6，上传完成7，本人认证完成8
     */
    public static String firstInDetailsMethod = "customerDetailsController/firstInDetailsMethod";
    /**
     * 点击借款后的信息获取LendRequest 共用
     */
    public static final String getLendRequestMethod = "customerDetailsController/getLendRequestMethod";
    /**
     * 点击借款后LendRequest 通道2
     */
    public static final String submitLendRequestMethod = "customerDetailsController/submitLendRequestMethod";
    /**
     * 全局变量
     */
    public static final String getSystemTimeMethod = "systemTimeController/getSystemTimeMethod";
    /**
     * (共用)返回一些web的链接地址只用于调web，商务联系电话
     */
    public static final String getAccountInfoMethod = "customerAccountController/getAccountInfoMethod";
    /**
     * 获取闪电借Android修改手机号码验证码
     */
    public static final String getModifyVerifyCodeMethod = "customerVerifyController/getModifyVerifyCodeMethod";
    /**
     * 闪电借Android修改手机号码-更换手机号码+验证码
     */
    public static final String modifyPhoneMethod = "customerController/modifyPhoneMethod";
    /**
     * 闪电借Android修改登录密码,登录时从此修改密码开始
     */
    public static final String modifyPasswordMethod = "customerController/modifyPasswordMethod";
    /**
     * 闪电借Android修改密码 -修改密码时，从检查原密码开始。
     */
    public static String loginModifyPasswordByPhoneMethod = "customerController/loginModifyPasswordByPhoneMethod";
    /**
     * 闪电借Android找回密码
     */
    public static final String modifyPasswordByPhoneMethod = "customerController/modifyPasswordByPhoneMethod";
    /**
     * * 检查完成运营商导入（是否已经跳过了运营商导入，如果第一次进入运营商导入也会检查一个自己专用的状态）
     */
    public static final String updateModelStatusMethod = "customerDetailsController/updateModelStatusMethod";
    /**
     * 提交(共用)
     */
    public static final String submitPictureMethod = "customerDetailsController/submitPictureMethod";
    /**
     * 删除(共用)
     */
    public static final String deletePictureMethod = "customerDetailsController/deletePictureMethod";
    /**
     * 联合授信（淘宝）
     */
    public static final String unionPictureMethod = "customerDetailsController/unionPictureMethod";
    /**
     * 联合授信（现场）1、（会员）2
     */
    public static final String doUnionPictureMethod = "customerSuggestionController/doUnionPictureMethod";
    /**
     * 闪电借Android 星级显示
     */
    public static String getSalesInfoByIDMethod = "customerController/getSalesInfoByIDMethod";
    /**
     * (共用)获取销售信息,不需要销售id
     */
    public static final String getSalesInfoMethod = "customerController/getSalesInfoMethod";
    /**
     * 闪电借Android 点评
     */
    public static final String addAppCustomerSuggestMethod = "customerSuggestionController/addAppCustomerSuggestMethod";
    /**
     * 上传图片
     */
    public static final String uploadSuggestFilesMethod = "customerSuggestionController/uploadSuggestFilesMethod";
    /**
     * 淘宝输入验证码接口
     */
    public static final String getTaobaoValiCodeMethod = "taoBaoController/taobaoGetValiCodeMethod";
    /**
     * 淘宝 发送短信验证码接口
     */
    public static final String taobaoSendMsgMethod = "taoBaoController/taobaoSendMsgMethod";
    /**
     * 淘宝登录接口
     */
    public static final String getTaobaoAuthCodeMethod = "taoBaoController/taobaoLoginMethod";
    /**
     * 淘宝校验手机号接口
     */
    public static final String getTaobaoPhoneAuthMethod = "taoBaoController/taobaoValiPhoneMethod";

	/*********************** mymessage 我的消息 **********************/
    /**
     * 闪电借Android消息首页接口  1、2、3
     */
    public static final String messageCountMethod = "customerMessageController/messageCountMethod";
    /**
     * 闪电借Android系统消息列表
     */
    public static final String messageListMethod = "customerMessageController/messageListMethod";
    /**
     * 闪电借Android系统消息详情
     */
    public static final String messageDetailMethod = "customerMessageController/messageDetailMethod";
    /**
     * 消息列表
     */
    public static final String customerMessageController = "customerDetailsController/messageListMethod";
    /**
     * 删除消息
     */
    public static final String deleteMessageMethod = "customerDetailsController/deleteMessageMethod";
    /**
     * 闪电借Android服务器版本更新
     */
    public static String getVersionMethod = "versionController/getVersionMethod";
    /**
     * 闪电借Android我的消息默认类型（隐私声名，系统消息，我的订单）
     */
    public static final String getCustomerMyMessageMethod = "appCustomerMyMessageController/getCustomerMyMessageMethod";
    /**
     * 闪电借Android修改头像上传接口
     */
    public static final String submitHeadPortraitMethod = "appCustomerMyMessageController/submitHeadPortraitMethod";
    /**
     * 闪电借Android联合授信上传图片（现场授信）二、三
     */
    public static final String unionHeadPortraitMethod = "appCustomerMyMessageController/unionHeadPortraitMethod";
    /**
     * 闪电借Android头像（最新的头像）
     */
    public static final String getSalesMyMessageMethod = "appCustomerMyMessageController/getSalesMyMessageMethod";
    /**
     * 闪电借Android省份
     */
    public static final String getProvinceMethod = "systemRegionsDataController/getProvinceMethod";
    /**
     * 闪电借Android市
     */
    public static final String getCityMethod = "systemRegionsDataController/getCityMethod";
    /**
     * 闪电借Android区
     */
    public static final String getDistMethod = "systemRegionsDataController/getDistMethod";
    /**
     * 闪电借Android本人认证数据 认证前 1
     */
    public static final String getIdentityInfoMethod = "customerDetailsController/getIdentityInfoMethod";
    /**
     * 闪电借Android本人认证上传 1
     */
    public static final String submitIdentityInfoMethod = "customerDetailsController/submitIdentityInfoMethod";
    /**
     * 闪电借Android职业数据上传 2
     */
    public static final String submitOccupationInfoMethod = "customerDetailsController/submitOccupationInfoMethod";
    /**
     * 闪电借Android职业数据 更新 2
     */
    public static final String getOccupationInfoMethod = "customerDetailsController/getOccupationInfoMethod";
    /**
     * 闪电借Android授信的图片 3 ——4 (返回地址5和6)
     */
    public static final String getPictureMethod = "customerDetailsController/getPictureMethod";
    /**
     * 闪电借Android联系数据上传 4
     */
    public static final String submitContactsMethod = "customerDetailsController/submitContactsMethod";
    /**
     * 闪电借Android联系数据更新 4
     */
    public static final String getContactsMethod = "customerDetailsController/getContactsMethod";
    /**
     * 闪电借Android手机记录上传 5
     */
    public static final String submitMobileRecordsMethod = "customerDataController/submitMobileRecordsMethod";
    /**
     * 闪电借Android手机通讯录上传 6
     */
    public static final String submitMobileContactsMethod = "customerDataController/submitMobileContactsMethod";
    /**
     * 闪电借上传Gps信息
     */
    public static final String submitCustomerGpsMethod = "customerDataController/submitCustomerGpsMethod";
    /**
     * 闪电借上传环信别名
     */
    public static final String submitCustomerPushAliasMethod = "customerDataController/submitCustomerPushAliasMethod";
    /**
     * 闪电借Android获取回款列表
     */
    public static final String getLendRepayRecordsMethod = "appCustomerLendRepayRecordsController/getLendRepayRecordsMethod";
    /**
     * 闪电借Android获取回款列表详情
     */
    public static final String getLendRepayRecordDetailMethod = "appCustomerLendRepayRecordsController/getLendRepayRecordDetailMethod";
    /**
     * 闪电借Android申请延期还款
     */
    public static final String applyDelayRepayMethod = "appCustomerLendRepayRecordsController/applyDelayRepayMethod";
    /**
     * 闪电借Android 用户使用情况分析
     */
    public static final String submitAntiFraudDataMethod = "appCustomerAnalysisDataController/submitAntiFraudDataMethod";
    /**
     * 闪电借Android 分享app 成功后发给服务器
     */
    public static final String submitShareDataMethod = "appCustomerAnalysisDataController/submitShareDataMethod";
}
