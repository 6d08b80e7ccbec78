package com.gartedor.lc.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.AppData;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.model.ContractsCollection;
import com.gartedor.lc.model.IdentityInfo;
import com.gartedor.lc.model.LoanDetail;
import com.gartedor.lc.model.OccupationInfo;
import com.gartedor.lc.model.request.Register;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 网络请求：每个接口一个方法，参数放进ReqParam后按ServerAdr地址提交
 */
public class QdailyNetwork {

	private Context mContext;

	public QdailyNetwork(Context context) {
		mContext = context;
	}

	private void post(String url, ReqParam param, AsyncHttpResponseHandler handler) {
		HttpClientUtils.post(mContext, url, param, handler);
	}

	/** 模型整体作为请求体 */
	private void postObj(String url, Object obj, AsyncHttpResponseHandler handler) {
		ReqParam param = new ReqParam();
		param.setBody(JSON.toJSONString(obj));
		post(url, param, handler);
	}

	private static ReqParam param(Object... kv) {
		ReqParam param = new ReqParam();
		for (int i = 0; i < kv.length; i += 2) {
			param.put((String) kv[i], kv[i + 1]);
		}
		return param;
	}

	/******************************* 账户 **********************************/

	/** 注册验证码 */
	public void getVerifyCodeMethod(AsyncHttpResponseHandler handler, String mobile) {
		post(ServerAdr.getVerifyCodeMethod, param("mobile", mobile), handler);
	}

	/** 检测注册验证码 */
	public void checkRegisterVerifyMethod(String mobile, String verifyCode, String password,
			AsyncHttpResponseHandler handler) {
		post(ServerAdr.checkRegisterVerifyMethod,
				param("mobile", mobile, "verifyCode", verifyCode, "password", password), handler);
	}

	/** 注册 */
	public void registerMethod(AsyncHttpResponseHandler handler, Register register) {
		postObj(ServerAdr.registerMethod, register, handler);
	}

	/** 按工号获取客户经理 */
	public void getSalesNoMethod(AsyncHttpResponseHandler handler, String salesNo) {
		post(ServerAdr.getSalesInfoMethod, param("salesNo", salesNo), handler);
	}

	/** 登录 */
	public void CustomerLoginMethod(AsyncHttpResponseHandler handler, String loginName, String password) {
		post(ServerAdr.CustomerLoginMethod, param("mobile", loginName, "password", password), handler);
	}

	/** 个人资料 */
	public void getCustomerInfoMethod(Long customerId, AsyncHttpResponseHandler handler) {
		post(ServerAdr.getCustomerInfoMethod, param("customerId", customerId), handler);
	}

	/** 登出 */
	public void CustomerLoginOutMethod(AsyncHttpResponseHandler handler) {
		post(ServerAdr.CustomerLoginOutMethod, new ReqParam(), handler);
	}

	/** 校验登录密码 */
	public void checkPasswordMethod(AsyncHttpResponseHandler handler, String password) {
		post(ServerAdr.checkPasswordMethod, param("password", password), handler);
	}

	/** 修改登录密码 */
	public void modifyPasswordMethod(AsyncHttpResponseHandler handler, String customerId,
			String oldPassword, String newPassword) {
		post(ServerAdr.modifyPasswordMethod, param("customerId", customerId, "oldPassword",
				oldPassword, "newPassword", newPassword), handler);
	}

	/** 更换手机号验证码 */
	public void getPhoneVerifyCodeMethod(AsyncHttpResponseHandler handler, String mobile) {
		post(ServerAdr.getPhoneVerifyCodeMethod, param("mobile", mobile), handler);
	}

	/** 更换手机号 */
	public void modifyPhoneMethod(AsyncHttpResponseHandler handler, String mobile, String verifyCode) {
		post(ServerAdr.modifyPhoneMethod, param("mobile", mobile, "verifyCode", verifyCode), handler);
	}

	/** 找回密码：手机号+短信验证码设置新密码 */
	public void modifyPasswordByPhoneMethod(AsyncHttpResponseHandler handler, String mobile,
			String verifyCode, String password) {
		post(ServerAdr.modifyPasswordByPhoneMethod, param("mobile", mobile, "verifyCode", verifyCode,
				"password", password), handler);
	}

