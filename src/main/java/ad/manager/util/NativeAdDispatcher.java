/*
 * Makes sure the NativeData cached for an AdParam has a known image size. With an image URL list
 * it loads the first image asynchronously and writes the bitmap's pixel width and height into the
 * NativeData's own AdParam; with a bitmap already set it writes the size at once. If neither
 * exists and there is no icon, no media view and the render type isn't "model", it reports a load
 * failure.
 */
package ad.manager.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.NativeDataCache;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

public class NativeAdDispatcher {

    public static void dispatchNativeAd (final AdParam adParam) {
        if(adParam !=null ) {
            ADManager adManager = ADManager.getInstance();
            final NativeData nativeData = NativeDataCache.getInstance().get(adParam);
            if (nativeData == null) {
                adParam.failOpen("-19", "NativeData is null", "", "");
                return;
            }
            if (nativeData.getImageList() != null && nativeData.getImageList().size() > 0) {
                String url = nativeData.getImageList().get(0);
                ImageLoader.getInstance().loadBitmap(adManager.getApplication(), url, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        // Keeps only the first bitmap: if one is already set, this result is
                        // dropped and the size isn't rewritten.
                        if (bitmap != null && nativeData.getImageBitmap() == null) {
                            nativeData.setImageBitmap(bitmap);
                            // Sizes go to the AdParam held by the NativeData, not necessarily the
                            // adParam passed in, which only feeds the log line.
                            AdParam tempParam = nativeData.getAdParam();
                            if (tempParam != null) {
                                HashMap<String, String> tempMap = tempParam.getParams();
                                if (tempMap != null) {
                                    // Example: a 720x1280 bitmap stores width "720" and height
                                    // "1280".
                                    tempMap.put("width", String.valueOf(bitmap.getWidth()));
                                    tempMap.put("height", String.valueOf(bitmap.getHeight()));
                                    LogUtil.d("ad-manager", "NativeDispatch type = " + adParam.getType() + "-- openType = " + adParam.getOpenType());
                                    LogUtil.d("ad-manager", "NativeDispatch msg width = " + bitmap.getWidth() + "--msg height = " + bitmap.getHeight());
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(String url, String msg) {
                        // An image failure reports -13 through failLoad, unlike the
                        // missing-data case above, which uses failOpen.
                        adParam.failLoad("-13", "Picture load failed. url=" + url + " -- msg=" + msg, "", "");
                    }
                });
            } else if (nativeData.getImageBitmap() != null) {
                // No load is needed here, so the size is written synchronously before
                // dispatchNativeAd returns.
                AdParam tempParam = nativeData.getAdParam();
                if (tempParam != null) {
                    HashMap<String, String> tempMap = tempParam.getParams();
                    if (tempMap != null) {
                        tempMap.put("width", String.valueOf(nativeData.getImageBitmap().getWidth()));
                        tempMap.put("height", String.valueOf(nativeData.getImageBitmap().getHeight()));
                    }
                }
            } else if (TextUtils.isEmpty(nativeData.getIconUrl()) && nativeData.getMediaView() == null && !TextUtils.equals(nativeData.getRenderType(), "model")) {
                // Any one of an icon URL, a media view or the "model" render type avoids this
                // failure.
                adParam.failLoad("-19", "NativeAd load failed.", "", "");
            }

        }

    }

}
