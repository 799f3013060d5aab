/*
 * Sends two kinds of reports off the calling thread. reportAdShow waits one second, then reads
 * fields of the given ad object and reports them under "vivo", remembering the advertised package
 * per position id and attaching the static ecpm. reportSwitchState reports two flags and the
 * adapter's rates under "x_switch" on a new thread, only when a report hook is registered.
 */
package ad.vivo.report;

import android.text.TextUtils;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.sdk.ServiceRegistry;
import com.brilavan.core.common.utils.AdReportUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.vivo.adapter.VivoTAdapter;
import com.vivo.ad.model.b_2;

import java.util.HashMap;

import org.json.JSONObject;

public class VivoReporter {

  /**
   * Maps a position id to the package name parsed from the ad's JSON, filled only for ads whose
   * URL contains the adsapi host.
   */
  public static HashMap<String, String> adPackageMap = new HashMap<>();
  /**
   * Attached only when non-zero and reset to 0 once the report call returns; if any step throws,
   * the value stays for the next report.
   */
  public static int ecpm = 0;

  public static void reportAdShow(final b_2 ad) {
    ThreadUtils.postDelayed(new Runnable() {
      @Override
      public void run() {
        LogUtil.log("HelpManager", "x2 广告主上报 " + ad.toString());
        try {
          HashMap<String, String> params = new HashMap<>();
          params.put("posId", ad.L());
          String url = ad.D();
          if (ad.L() != null && !TextUtils.isEmpty(url) && url.contains("adsapi.vivo.com.cn")) {
            JSONObject json = new JSONObject(ad.H().s());
            adPackageMap.put(ad.L(), json.optString("pkg"));
          }
          params.put("adType", ad.n() + "");
          params.put("adStyle", "" + ad.l());
          params.put("isDeeplink", ad.e0() ? "true" : "false");

          if (ad.H() != null) {
            JSONObject json = new JSONObject(ad.H().s());
            params.put("appName", ad.H().e());
            params.put("pkgName", json.optString("pkg"));
          }
          if (ad.g() != null) {
            params.put("title", ad.g().e());
          }
          if (ecpm != 0) {
            params.put("ecpm", "" + ecpm);
          }
          AdReportUtil.report(CoreManager.instance().getContext(), "vivo", params);
          ecpm = 0;
        } catch (Exception e) {
          LogUtil.log("ad-vv", "x2 广告主上报错误");
        }
      }
    }, 1000);
  }

  public static void reportSwitchState(final boolean x5, final boolean x6) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (ServiceRegistry.reportHook != null) {
          HashMap<String, String> params = new HashMap<>();
          params.put("x5", x5 ? "1" : "0");
          params.put("x6", x6 ? "1" : "0");
          params.put("x5_rate", ""+VivoTAdapter.x5_rate);
          params.put("x6_rate", ""+VivoTAdapter.x6_rate);
          ServiceRegistry.reportHook.report(CoreManager.instance().getApplication(), "x_switch", params);
        }
      }
    }).start();
    // Logged at once on the calling thread, before the background report runs.
    LogUtil.log("ad-vv", "x5: " + x5 + "x6 :" + x6);
  }

}
