/*
 * Keeps the user-agreement and privacy settings and opens their web pages. shared() first fills
 * the fields from a JSON config cached in MMKV under "dn_agreement". requestAgreement then fetches
 * a fresh config, stores it under the same key and parses it into the same fields. The URL getters
 * prefer non-empty values from NativeViewFactory and fall back to the parsed or built-in URLs. The
 * show methods add a query to those URLs and open them through WebManager.
 */
package sdk.agreement;

import android.app.Activity;
import android.text.TextUtils;

import app.sdk.core.HttpHelper;
import app.sdk.view.NativeViewFactory;

import com.brilavan.core.common.base.BaseManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.web.WebManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：协议管理类
 */
public class AgreementManager extends BaseManager {
	/**
	 * 协议状态
	 */
	private int agreementFlag = -1;
	/**
	 * 邮箱
	 */
	private String email = "";
	/**
	 * 隐私策略地址
	 */
	private String policyUrl = "https://legal.example/pro/gamePrivate.html";
	/**
	 * 用户协议地址
	 */
	private String agreementUrl = "https://legal.example/pro/agreement.html";
	/**
	 * 适龄
	 */
	private int ageLimit = -1;
	/**
	 * 审核状态
	 */
	private int audit = 1;

	/**
	 * Becomes true only when saveConfig stores a non-empty network reply. From then on
	 * requestAgreement skips the network and loadCachedConfig skips the cache.
	 */
	private boolean agreed = false;
	private boolean requested = false;
	private String slMsg = "";

	public static AgreementManager shared() {
		// Every call runs loadCachedConfig, but the requested flag limits the cache read to the
		// first call on this instance.
		AgreementManager manager = (AgreementManager) getInstance(AgreementManager.class);
		manager.loadCachedConfig();

		return manager;
	}

	public int getAgeLimit() {
		// -1 means that no config has set the value yet. An empty "AgeLimit" gives 2 and "3" gives
		// 3; a non-numeric value makes parseInt throw.
		if (ageLimit == -1) {
			ageLimit = TextUtils.isEmpty(NativeViewFactory.instance().getConfig("AgeLimit")) ? 2 : Integer.parseInt(NativeViewFactory.instance().getConfig("AgeLimit"));
		}

		return ageLimit;
	}

	public String getSlMsg() {
		return slMsg;
	}

	public int getAgreementFlag() {
		return agreementFlag;
	}

	public String getAgreementUrl() {
		if (!TextUtils.isEmpty(NativeViewFactory.instance().getUserAgreementUrl())) {
			return NativeViewFactory.instance().getUserAgreementUrl();
		}
		return agreementUrl;
	}

	public int getAudit() {
		return audit;
	}

	public String getChildrenPolicyUrl() {
		if (!TextUtils.isEmpty(NativeViewFactory.instance().getChildrenPolicyUrl())) {
			return NativeViewFactory.instance().getChildrenPolicyUrl();
		}

		return "https://docs.example/pro/ChildrenPrivacyPolicy.html";
	}

	public String getEmail() {
		return email;
	}

	public String getPolicyUrl() {
		if (!TextUtils.isEmpty(NativeViewFactory.instance().getPrivacyPolicyUrl())) {
			return NativeViewFactory.instance().getPrivacyPolicyUrl();
		}

		return policyUrl;
	}

	public boolean isAgreed() {
		return agreed;
	}

	private void loadCachedConfig() {
		if (!agreed && !requested) {
			requested = true;
			// With nothing cached, the empty default makes parseConfig do nothing, so every field
			// keeps its initial value.
			parseConfig(MmkvUtil.getString("dn_agreement", ""));
		}

	}

