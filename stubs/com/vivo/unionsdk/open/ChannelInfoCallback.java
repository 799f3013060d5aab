// Stand-in for the vivo union SDK (vivo account sign-in and billing): the channel info callback.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
