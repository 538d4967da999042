/*
 * Client for the app's server endpoints. Most public methods turn a map of string parameters into
 * either a URL-encoded form body (jieximapToPsot) or a query suffix (jieximapToGet) and send it
 * through RequestUtils. They then return the raw reply text, a message string, or a Gson-parsed
 * entity whose code must be 200. The typed methods report failures as PeldatraException carrying a
 * Result: NET_ERROR for IOException, DEFAULT_ERROR when parsing yields nothing, the server's code
 * for a non-200 reply, and JSON_ERROR for other caught failures. Requests run on the calling
 * thread; the shown caller invokes Captcha from AsyncTask.doInBackground.
 */
package com.peldatra.api;

import android.content.Context;
import android.util.Log;

import com.peldatra.entry.RequestAgreement;
import com.peldatra.entry.RequestAreaListEntry;
import com.peldatra.entry.RequestCircleListEntry;
import com.peldatra.entry.RequestCoachManagerDetail;
import com.peldatra.entry.RequestCourseDetailEntry;
import com.peldatra.entry.RequestCouserRecommendEntry;
import com.peldatra.entry.RequestLoginEntry;
import com.peldatra.entry.RequestMyMessage;
import com.peldatra.entry.RequestRefoundDetalsEntry;
import com.peldatra.entry.RequestSportLogList;
import com.peldatra.entry.RequestUserCouponEntry;
import com.peldatra.entry.RequestUserManagerList;
import com.peldatra.entry.RequestUserRefoundEntry;
import com.peldatra.entry.RequestUserScheduleEntry;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PeldatraApi {

	private static final String URL_TEST = "https://v3.api-host.example/";

	/**
	 * Public alias of the host constant above, so any code reading BASE_URL sees whatever URL_TEST
	 * holds.
	 */
	public static final String BASE_URL =URL_TEST;

	private static PeldatraApi mInstance;

	private static final String TAG = "peldatra";

	/**
	 * One Gson per PeldatraApi, used by every typed method to map the reply JSON onto its entity
	 * class.
	 */
	private Gson mGson;
	private Context mContext;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private PeldatraApi(Context context) {
		mGson = new Gson();
		mContext = context;
	}

	// mInstance is never assigned, so every call creates a new instance
	public static PeldatraApi getInstance(Context context) {
		if (mInstance == null) {
			return new PeldatraApi(context);
		}
		return mInstance;
	}

	/*
	 * 验证码
	 * */

	public String Captcha(HashMap<String, String> mHashMap) throws PeldatraException {
		String data = null;
		String str = "";
		try {
			// Builds the form body, for example {mobile=123} becomes "mobile=123", and posts it to
			// mobile/captcha.
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("mobile/captcha", houzui);
			// The reply must be a JSON object with an integer code and a string message; malformed
			// text or a missing key throws JSONException, reported as JSON_ERROR. message is read
			// before code is checked, so it must be present even on success.
			JSONObject mResult = new JSONObject(data);
			int code=mResult.getInt("code");
			str=mResult.getString("message");
			// Code 200 replaces the server text with a fixed success string. Any other code is not
			// treated as an error here: the server message is returned and CaptchaAsyncTask shows
			// it as a toast.
			if (code==200) {
				str="发送成功";
			}
		} catch (IOException e) {
			// Only IOException and JSONException are wrapped; any runtime exception reaches the
			// caller unwrapped.
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JSONException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return str;
	}
	
	/*
	 * 验证码 结束 
	 * */
	
	/*
	 * 登录接口 开始
	 * */

	public RequestLoginEntry Login(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed pattern shared by the Gson-based methods below: send, parse into the entity,
		// reject a null parse or a non-200 code, and wrap each other failure by its kind.
		RequestLoginEntry mResult = null;
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("login", houzui);
			Log.i(TAG, "data:"+data);
			// A null or empty body makes Gson return null, which lands in the DEFAULT_ERROR
			// branch; JSON that does not fit the entity throws and is reported as JSON_ERROR.
			mResult = mGson.fromJson(data, RequestLoginEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				// Keeps the server's numeric code as text along with its message, so Result.getMsg
				// shows that message unless the code is 1001 or 1003, which it swaps for local
				// strings.
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			// Rethrown untouched; without this catch the Exception handler below would rewrap the
			// null and non-200 errors as JSON_ERROR and lose the server code.
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 登录接口  结束
	 * */
	
	/*
	 * 微信 数据 开始
	 * */
	
	public String WxPsot(HashMap<String, String> mHashMap) throws PeldatraException {
		// Returns the raw body of wechat/unifiedOrder without reading its code, so the caller has
		// to interpret any server error itself.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("wechat/unifiedOrder", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		}
		 catch (Exception e) {
			// Catches every other exception too and reports it as JSON_ERROR, although no parsing
			// happens in this method.
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	
	/*
	 * 微信 数据 结束 
	 * */
	
	
	/*
	 * 教练端创建体重称 开始
	 * */
	
	public String CoachPsotWeight(HashMap<String, String> mHashMap) throws PeldatraException {
		// Same raw-post form as WxPsot, against teacher/firstWeight; any exception other than
		// IOException becomes JSON_ERROR.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("teacher/firstWeight", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		}
		catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	
	/*
	 * 教练端  创建体重称  结束 
	 * */
	
	/*
	 * 教练管理 开始
	 * */
	
	public RequestUserManagerList UserManageList(HashMap<String, String> mHashMap) throws PeldatraException {
		// GET variant of the typed pattern, with the query suffix appended to the path. For
		// example, {page=2} gives teacher/userList?page=2, and an empty or null map gives
		// teacher/userList? with a bare question mark.
		RequestUserManagerList mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("teacher/userList" + houzui);
			mResult = mGson.fromJson(data, RequestUserManagerList.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 教练管理 结束
	 * */

	/*
	 * 
	 * 
	 * 支付详情 开始
	 * 
	 * */
	public RequestCoachManagerDetail UserManageDetail(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed GET against teacher/orderDetail, with the same error mapping as UserManageList.
		RequestCoachManagerDetail mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("teacher/orderDetail" + houzui);
			mResult = mGson.fromJson(data, RequestCoachManagerDetail.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}

	/*
	 * 
	 * 
	 * 支付详情 结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 我的运动 开始
	 * 
	 * */
	
	public RequestSportLogList UserSportLogList(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed GET against user/mySportLog, with the shared null, non-200 and exception handling.
		RequestSportLogList mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("user/mySportLog" + houzui);
			mResult = mGson.fromJson(data, RequestSportLogList.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	/*
	 * 
	 * 
	 * 我的运动 结束
	 * 
	 * */

	/*
	 * 
	 * 
	 * 课程购买 支付宝  开始
	 * 
	 * */

	public String RequestPayOrder(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST whose reply is returned unchecked. Only IOException and JsonParseException are
		// wrapped, so any other runtime exception from building or sending the request reaches the
		// caller as is.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("alipay/unifiedOrder", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JsonParseException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	/*
	 * 
	 * 
	 * 课程购买 支付宝  结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 获取用户二级密码  开始
	 * 
	 * */
	public String RequestUserPassWord(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST to secondKey; the reply text goes back as is, and the caller decides success
		// from its contents.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("secondKey", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JsonParseException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	/*
	 * 
	 * 
	 * 获取用户二级密码  结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 余额下单  开始
	 * 
	 * */
	public String RequestPayYE(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST to wechat/balanceOrder that logs the encoded body and the reply under TAG, then
		// returns the reply unparsed.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			Log.i(TAG, "houzui:"+houzui);
			data = RequestUtils.post("wechat/balanceOrder", houzui);
			Log.i(TAG, "data:"+data);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JsonParseException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	/*
	 * 
	 * 
	 * 余额下单  结束 
	 * 
	 * */
	
	/*
	 * 
	 * 
	 * 获取地域列表 开始 
	 * 
	 * */
	
	public RequestAreaListEntry getAreaList() throws PeldatraException {
		// Typed GET with no parameters, so nothing is appended to utility/getAreaSH.
		RequestAreaListEntry mResult = null;
		String data = null;
		try {
			data = RequestUtils.get("utility/getAreaSH");
			mResult = mGson.fromJson(data, RequestAreaListEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 
	 * 
	 * 获取地域列表 结束
	 * 
	 * */
	
	/*
	 * 
	 * 
	 * 获取商圈列表 开始
	 * 
	 * */

	public RequestCircleListEntry getCircleList(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed GET whose map becomes the query string on utility/getCircleFromArea.
		RequestCircleListEntry mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("utility/getCircleFromArea"+houzui);
			mResult = mGson.fromJson(data, RequestCircleListEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	/*
	 * 
	 * 
	 * 获取商圈列表 结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 用户日程安排  开始
	 * 
	 * */

	public RequestUserScheduleEntry UserScheduleData(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed GET against user/mySportGo that also logs the query suffix and the raw body before
		// parsing.
		RequestUserScheduleEntry mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			Log.i(TAG, "houzui:"+houzui);
			data = RequestUtils.get("user/mySportGo"+houzui);
			Log.i(TAG, "data:"+data);
			mResult = mGson.fromJson(data, RequestUserScheduleEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 
	 * 
	 * 用户日程安排  结束
	 * 
	 * */
	
	/*
	 * 
	 * 
	 * 获取用户退款记录列表 开始 
	 * 
	 * */
	
	
	public RequestUserRefoundEntry UserRefoundData(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed GET against user/refundPage; a non-200 reply carries the server's message through
		// to the caller.
		RequestUserRefoundEntry mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("user/refundPage"+houzui);
			mResult = mGson.fromJson(data, RequestUserRefoundEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 
	 * 
	 * 获取用户退款记录列表 结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 用户申请提取 数据 开始
	 * 
	 * */
	public String RequestAlipayWithdrawals(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST to alipay/accountAlipay that returns the body unparsed, with the same narrow
		// exception wrapping as RequestPayOrder.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("alipay/accountAlipay", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JsonParseException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	/*
	 * 
	 * 
	 * 用户申请提取 数据 结束
	 * 
	 * */
	
	/*
	 * 
	 * 
	 * 用户账户转移微信 开始
	 * 
	 * */
	
	public String WxPsotWithdrawals(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST to wechat/account_in; like WxPsot, it turns every exception other than
		// IOException into JSON_ERROR.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("wechat/account_in", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		}
		 catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	
	/*
	 * 
	 * 
	 * 用户账户转移微信 结束
	 * 
	 * */

	/*
	 * 
	 * 
	 * 获取提现详情 开始
	 * 
	 * */
	public RequestRefoundDetalsEntry UserRefundDetail(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed GET against user/refundDetail, using the shared null and code checks.
		RequestRefoundDetalsEntry mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("user/refundDetail"+houzui);
			mResult = mGson.fromJson(data, RequestRefoundDetalsEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	/*
	 * 
	 * 
	 * 获取提现详情 结束
	 * 
	 * */
	
	/*
	 * 
	 * 
	 * 发起提现申请 开始
	 * 
	 * */
	public String RequestUserRefound(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST to user/toRefund; the caller gets the reply text and must check its code.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("user/toRefund", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JsonParseException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	/*
	 * 
	 * 
	 * 发起提现申请 结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 课程详情 开始
	 * 
	 * */
	
	
	public RequestCourseDetailEntry CourseDetail(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed GET against courses/detail; the entity is returned only when its code is 200.
		RequestCourseDetailEntry mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("courses/detail"+houzui);
			mResult = mGson.fromJson(data, RequestCourseDetailEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 
	 * 
	 * 课程详情 结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 获取用户协议 开始
	 * 
	 * */
	
 
	public RequestAgreement UserAgreement() throws PeldatraException {
		// Typed GET with no parameters, like getAreaList, against utility/getEC2.
		RequestAgreement mResult = null;
		String data = null;
		try {
			data = RequestUtils.get("utility/getEC2");
			mResult = mGson.fromJson(data, RequestAgreement.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 
	 * 
	 * 获取用户协议 结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 获取消息详情 开始
	 * 
	 * */
	
	
	public RequestMyMessage MyNewMessage(HashMap<String, String> mHashMap) throws PeldatraException {
		// Typed GET against user/myNewMessage, with the shared error mapping.
		RequestMyMessage mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("user/myNewMessage"+houzui);
			mResult = mGson.fromJson(data, RequestMyMessage.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", mResult.getMessage()));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 
	 * 
	 * 获取消息详情 结束
	 * 
	 * */
	
	/*
	 * 
	 * 
	 * 用户体重 开始
	 * 
	 * */
public String UserWeight(HashMap<String, String> mHashMap) throws PeldatraException {
	// Raw POST to user/myWeight that returns the reply text unparsed.
	String data = null;
	try {
		String houzui = jieximapToPsot(mHashMap);
		data = RequestUtils.post("user/myWeight", houzui);
	} catch (IOException e) {
		throw new PeldatraException(e, new Result(Result.NET_ERROR));
	} catch (JsonParseException e) {
		throw new PeldatraException(e, new Result(Result.JSON_ERROR));
	}
	return data;
}
	
	/*
	 * 
	 * 
	 * 用户体重 结束
	 * 
	 * */
	
	/*
	 * 
	 * 
	 * 获取推荐课程数据 开始
	 * 
	 * */


	public RequestCouserRecommendEntry UserCourseRecommend(HashMap<String, String> mHashMap) throws PeldatraException {
		RequestCouserRecommendEntry mResult = null;
		String data = null;
		try {
			// Unlike the other typed methods, this one sends its parameters as a POST form to
			// courses/recommend and logs both the body and the reply.
			String houzui = jieximapToPsot(mHashMap);
			Log.i(TAG, "houzui:"+houzui);
			data = RequestUtils.post("courses/recommend", houzui);
			Log.i(TAG, "data:"+data);
			mResult = mGson.fromJson(data, RequestCouserRecommendEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				// A non-200 reply keeps the server's code but swaps its message for a fixed text,
				// so Result.getMsg returns that text unless the code is 1001 or 1003.
				throw new PeldatraException(new Result(mResult.getCode() + "", "数据获取失败"));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	/*
	 * 
	 * 
	 * 获取推荐课程数据 结束
	 * 
	 * */
	
	/*
	 * 
	 * 
	 * 用户添加姓名
	 * 
	 * */
	public String PostUserName(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST to teacher/userName; the reply is returned unchecked.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("teacher/userName", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JsonParseException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	
	/*
	 * 
	 * 
	 * 用户添加姓名  结束
	 * 
	 * */
	/*
	 * 
	 * 
	 * 验证用户二级密码
	 * 
	 * */

	public String PostPayPassWord(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST to pwdValidate; whether the password matched has to be read by the caller from
		// the returned text.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("pwdValidate", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JsonParseException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	
	/*
	 * 
	 * 
	 * 验证用户二级密码  结束
	 * 
	 * */
	
	public String RequestUserWithraw(HashMap<String, String> mHashMap) throws PeldatraException {
		// Raw POST to user/withdraw, with the same exception wrapping as the other raw posts.
		String data = null;
		try {
			String houzui = jieximapToPsot(mHashMap);
			data = RequestUtils.post("user/withdraw", houzui);
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (JsonParseException e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return data;
	}
	
	/**
	 * Typed GET against card/myCards; like UserCourseRecommend, a non-200 reply gets a fixed
	 * message in place of the server's.
	 */
	public RequestUserCouponEntry UserCoupon(HashMap<String, String> mHashMap) throws PeldatraException {
		RequestUserCouponEntry mResult = null;
		String data = null;
		try {
			String houzui = jieximapToGet(mHashMap);
			data = RequestUtils.get("card/myCards"+houzui);
			mResult = mGson.fromJson(data, RequestUserCouponEntry.class);
			if (mResult == null) {
				throw new PeldatraException(new Result(Result.DEFAULT_ERROR));
			} else if (mResult.getCode() != 200) {
				throw new PeldatraException(new Result(mResult.getCode() + "", "数据获取失败"));
			}
		} catch (IOException e) {
			throw new PeldatraException(e, new Result(Result.NET_ERROR));
		} catch (PeldatraException e) {
			throw e;
		} catch (Exception e) {
			throw new PeldatraException(e, new Result(Result.JSON_ERROR));
		}
		return mResult;
	}
	
	

	/**
	 * Joins entries as key=value pairs separated by &, URL-encoding only the values as UTF-8. The
	 * pair order follows the map's iteration order, which for a HashMap is not fixed. For example,
	 * {a=1, b=x y} gives "a=1&b=x+y" in either order, and a null or empty map gives an empty
	 * string.
	 */
	private String jieximapToPsot(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if ((params != null) && (params.size() != 0)) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported, so this branch is not expected to run; if it did,
					// the key and "=" would already be appended and the pair would end with no
					// value.
					e.printStackTrace();
				}
				sb.append("&");
			}
			// Drops the & left after the last pair; it runs only when at least one pair was added,
			// so the buffer is never empty at this point.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Plain concatenation with no encoding that keeps the trailing &, for example {a=1} gives
	 * "a=1&"; a null or empty map gives an empty string.
	 */
	private String jieximapToPsotString(Map<String, String> params) {
		String sbPost = "";
		if ((params != null) && (params.size() != 0)) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sbPost = sbPost + entry.getKey() + "=" + entry.getValue() + "&";
			}
		}
		return sbPost;
	}

	/**
	 * Same pair-joining as jieximapToPsot, but prefixed with ?, so callers can append the result
	 * straight to a path.
	 */
	private String jieximapToGet(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// The ? is added before the emptiness check, so a null or empty map still returns "?".
		sb.append("?");
		if ((params != null) && (params.size() != 0)) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				sb.append("&");
			}
			// Removes the final &; with one pair, "?k=v&" becomes "?k=v".
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
