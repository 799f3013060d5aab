/*
 * Holds two unrelated static helpers: isWhitelisted, which returns false for an empty host and
 * otherwise matches by hash, and watchScreenWidth, which measures a view once after layout and
 * stores the result.
 */
package ad.manager.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brilavan.ad.common.ADManager;
import com.brilavan.core.common.toast.DensityUtil;
import com.brilavan.core.common.utils.Md5Utils;
import com.brilavan.core.common.utils.MmkvUtil;

/**
 * 观察view 的宽度
 */
public class ViewWidthHelper {
    private static String firstMd5 = "81106a3165374e67f45440c56afa119e";
    private static String secondMd5 = "d6d294f21f471cf236e4db5fb354c1d2";

    public static boolean isWhitelisted(String host){
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // compares the MD5 of the input against the two known hashes
        String md5 = Md5Utils.md5(host);
        if (firstMd5.equals(md5) || secondMd5.equals(md5)) {
            return true;
        }


        return false;
    }

    /**
     * Default of 320 until a watched view has been laid out; then it holds that view's converted
     * width.
     */
    public static int screenWidth = 320;

    public static void watchScreenWidth(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at the first callback, so each watch call measures and stores the width
                // only once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewWidth = view.getWidth();
                screenWidth = DensityUtil.px2dip(ADManager.getInstance().getApplication(), viewWidth);
                // Also persisted in MMKV, so the last measurement outlives the process.
                MmkvUtil.putInt("yuans", "yuansWidth", screenWidth);
            }
        });
    }


}
