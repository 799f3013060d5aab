/*
 * Redeems codes against a server. Both verifyCode and exchangeCode build a parameter map with app,
 * channel, timestamp, code and device id. They sign the map with sign, turn it into JSON,
 * Base64-encode it, append it to a host URL as the value query and send a GET. The JSON reply's
 * code, value and message fields are then read. verifyCode reports on its own new thread through
 * the static listener from setCallback. exchangeAsync runs exchangeCode on a ThreadManager thread
 * and passes back an ExchangeResult.
 */
package sdk.agreement;

import android.text.TextUtils;

import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.thread.ThreadManager;
import com.brilavan.core.common.utils.Base64Utils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Md5Utils;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CdKeyManager {
	/**
	 * code starts at "408", so a non-200 reply, an empty body or a reply without "code" keeps it.
	 * value and message stay null unless the reply has them.
	 */
	public static class ExchangeResult{
		public String value;
		public String message;
		public String code = "408";
	}

	public interface ExchangeListener{
		void onExchanged(ExchangeResult result);
	}

	public interface CodeResultListener {
		void onRedeemed(String status, String itemValue, String message);
	}

	/**
	 * One listener is shared by every verifyCode call. It is read when each reply arrives, so
	 * replacing it also redirects requests already in flight.
	 */
	private static CodeResultListener callback = null;
	/**
	 * Does nothing for an empty code. Otherwise it runs on a new thread and reports through the
	 * listener given to setCallback, if one is set. The listener is called on that
	 * thread and only for a 200 reply with a non-empty body.
	 */
	public static void verifyCode(final String code) {
		// A null code throws here on the caller's thread, before any thread is started.
		if (code.length() > 0) {
			Thread thread =new Thread(){
				@Override
				public void run() {
					try {
						String host = Utils.getHostUrl("p", "code/v1/getCode?value=");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("appid", Utils.get_appid());
						map.put("pid", Utils.get_prjid());
						map.put("channel", Utils.getChannel());
						map.put("timestamp", String.valueOf(System.currentTimeMillis()));
						map.put("code", code);
						// The login id saved in MMKV takes precedence, and the platform device id
						// is used only when it is empty.
						String deviceId = MmkvUtil.getString("mmkv_login_id","");
						if(TextUtils.isEmpty(deviceId)) {
							deviceId = Utils.get_deviceid();
						}
						map.put("deviceId", deviceId);
						// sign has to run after every other key is in the map, because it hashes
						// what is there and then writes its own "sign" entry.
						sign(map);
						map.put("sign", map.get("sign").toUpperCase());

						String value = toJson(map);
						LogUtil.verbose("CDKey","value:" + value);
						String base64_value = Base64Utils.encode(value);
						LogUtil.verbose("CDKey","base64_value:" + base64_value);

						String requestUrl = host + base64_value;
						LogUtil.info("CDKey","request url: " + requestUrl);
						NetClient client = new NetClient();
						HttpResponse r = client.get(requestUrl);
						LogUtil.info("CDKey","result toString : " + r.toString());
						if (200 == r.getCode()) {
							String result = r.getBody();
							LogUtil.info("CDKey","result: " + result);
							if (result.length() > 0) {
								JSONObject obj = new JSONObject(result);
								// These defaults, "-1", the fallback message and "408", are
								// reported when the reply lacks the matching key.
								String itemValue = "-1";
								if (obj.has("value")) {
									itemValue = obj.getString("value");
								}

								String message = "无法识别该兑换码";

								if (obj.has("message")) {
									message = obj.getString("message");
								}
								String status = "408";
								if (obj.has("code")) {
									status = obj.getString("code");
								}
								if (callback != null) {
									callback.onRedeemed(status, itemValue, message);
								}
							}
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only logged, and the listener is not
						// called.
						e.printStackTrace();
					}

				}
			};
			thread.start();
		}
	}

	public static void setCallback(CodeResultListener _callback) {
		callback = _callback;
	}

	/**
	 * Does the same request as verifyCode but against the exchange path, and returns the result
	 * instead of calling a listener. A malformed body throws JSONException to the caller.
	 */
	private static ExchangeResult exchangeCode(final String code) throws JSONException {
		ExchangeResult er = new ExchangeResult();
		String host = Utils.getHostUrl("p", "code/v1/exchange?value=");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", Utils.get_appid());
		map.put("pid", Utils.get_prjid());
		map.put("channel", Utils.getChannel());
		map.put("timestamp", String.valueOf(System.currentTimeMillis()));
		map.put("code", code);
		String deviceId = MmkvUtil.getString("mmkv_login_id","");
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = Utils.get_deviceid();
		}
		map.put("deviceId", deviceId);
		sign(map);
		map.put("sign", map.get("sign").toUpperCase());

		String value = toJson(map);
		LogUtil.verbose("CDKey","value:" + value);
		String base64_value = Base64Utils.encode(value);
		LogUtil.verbose("CDKey","base64_value:" + base64_value);

		String requestUrl = host + base64_value;
		LogUtil.info("CDKey","request url: " + requestUrl);
		NetClient client = new NetClient();
		HttpResponse r = client.get(requestUrl);
		LogUtil.info("CDKey","result toString : " + r.toString());
		if (200 == r.getCode()) {
			String result = r.getBody();
			LogUtil.info("CDKey","result: " + result);
			if (result.length() > 0) {
				JSONObject obj = new JSONObject(result);
				if (obj.has("value")) {
					er.value = obj.getString("value");
				}
				if (obj.has("message")) {
					er.message = obj.getString("message");
				}

				if (obj.has("code")) {
					er.code = obj.getString("code");
				}
			}
		}
		return er;
	}

	public static boolean isAvailable() {
		return true;
	}

	public static String toJson(Map<String, ?> map) {
		JSONObject jsonObject = new JSONObject(map);
		return jsonObject.toString();
	}

	// 按键名排序拼接非空参数，追加 appkey 后计算 MD5 签名
	public static void sign(HashMap<String, String> map) {

		// TreeMap orders the keys by case-sensitive natural order. For the maps built here the
		// order is appid, channel, code, deviceId, pid, timestamp, which gives
		// "appid=..&channel=..&...&timestamp=..&key=<appkey>". Null and empty values are left out
		// of the string.
		StringBuffer stringBuffer = new StringBuffer();

		SortedMap<String, String> sortedMap = new TreeMap<String, String>(map);

		for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
			if (entry.getValue() != null && entry.getValue().length() > 0 && !"sign".equals(entry.getKey())) {
				stringBuffer.append(entry.getKey());
				stringBuffer.append("=");
				stringBuffer.append(entry.getValue());
				stringBuffer.append("&");
			}

		}
		String md5key = "key=" + Utils.get_appkey();
		stringBuffer.append(md5key);

		String sign = Md5Utils.md5(stringBuffer.toString());
		// This overwrites any earlier "sign" in the caller's map.
		map.put("sign",sign);
	}

	public static void exchangeAsync(final String code, final ExchangeListener listener) {
		ThreadManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Starting from a default means the listener still gets an object when
				// exchangeCode throws.
				ExchangeResult result = new ExchangeResult();
				try {
					result = exchangeCode(code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Always invoked on a ThreadManager thread; when the reply could not be parsed as
				// JSON the result keeps code "408".
				listener.onExchanged(result);
			}
		});
	}
}
