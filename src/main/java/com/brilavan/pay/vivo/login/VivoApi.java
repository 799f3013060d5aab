/*
 * Links VivoUnionSDK account callbacks and a channel-source string to the rest of the app through
 * a lazily created singleton. Login results from registerAccountCallback are stored as a static
 * VivoUserInfo. They are forwarded both to the callback given at registration and to the proxy
 * listener last set by vivoLogin. Channel-source listeners are one-shot: each is queued, called
 * once with the cached string (or MmkvUtil's copy under KEY_CHANNEL_RESULT) and then removed. That
 * happens at once when KEY_HAS_CHANNEL_RESULT is stored as true, otherwise after a two-second
 * delay.
 */
package com.brilavan.pay.vivo.login;

import android.app.Activity;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.sdk.callback.login.ResultListener;
import com.brilavan.core.common.sdk.callback.login.TokenHolder;
import com.brilavan.core.common.sdk.callback.login.VivoAccountListener;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.concurrent.CopyOnWriteArrayList;

public class VivoApi {
    public static final String KEY_CHANNEL_RESULT = "key_vivo_channel_result";
    public static final String KEY_HAS_CHANNEL_RESULT = "key_has_channel_result";
    private static final String TAG = "pay-vv";
    /**
     * Static and written only by the SDK login callback and setUserInfo; null until one of them
     * runs.
     */
    private static VivoUserInfo mUserInfo;
    /**
     * volatile makes the double-checked locking in getsInstance publish a fully constructed
     * object.
     */
    private static volatile VivoApi sInstance;
    private String mChannelSourceInfo;
    private VivoAccountListener proxyLoginCallback;
    private CopyOnWriteArrayList<ResultListener> mChannelSourceListeners = new CopyOnWriteArrayList<>();

    private VivoApi() {

    }

    public static VivoApi getsInstance() {
        if (sInstance == null) {
            synchronized (VivoApi.class) {
                if (sInstance == null) {
                    sInstance = new VivoApi();
                }
            }
        }
        return sInstance;
    }

    public void addChannelSourceParamsListener(ResultListener listener) {
        // The contains check keeps a listener from being queued twice, but a repeated add still
        // triggers another dispatch below.
        if (!mChannelSourceListeners.contains(listener)) {
            mChannelSourceListeners.add(listener);
        }
        // With the stored flag set, dispatch runs right away on the caller's thread. Otherwise it
        // runs after 2000 ms and reads mChannelSourceInfo when the runnable executes, not when it
        // was posted.
        if (MmkvUtil.getBoolean(KEY_HAS_CHANNEL_RESULT, false)) {
            dispatchChanelCallback(this.mChannelSourceInfo);
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchChanelCallback(mChannelSourceInfo);
                }
            }, 2 * 1000);
        }
    }

    /**
     * The argument replaces the cached value. A null or empty one is replaced by the stored
     * string, defaulting to "".
     */
    public void dispatchChanelCallback(String jsonStr) {
        mChannelSourceInfo = jsonStr;
        if (mChannelSourceInfo == null || mChannelSourceInfo.isEmpty()) {
            mChannelSourceInfo = MmkvUtil.getString(KEY_CHANNEL_RESULT, "");
        }
        if (mChannelSourceListeners == null)
            return;
        // Removing inside the loop is allowed because CopyOnWriteArrayList iterates over a
        // snapshot. Each queued listener is therefore called once and then dropped; listeners
        // added during the loop wait for a later dispatch.
        for (ResultListener l : mChannelSourceListeners) {
            if (l != null) l.onResult(mChannelSourceInfo);
            mChannelSourceListeners.remove(l);
        }
    }

    public String getChannelSourceInfo() {
        return mChannelSourceInfo;
    }

    public VivoUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * The proxy listener is read only when an SDK event fires, so a later vivoLogin call redirects
     * events even for callbacks registered earlier.
     */
    public void registerLoginCallback(Activity activity, VivoAccountListener callback) {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String token) {
                LogUtil.i(TAG, "onVivoAccountLogin openId = " + openId);
                VivoUserInfo userInfo = new VivoUserInfo();
                userInfo.setOpenid(openId);
                userInfo.setAuthToken(token);
                userInfo.setNickname(userName);
                // Only a successful login updates mUserInfo; cancel and logout leave the previous
                // user info in place.
                mUserInfo = userInfo;
                if (callback != null) {
                    callback.onVivoAccountLogin(userName, openId, token);
                }
                if (proxyLoginCallback != null) {
                    proxyLoginCallback.onVivoAccountLogin(userName, openId, token);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                LogUtil.d(TAG, "onVivoAccountLoginCancel");
                if (callback != null) {
                    callback.onVivoAccountLoginCancel();
                }
                if (proxyLoginCallback != null) {
                    proxyLoginCallback.onVivoAccountLoginCancel();
                }
            }

            @Override
            public void onVivoAccountLogout(int code) {
                LogUtil.d(TAG, "onVivoAccountLogout code = " + code);
                if (callback != null) {
                    callback.onVivoAccountLogout(code);
                }
                if (proxyLoginCallback != null) {
                    proxyLoginCallback.onVivoAccountLogout(code);
                }

            }
        });
    }

    public void setChannelSourceInfo(String info) {
        this.mChannelSourceInfo = info;
    }

    public void setUserInfo(TokenHolder vivoUserInfo) {
        // Any TokenHolder that is not a VivoUserInfo makes this cast throw ClassCastException;
        // null passes and clears the stored user.
        VivoApi.mUserInfo = (VivoUserInfo) vivoUserInfo;
    }

    public void vivoLogin(VivoAccountListener listener) {
        // proxyLoginCallback is only invoked from the callback set up in registerLoginCallback, so
        // without that registration this listener hears nothing. The login uses whatever activity
        // CoreManager currently holds.
        proxyLoginCallback = listener;
        Activity activity = CoreManager.instance().getActivity();
        VivoUnionSDK.login(activity);
    }
}
