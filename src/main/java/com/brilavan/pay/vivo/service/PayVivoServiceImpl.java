/*
 * ChannelSourceProvider implementation, marked @ServiceImpl, that forwards every call to the
 * VivoApi singleton. It keeps no state of its own, so every instance sees the same login and
 * channel data.
 */
package com.brilavan.pay.vivo.service;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.callback.login.ResultListener;
import com.brilavan.core.common.sdk.callback.login.TokenHolder;
import com.brilavan.core.common.sdk.callback.login.VivoAccountListener;
import com.brilavan.core.common.sdk.plugin.ChannelSourceProvider;
import com.brilavan.pay.vivo.login.VivoApi;
import com.brilavan.pay.vivo.login.VivoUserInfo;

@ServiceImpl
public class PayVivoServiceImpl implements ChannelSourceProvider {

    @Override
    public void addChannelSourceParamsListener(ResultListener listener) {
        // Null listeners stop here, before VivoApi would queue them or trigger a dispatch.
        if (listener == null)
            return;
        VivoApi.getsInstance().addChannelSourceParamsListener(listener);
    }

    public void doLogin(VivoAccountListener callback) {
        // The callback becomes VivoApi's proxy listener and replaces any earlier one.
        VivoApi.getsInstance().vivoLogin(callback);
    }

    public String getChannelSourceParams() {
        // Returns null until a dispatch or setChannelSourceInfo has set the value.
        return VivoApi.getsInstance().getChannelSourceInfo();
    }

    public VivoUserInfo getUserInfo() {
        return VivoApi.getsInstance().getUserInfo();
    }

    public void setUserInfo(TokenHolder userInfo) {
        VivoApi.getsInstance().setUserInfo(userInfo);
    }
}