	/** 我的信息（头像、姓名、手机） */
	public void getCustomerMyMessageMethod(AsyncHttpResponseHandler handler) {
		post(ServerAdr.getCustomerMyMessageMethod, new ReqParam(), handler);
	}

	/** 我的客户经理 */
	public void getSalesMyMessageMethod(AsyncHttpResponseHandler handler, Long salesId) {
		post(ServerAdr.getSalesMyMessageMethod, param("salesId", salesId), handler);
	}

	/******************************* 借款资料 **********************************/

	public void getDetailsStatusMethod(AsyncHttpResponseHandler handler, long appLendRequestId) {
		post(ServerAdr.getDetailsStatusMethod, param("appLendRequestId", appLendRequestId), handler);
	}

	public void getProductMethod(AsyncHttpResponseHandler handler) {
		post(ServerAdr.getProductMethod, new ReqParam(), handler);
	}

	public void submitProductMethod(long firstStartTime, long startTime, long endTime,
			long productName, long appLendRequestId, AsyncHttpResponseHandler handler) {
		post(ServerAdr.submitProductMethod, param("firstStartTime", firstStartTime, "startTime",
				startTime, "endTime", endTime, "productName", productName, "appLendRequestId",
				appLendRequestId), handler);
	}

	public void getLendRequestMethod(AsyncHttpResponseHandler handler, long appLendRequestId) {
		post(ServerAdr.getLendRequestMethod, param("appLendRequestId", appLendRequestId), handler);
	}

	public void submitLendRequestMethod(AsyncHttpResponseHandler handler, LoanDetail loanDetail) {
		postObj(ServerAdr.submitLendRequestMethod, loanDetail, handler);
	}

	public void getIdentityInfoMethod(AsyncHttpResponseHandler handler, long appLendRequestId) {
		post(ServerAdr.getIdentityInfoMethod, param("appLendRequestId", appLendRequestId), handler);
	}

	public void submitIdentityInfoMethod(AsyncHttpResponseHandler handler, IdentityInfo info) {
		postObj(ServerAdr.submitIdentityInfoMethod, info, handler);
	}

	public void getOccupationInfoMethod(AsyncHttpResponseHandler handler, long appLendRequestId) {
		post(ServerAdr.getOccupationInfoMethod, param("appLendRequestId", appLendRequestId), handler);
	}

	public void submitOccupationInfoMethod(AsyncHttpResponseHandler handler, OccupationInfo info) {
		postObj(ServerAdr.submitOccupationInfoMethod, info, handler);
	}

	public void getContactsMethod(AsyncHttpResponseHandler handler, long appLendRequestId) {
		post(ServerAdr.getContactsMethod, param("appLendRequestId", appLendRequestId), handler);
	}

	public void submitContactsMethod(AsyncHttpResponseHandler handler, ContractsCollection collection) {
		postObj(ServerAdr.submitContactsMethod, collection, handler);
	}

	/******************************* 图片 **********************************/

	public void getPictureMethod(AsyncHttpResponseHandler handler, long detailType) {
		post(ServerAdr.getPictureMethod, param("appLendRequestId", AppData.appLendRequestId.get(),
				"detailType", detailType), handler);
	}

	/** ids 以逗号分隔 */
	public void deletePictureMethod(AsyncHttpResponseHandler handler, String ids) {
		post(ServerAdr.deletePictureMethod, param("ids", ids), handler);
	}

	/** 线下提交，不加密 */
	public void submitPictureMethod(Context context, AsyncHttpResponseHandler handler, UpParam upParam) {
		HttpClientUtils.postljw(context, ServerAdr.submitPictureMethod, upParam, handler);
	}

	/** 提交审核 */
	public void updateModelStatusMethod(long detailType, AsyncHttpResponseHandler handler, long startTime) {
		post(ServerAdr.updateModelStatusMethod, param("appLendRequestId", AppData.appLendRequestId.get(),
				"detailType", detailType, "startTime", TimerService.getTime(startTime)), handler);
	}

