/*
 * Keeps a static set of package names as keys of a map with empty values. loadSelfPackages fills
 * it from the list cached in MMKV, then requests a fresh list; the asynchronous reply is
 * decrypted, cached and merged into the same map. parseJsonMap separately flattens a JSON object
 * into a string map.
 */
package ad.manager.util;

import android.text.TextUtils;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.http.HttpCallbacks;
import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.utils.AesUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ServerUrlUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自主买量 包名
 */
public class AdSelfPackageManager {
    /**
     * Only keys matter; values are always empty, and nothing here removes entries.
     */
    public static HashMap<String, String> selfPackageNames=new HashMap<>();

    private static String aesKey = "YOUR_AES_KEY";


    /**
     * 请求是否有自主买量包名列表
     */
    private static void requestSelfPackageList(String mFileName) {

        String mUrl = ServerUrlUtil.buildUrl(CoreManager.instance().getContext(), false, "u", "/downloadFileServlet");
        String mArgs = "appid=" + Utils.get_appid() + "&cha_id=" + Utils.getChannel() + "&pid=" + Utils.get_prjid() + "&path=selfpkg";
        String requestUrl = mUrl + "?" + mArgs;

        // The reply body must be JSON whose "data" field holds the encrypted comma-separated list.
        NetClient.getInstance().request(requestUrl, null, new HttpCallbacks.ResponseListener() {

            @Override
            public void onResponse(HttpResponse response) {
                // A null body is ignored; parse or decrypt failures are caught and printed,
                // leaving the map as the cache filled it.
                if (response.getBody() != null) {
                    try {
                        String content = response.getBody();
                        JSONObject obj = new JSONObject(content);
                        String data = obj.optString("data");
                        LogUtil.log("ad-manager", "aes content data:" + data);
                        String packageList = AesUtil.decrypt(data, aesKey);
                        // Cached before merging so the next loadSelfPackages can restore the list
                        // without waiting for the network.
                        MmkvUtil.putString("self_packageName", packageList);

                        LogUtil.log("ad-manager", "self package list : " + packageList);
                        addSelfPackages(packageList);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void addSelfPackages(String selfPkgs){
        if (!TextUtils.isEmpty(selfPkgs)) {
            // Example: "a.b,c.d" becomes keys "a.b" and "c.d"; names aren't trimmed, so spaces
            // stay part of a name.
            String[] pkgs = selfPkgs.split(",");
            if (pkgs != null && pkgs.length > 0) {
                for(String pkg:pkgs){
                    selfPackageNames.put(pkg,"");
                }
            }

        }
    }

    public static void loadSelfPackages(){
        String old = MmkvUtil.getString("self_packageName", "");
        if (!TextUtils.isEmpty(old)) {
            try {
                addSelfPackages(old);
            }catch (Exception ignore){}

        }


        // Runs after the cache load, so cached names are usable at once; the reply only adds more.
        requestSelfPackageList(Utils.getChannel() + ".txt");
    }

    public static HashMap<String, String> parseJsonMap(String jsonStr){
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            if(!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                // names() gives null for an empty object, which the loop condition guards against.
                JSONArray array = json.names();
                for (int i = 0; array != null && i < array.length(); i++) {
                    map.put(array.getString(i), json.getString(array.getString(i)));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and an empty map is returned.
            e.printStackTrace();
        }
        return map;
    }

}
