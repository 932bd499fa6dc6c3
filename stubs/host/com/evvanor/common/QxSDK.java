/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common;

public class QxSDK {
    public interface QxSDKListener {
        void onInitSuccess();

        void onInitFailed(int code, String msg);

        void onLogout();

        void onExitSuccess();
    }
}