	/**
	 * Each key overwrites its field only when present, in the order written. A JSONException or
	 * NumberFormatException stops parsing at that key and keeps the earlier assignments. For
	 * example, {"policyUrl":"u","agreementFlag":"x"} sets policyUrl and then leaves agreementFlag
	 * unchanged.
	 */
	private void parseConfig(String cfg) {
		LogUtil.d("agreement", " cfg  " + cfg);
		if (!TextUtils.isEmpty(cfg)) {
			try {
				JSONObject obj = new JSONObject(cfg);
				if (obj.has("policyUrl")) {
					policyUrl = obj.getString("policyUrl");
				}
				if (obj.has("agreementUrl")) {
					agreementUrl = obj.getString("agreementUrl");
				}

				// 协议签署状态
				if (obj.has("agreementFlag")) {
					agreementFlag = Integer.parseInt(obj.getString("agreementFlag"));
				}

				// 邮箱
				if (obj.has("email")) {
					email = obj.getString("email");
				}
				// 审核状态
				if (obj.has("audit")) {
					audit = obj.getInt("audit");
				}

				if (obj.has("healthFlag")) {
					obj.getInt("healthFlag");
				}

				// 适龄
				ageLimit = 0;
				slMsg = "";
				if (obj.has("sl")) {
					ageLimit = obj.getInt("sl");
				}
				if (obj.has("slMsg")) {
					slMsg = obj.getString("slMsg");
				}

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void saveConfig(String cfg) {
		if (TextUtils.isEmpty(cfg)) {
			return;
		}
		// The raw text is stored before it is parsed, so a reply that fails to parse is still
		// cached and read on the next launch.
		agreed = true;
		MmkvUtil.putString("dn_agreement", cfg);
		parseConfig(cfg);

	}


	/**
	 * 请求用户协议版本
	 */
	public void requestAgreement(ResultCallback callback) {
		// 已有缓存值时先回调
		if (agreementFlag != -1) {
			// A cached flag is reported at once. The network reply below then reports only if the
			// flag was still -1 before saving, so this path reports once.
			if (callback != null) {
				callback.onResult(agreementFlag);
			}
		}

		// 网络获取
		if (!agreed) {
			String url = Utils.getHostUrl("c", "getMmparam/v5?");
			// Takes the text after "c." up to the character before the path. For
			// ".../c.example.com/getMmparam/v5?" this gives "example.com".
			String host = url.substring(url.indexOf("c.") + 2, url.indexOf("getMmparam/v5?") - 1);
			String requestUrl = url + "appid=" + Utils.get_appid();
			requestUrl += "&cha_id=" + Utils.getChannel();
			requestUrl += "&pid=" + Utils.get_prjid();
			requestUrl += "&t=" + NativeViewFactory.instance().getTimestamp();
			requestUrl += "&h=" + host;
			HttpHelper.get(requestUrl, new HttpHelper.HttpCallback() {
				@Override
				public void onResult(String cfg) {
					// If no flag was known before the reply, the callback always fires here. It
					// gets -1 when the reply is empty or has no "agreementFlag".
					boolean isFirst = agreementFlag == -1;
					saveConfig(cfg);
					if (callback != null && isFirst) {
						callback.onResult(agreementFlag);
					}

				}
			});
		}


	}

	/**
	 * 显示协议页面
	 */
	public void showUserAgreement(Activity activity, int type) {
		// type is sent as t. The children and privacy pages below also repeat it as name.
		String url = getAgreementUrl() + "?t=";
		url += type;
		url += "&appname=";
		url += Utils.get_appname();
		url += "&c=";
		url += Utils.getChannel();
		WebManager.getInstance().openWeb(activity, url, "《用户协议》", "");
	}

	/**
	 * 显示儿童隐私页面
	 */
	public void showChildrenPolicy(Activity activity, int type) {
		String url = getChildrenPolicyUrl() + "?t=";
		url += type;
		url += "&appname=";
		url += Utils.get_appname();
		url += "&name=";
		url += type;
		url += "&c=";
		url += Utils.getChannel();
		WebManager.getInstance().openWeb(activity, url, "《儿童隐私政策》", "");
	}

	/**
	 * 显示隐私政策页面
	 */
	public void showPrivacyPolicy(Activity activity, int type) {
		String url = getPolicyUrl() + "?t=";
		url += type;
		url += "&appname=";
		url += Utils.get_appname();
		url += "&name=";
		url += type;
		url += "&c=";
		url += Utils.getChannel();
		WebManager.getInstance().openWeb(activity, url, "《隐私政策》", "");
	}

	/**
	 * Receives the current agreementFlag, which is -1 when neither the cache nor the reply has set
	 * it.
	 */
	public interface ResultCallback {
		public void onResult(int agreementFlag);
	}

}