	/******************************* 淘宝 **********************************/

	public void getTaobaoValiCodeMethod(AsyncHttpResponseHandler handler, String userName) {
		post(ServerAdr.getTaobaoValiCodeMethod, param("userName", userName), handler);
	}

	public void getTaobaoAuthCodeMethod(AsyncHttpResponseHandler handler, String userName,
			String password, String code, String time) {
		post(ServerAdr.getTaobaoAuthCodeMethod, param("userName", userName, "password", password,
				"code", code, "time", time), handler);
	}

	public void taobaoSendMsgMethod(AsyncHttpResponseHandler handler, String userName, String phone) {
		post(ServerAdr.taobaoSendMsgMethod, param("userName", userName, "phone", phone), handler);
	}

	public void getTaobaoPhoneAuthMethod(AsyncHttpResponseHandler handler, String userName,
			String code, String time) {
		post(ServerAdr.getTaobaoPhoneAuthMethod, param("userName", userName, "code", code, "time", time),
				handler);
	}

	/******************************* 消息 **********************************/

	public void messageListMethod(AsyncHttpResponseHandler handler, String customerId,
			long lastPosition, int pageSize) {
		post(ServerAdr.messageListMethod, param("customerId", customerId, "lastPosition", lastPosition,
				"pageSize", pageSize), handler);
	}

	public void messageDetailMethod(AsyncHttpResponseHandler handler, long mid) {
		post(ServerAdr.messageDetailMethod, param("mid", mid), handler);
	}

	/** 未读消息数 */
	public void messageCountMethod(AsyncHttpResponseHandler handler) {
		post(ServerAdr.messageCountMethod, new ReqParam(), handler);
	}

	/******************************* 账单 **********************************/

	public void getLendRepayRecordsMethod(AsyncHttpResponseHandler handler) {
		post(ServerAdr.getLendRepayRecordsMethod, new ReqParam(), handler);
	}

	public void getLendRepayRecordDetailMethod(AsyncHttpResponseHandler handler,
			Long lendRepayRecordId, String isRepayOver) {
		post(ServerAdr.getLendRepayRecordDetailMethod, param("lendRepayRecordId", lendRepayRecordId,
				"isRepayOver", isRepayOver), handler);
	}

	/** 申请延期还款 */
	public void applyDeferredReparmentMethod(AsyncHttpResponseHandler handler, Long appLendRequestId,
			Long lendRepayRecordId) {
		post(ServerAdr.applyDelayRepayMethod, param("appLendRequestId", appLendRequestId,
				"lendRepayRecordId", lendRepayRecordId), handler);
	}

	/******************************* 省市区 **********************************/

	public void getProvinceMethod(AsyncHttpResponseHandler handler) {
		post(ServerAdr.getProvinceMethod, new ReqParam(), handler);
	}

	public void getCityMethod(AsyncHttpResponseHandler handler, String provinceCode) {
		post(ServerAdr.getCityMethod, param("provinceCode", provinceCode), handler);
	}

	public void getDistMethod(AsyncHttpResponseHandler handler, String cityCode) {
		post(ServerAdr.getDistMethod, param("cityCode", cityCode), handler);
	}

	/******************************* 其他 **********************************/

	/** 意见反馈 */
	public void addAppCustomerSuggestMethod(String content, AsyncHttpResponseHandler handler) {
		post(ServerAdr.addAppCustomerSuggestMethod, param("content", content), handler);
	}

	/** 分享结果 */
	public void submitShareDataMethod(AsyncHttpResponseHandler handler, int shareChannel, String title,
			String content, String url, String mobile, String customerName, int isSuccess) {
		post(ServerAdr.submitShareDataMethod, param("shareChannel", shareChannel, "title", title,
				"content", content, "url", url, "mobile", mobile, "customerName", customerName,
				"isSuccess", isSuccess), handler);
	}

	/** 反欺诈 */
	public void submitAntiFraudDataMethod(int isRoot, int isSimulator, AsyncHttpResponseHandler handler) {
		post(ServerAdr.submitAntiFraudDataMethod, param("isRoot", isRoot, "isSimulator", isSimulator),
				handler);
	}
}
